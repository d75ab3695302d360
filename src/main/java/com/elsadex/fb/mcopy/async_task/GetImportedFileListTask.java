/*
 * Loads the print-target file list for one print service in the background and may restore each
 * file's selection from the list kept in the app settings. doInBackground fetches the list through
 * JukouFileOperator and may copy stored selection flags into it. It then saves the list back as
 * the settings list and wraps it in ImportedInfo. onPostExecute hands that ImportedInfo to the
 * listener on the main thread. mData is written in the background step and is only read after that
 * step finishes.
 */
package com.elsadex.fb.mcopy.async_task;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.List;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;

public class GetImportedFileListTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = LogHelper.makeLogTag("GetImportedFileListTask");
    private final ImportedFileListTaskEventListener mListener;
    private final JukouFileOperator mOperator;
    private ImportedInfo mData;
    private final ServiceType mType;

    public GetImportedFileListTask(JukouFileOperator operator ,ServiceType type, ImportedFileListTaskEventListener listener) {

        mListener = listener;
        mOperator = operator;
        mType = type;
    }

    @Override
    protected void onPreExecute() {

        LOGD(TAG, "GetImportedFileListTask start onPreExecute()");

        try {

        } finally {
            LOGD(TAG, "GetImportedFileListTask end onPreExecute()");

        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        List<JukouDocument> list = mOperator.getPrintTargetFileList(mType);

        // The print cases fall through; the list is synced only when no checked sub service is set
        switch (mType) {
            // For example, with PHOTO_PRINT and the photo sub service set to NotSettingPrint,
            // control drops into the plain-paper check and then the postcard check. It reaches the
            // sync only if each of those sub services is also NotSettingPrint. A ServiceType
            // outside these three cases goes straight to default and is always synced.
            case PHOTO_PRINT:

                if (AppBean.getAppSettings().getPhotoPrintSubServiceType() !=
                        PhotoPrintSettings.SubServiceType.NotSettingPrint) {

                    break;
                }

            case PLAIN_PAPER_PRINT:

                if (AppBean.getAppSettings().getPlainPaperPrintSubServiceType() !=
                        PlainPaperPrintSettings.SubServiceType.NotSettingPrint) {

                    break;
                }

            case POSTCARD_PRINT:

                if (AppBean.getAppSettings().getPostCardPrintSubServiceType() !=
                        PostCardPrintSettings.SubServiceType.NotSettingPrint) {

                    break;
                }

            default :
                syncPrintList(list, AppBean.getAppSettings().getList());
                // The newly fetched list replaces the stored one, so the next run merges against
                // this run's selections.
                AppBean.getAppSettings().setList(list);
                break;

        }

        mData = new ImportedInfo(list);

        return true;

    }

    /**
     * A file that matches a stored entry by path copies that entry's selected flag, and a new file
     * starts selected. For example, a stored unselected a.jpg plus a new b.jpg gives a.jpg
     * unselected and b.jpg selected.
     */
    private void syncPrintList(List<JukouDocument> imported, List<JukouDocument> fileList) {

        for(JukouDocument file : imported) {

            if(!updateSelectedState(fileList, file)) {

                file.setSelected(true);
            }
        }
    }

    /**
     * Searches the stored list in order by exact path equality. The first match wins, and the
     * return value tells the caller whether a flag was copied.
     */
    private boolean updateSelectedState(List<JukouDocument> fileList, JukouDocument file) {

        for(JukouDocument f : fileList) {

            if( file.getFilePath().equals( f.getFilePath() ) ) {

                file.setSelected(f.isSelected());
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        LOGD(TAG, "GetImportedFileListTask start onPostExecute()");

        try {

            // With a null listener the task still updates the settings list but reports nothing.
            if( mListener == null ) {

                return;
            }

            if (result) {
                mListener.onSuccess(mData);
            } else {
                mListener.onFinish();
            }

        } finally {
            LOGD(TAG, "GetImportedFileListTask end onPostExecute()");

        }
    }

    public static class ImportedInfo {
        private final List<JukouDocument> mDataList;

        ImportedInfo(List<JukouDocument> files) {
            mDataList = files;
        }

        public List<JukouDocument> getImportedFiles() {
            return mDataList;
        }

    }

    public interface ImportedFileListTaskEventListener {
        void onSuccess(ImportedInfo data);

        void onFinish();
    }

}
