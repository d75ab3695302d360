/*
 * Lists the media folders (buckets) found by a background SearchBucketEntryTask and opens
 * JukouMultiFileSelectActivity for the one tapped, closing this screen. refreshList starts the
 * search from onCreate, before the view exists. Its listener stores the results in mDataSet and
 * binds them through createGridAdapter. createUI rebinds any data already loaded whenever the
 * views are inflated again. A cancelable progress dialog covers each search: its cancel button
 * stops the stored task, and the OK of the search-failed dialog ends the activity.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.FileSearchType;
import com.elsadex.fb.mcopy.async_task.SearchBucketEntryTask;
import com.elsadex.fb.mcopy.document.BucketEntry;
import com.elsadex.fb.mcopy.print.activities.JukouMultiFileSelectActivity;
import com.elsadex.fb.mcopy.print.adapter.JukouBucketListAdapter;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialogWithCancel;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.ArrayList;

public class JukouBucketSelectFragment extends JukouBaseFragment implements FileChooserFragmentIF,
        JukouBaseDialog.OnDialogClickListener,
        JukouFragmentProgressDialogWithCancel.OnDialogClickListener {

    private static final String NAME = "JukouBucketSelectFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Dialog tags double as identifiers handed back to the click callbacks, which compare them to
     * choose an action.
     */
    private static final String DIALOG_TAG_CANCEL_SEARCH = "DIALOG_TAG_CANCEL_SEARCH";
    private static final String FILE_NOTHING_ERROR_DIALOG = "FILE_NOTHING_ERROR_DIALOG";

    /**
     * Null until a search reports back; onCancelled also replaces it with whatever list the task
     * passes.
     */
    private ArrayList<BucketEntry> mDataSet;
    private JukouBucketListAdapter mAdapter;
    private ListView mListView;
    private ImageButton mButtonReload;
    private LinearLayout mFileCountLayout;
    private TextView mFileCountValue;
    private View mMainLayout;

    /**
     * Latest task started by refreshList, kept so onCancelClicked can cancel it.
     */
    private SearchBucketEntryTask mSearchBucketEntryTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance first clears dialogs left open before refreshList shows a fresh
        // progress dialog.
        if (savedInstanceState != null) {
            UIHelper.dismissForciblyDialog(getParentFragmentManager());
        }

        // ファイルリスト取得
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogHelper.LOGD(TAG, "JukouBucketSelectFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_bucket_select, container, false);
        getActivity().setTitle(R.string.menu_folder_select);
        createUI();

        return mMainLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        LogHelper.LOGD(TAG, "onConfigurationChanged");
    }

    @Override
    public void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");
        // ファイル一覧取得
        showProgressDialog();

        mSearchBucketEntryTask = new SearchBucketEntryTask(getActivity().getApplicationContext(),
                new SearchBucketEntryTask.SearchBucketEntryTaskEventListener() {
                    @Override
                    public void onSuccess(ArrayList<BucketEntry> list) {
                        // Each outcome dismisses the progress dialog first. Only success also
                        // refreshes the folder count footer.
                        dismissProgressDialog();
                        mDataSet = list;
                        createGridAdapter();
                        updateAlbumCount();
                    }

                    @Override
                    public void onFailed() {
                        dismissProgressDialog();
                        // A failed search shows a one-button dialog tagged
                        // FILE_NOTHING_ERROR_DIALOG, whose OK ends the activity in
                        // onPositiveClicked.
                        UIHelper.showSingleActionDialog(getParentFragmentManager(),
                                JukouBucketSelectFragment.this, getString(R.string.title_confirm),
                                getString(R.string.message_error_add_no_file),
                                getString(R.string.act_item_ok), FILE_NOTHING_ERROR_DIALOG);

                    }

                    @Override
                    public void onCancelled(ArrayList<BucketEntry> list) {
                        dismissProgressDialog();
                        mDataSet = list;
                        createGridAdapter();
                    }
                });

        // AsyncTask.execute would use the default serial executor, so the thread pool is used here
        // to let this search run in parallel with other tasks.
        mSearchBucketEntryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void createUI() {
        initViews();

        // Data may already be loaded when the view is inflated again, for example on eject or
        // mount, so it is bound at once instead of waiting for a new search.
        if (null != mDataSet) {
            createGridAdapter();
        }
    }

    private void initViews() {
        mListView = (ListView) mMainLayout.findViewById(R.id.bucketlistview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mDataSet directly, which relies on the adapter
                // keeping the same order as the list it was given.
                BucketEntry bucketEntry = mDataSet.get(position);

                Intent intent = new Intent(getActivity().getApplicationContext(), JukouMultiFileSelectActivity.class);
                // Null or empty ids and names are sent as "", so the receiving activity always
                // gets a string extra.
                intent.putExtra("INTENT_KEY_SELECTED_BUCKET_ID", !TextUtils.isEmpty(bucketEntry.bucketId) ? bucketEntry.bucketId : "");
                intent.putExtra("INTENT_KEY_SELECTED_BUCKET_NAME", !TextUtils.isEmpty(bucketEntry.bucketName) ? bucketEntry.bucketName : "");
                intent.putExtra("FILE_SEARCH_TYPE", FileSearchType.GALLERY);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                // Finishing removes the folder list from the back stack after the slide animation
                // has been set for the switch.
                getActivity().finish();
            }
        });

        mButtonReload = (ImageButton) mMainLayout.findViewById(R.id.image_button_in_footer);
        mButtonReload.setEnabled(true);
        mButtonReload.setImageResource(R.drawable.ic_reload);
        mButtonReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

        mFileCountLayout = mMainLayout.findViewById(R.id.file_count_layout);

        mFileCountValue = mMainLayout.findViewById(R.id.file_count_value);
    }

    public void startImportFileTask() {
    }

    private void createGridAdapter() {
        // One adapter lives for the fragment's lifetime, and later results go through
        // updateAdapter instead of a new instance.
        if (null == mAdapter) {
            mAdapter = new JukouBucketListAdapter(mMainLayout.getContext(), mDataSet);
        } else {
            mAdapter.updateAdapter(mDataSet);
        }

        // setAdapter runs every time because createUI may have inflated a new ListView while the
        // adapter survived.
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void showProgressDialog() {
        UIHelper.showProgressDialogWithCancel(getParentFragmentManager(),
                this,
                AppBean.getContext().getString(R.string.state_processing),
                AppBean.getContext().getString(R.string.act_item_cancel),
                DIALOG_TAG_CANCEL_SEARCH);
    }

    private void dismissProgressDialog() {
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    /**
     * Card Eject処理
     */
    public void handleEjectEvent() {
        // Eject and mount both start a new search and rebuild the views. createUI shows the old
        // list until the new results replace it.
        refreshList();
        createUI();
    }

    /**
     * Card Mounted処理
     */
    public void handleMountedEvent() {
        refreshList();
        createUI();
    }

    @Override
    public void onPositiveClicked(String identifier) {
        LogHelper.LOGD(TAG, "onPositiveClicked identifier : " + identifier);
        // Only the no-file error dialog closes the activity; clicks on other identifiers are just
        // logged.
        if (FILE_NOTHING_ERROR_DIALOG.equals(identifier)) {
            getActivity().finish();
        }
    }

    @Override
    public void onNegativeClicked(String identifier) {
        LogHelper.LOGD(TAG, "onNegativeClicked identifier : " + identifier);
    }

    @Override
    public void onCancelClicked(String identifier) {
        LogHelper.LOGD(TAG, "onCancelClicked()" + identifier);
        // Only the task from the latest refreshList call is cancelled.
        if (null != mSearchBucketEntryTask) {
            LogHelper.LOGD(TAG, "mSearchBucketEntryTask cancel");
            mSearchBucketEntryTask.cancel();
        }
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    private void updateAlbumCount() {

        // Counts the adapter's rows rather than mDataSet. For example, 3 buckets show "3", while 0
        // hides the whole count layout.
        int count = mAdapter.getCount();
        if (0 == count) {
            mFileCountLayout.setVisibility(View.GONE);
        } else {
            mFileCountLayout.setVisibility(View.VISIBLE);
            mFileCountValue.setText(String.valueOf(count));
        }
    }
}
