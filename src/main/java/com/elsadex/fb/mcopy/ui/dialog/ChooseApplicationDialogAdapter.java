/*
 * Turns a list of package names into rows that show each app's label and icon from the
 * PackageManager, and passes the package name to the listener when a row is tapped. The list is
 * held by reference, so changes the owner makes appear after notifyDataSetChanged.
 */
package com.elsadex.fb.mcopy.ui.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;

import java.util.List;

public class ChooseApplicationDialogAdapter extends BaseAdapter {
    /**
     * Shares its tag with the dialog, so log lines from both appear under one name.
     */
    private static final String TAG = "ChooseApplicationDialog";

    private Context mContext;
    private ChooseApplicationDialog.OnApplicationChooseListener mListener;

    private List<String> mPackageList;
    private PackageManager mPackageManager;

    public ChooseApplicationDialogAdapter(Context context, List<String> PackageList,
                                          ChooseApplicationDialog.OnApplicationChooseListener listener) {
        mContext = context;
        mPackageList = PackageList;
        mListener = listener;
        mPackageManager = mContext.getPackageManager();
    }

    @Override
    public int getCount() {
        return mPackageList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the package name; callers receive the name through the
        // listener.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not reused.
        View rowView = mInflater.inflate(R.layout.dialog_item_layout, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.app_name);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.app_icon);

        try {
            // Get application info to get name and icon
            ApplicationInfo info = mPackageManager.getApplicationInfo(mPackageList.get(position), 0);
            textView.setText(mPackageManager.getApplicationLabel(info));
            imageView.setImageDrawable(mPackageManager.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException exp) {
            Log.e(TAG, "No application name : " + mPackageList.get(position));
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener was given, a tap does nothing.
                if (null != mListener) {
                    // Callback if application is selected
                    mListener.onAppSelected(mPackageList.get(position));
                }
            }
        });
        return rowView;
    }
}
