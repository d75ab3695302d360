/*
 * Shows a list of installed apps that AndroidHelper reports as supported image pickers, one row
 * per package name, with a cancel button that dismisses the dialog. The adapter passes row taps to
 * the listener. setListener must be called before the dialog is first created, because onCreate
 * hands the listener to the adapter at that moment.
 */
package com.elsadex.fb.mcopy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.utils.AndroidHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseApplicationDialog extends Dialog {
    public static final String TAG = "ChooseApplicationDialog";

    private Context mContext;
    private Button mCancel;
    private ListView mPackageListView;
    /**
     * Shared by reference with the adapter, which reads rows from it directly.
     */
    private List<String> mPackageList = new ArrayList<String>();
    private ChooseApplicationDialogAdapter mAdapter;
    private OnApplicationChooseListener mListener;

    public ChooseApplicationDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView)findViewById(android.R.id.title)).setSingleLine(false);
        this.setTitle(mContext.getString(R.string.title_select_application));
        setContentView(R.layout.dialog_choose_application);

        mPackageListView = (ListView) findViewById(R.id.package_list_view);
        mCancel = (Button)findViewById(R.id.cancel);
        initUI();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Ignores the id it is given and always uses dialog_choose_application.
        super.setContentView(R.layout.dialog_choose_application);
    }

    private void initUI() {
        mPackageList.addAll(AndroidHelper.getSupportedImagePickerApp(mContext.getApplicationContext()));
        // mListener is read here once; a listener set later does not reach the adapter.
        mAdapter = new ChooseApplicationDialogAdapter(mContext, mPackageList, mListener);
        mPackageListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only dismisses; the listener is not told about a cancel.
                ChooseApplicationDialog.this.dismiss();
            }
        });
    }

    public interface OnApplicationChooseListener {
        public void onAppSelected(String packageName);
    }

    /**
     * Takes effect only if called before onCreate runs.
     */
    public void setListener(OnApplicationChooseListener listener) {
        mListener = listener;
    }
}
