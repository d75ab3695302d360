/*
 * Loads the saved scan files in the background. Only while the app's current service type is SCAN
 * does it carry each file's selection over from the list in the app settings and then store the
 * new list there. The list is wrapped in ScanFilesInfo and given to the listener's onSuccess on
 * the main thread.
 */
package com.elsadex.fb.mcopy.async_task;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.List;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;

public class GetScanFileListTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = LogHelper.makeLogTag("GetScanFileListTask");
    private final ScanFileListTaskEventListener mListener;
    private final JukouFileOperator mOperator;
    private ScanFilesInfo mData;

    public GetScanFileListTask(JukouFileOperator operator ,ScanFileListTaskEventListener listener) {

        mListener = listener;
        mOperator = operator;
    }

    @Override
    protected void onPreExecute() {

        LOGD(TAG, "GetScanFileListTask start onPreExecute()");

        try {

        } finally {
            LOGD(TAG, "GetScanFileListTask end onPreExecute()");

        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        List<JukouDocument> list = mOperator.getScanSaveFileList();

        // Under any other service type the settings list is neither read nor replaced. The files
        // keep the selection state the operator loaded them with.
        if(AppBean.getAppSettings().getServiceType() == ServiceType.SCAN ) {

            syncScannedList(list, AppBean.getAppSettings().getList());
            AppBean.getAppSettings().setList(list);
        }

        mData = new ScanFilesInfo(list);

        return true;

    }

    /**
     * Unlike the print list, a file with no stored match by path starts unselected, so a newly
     * saved scan is not preselected.
     */
    private void syncScannedList(List<JukouDocument> list, List<JukouDocument> fileList) {

        for(JukouDocument file : list) {

            if(!updateSelectedState(fileList, file)) {

                file.setSelected(false);
            }
        }
    }

    private boolean updateSelectedState(List<JukouDocument> fileList, JukouDocument file) {

        for(JukouDocument f : fileList) {

            // The path comparison is exact and case-sensitive, and the first stored match wins.
            if( file.getFilePath().equals( f.getFilePath() ) ) {

                file.setSelected(f.isSelected());
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        LOGD(TAG, "GetScanFileListTask start onPostExecute()");

        try {

            if( mListener == null ) {

                return;
            }

            if (result) {
                mListener.onSuccess(mData);
            } else {
                mListener.onFinish();
            }

        } finally {
            LOGD(TAG, "GetScanFileListTask end onPostExecute()");
        }
    }

    public static class ScanFilesInfo {

        private final List<JukouDocument> mDataList;

        ScanFilesInfo(List<JukouDocument> files) {
            mDataList = files;
        }

        /**
         * Returns the list object built in doInBackground. Under SCAN that is also the list the
         * settings now hold.
         */
        public List<JukouDocument> getImportedsFile() {
            return mDataList;
        }
    }

    public interface ScanFileListTaskEventListener {
        void onSuccess(ScanFilesInfo data);
        void onFinish();
    }

}
