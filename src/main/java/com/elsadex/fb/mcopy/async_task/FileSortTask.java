/*
 * Sorts a caller-supplied list of JukouDocument by last-modified value off the main thread and
 * passes it to a listener. The sort reorders the caller's own list, and the same list object comes
 * back through onComplete.
 */
package com.elsadex.fb.mcopy.async_task;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.SortType;
import com.elsadex.fb.mcopy.document.JukouDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileSortTask  extends AsyncTask<Void, Void, ArrayList<JukouDocument>> {

    public interface FileSortEventListener {
        void onComplete(ArrayList<JukouDocument> sortedDocuments);
    }

    private ArrayList<JukouDocument> mDocument;
    private FileSortEventListener mListener;
    private SortType mSortType;

    public FileSortTask(SortType sort, ArrayList<JukouDocument> documents, FileSortEventListener listener) {
        mSortType = sort;
        mDocument = documents;
        mListener = listener;
    }

    @Override
    protected ArrayList<JukouDocument> doInBackground(Void... params) {

        // Only DATEMODIFIED_ASC sorts oldest first. Every other SortType value, including null,
        // takes the newest-first branch below.
        if (mSortType == SortType.DATEMODIFIED_ASC) {
            Collections.sort(mDocument, new Comparator<JukouDocument>() {
                @Override
                public int compare(JukouDocument lhs, JukouDocument rhs) {
                    return lhs.getLastModified().compareTo(rhs.getLastModified());
                }
            });
        }
        else {
            Collections.sort(mDocument, new Comparator<JukouDocument>() {
                @Override
                public int compare(JukouDocument lhs, JukouDocument rhs) {
                    // Swapping the operands reverses the order, so values 1, 3, 2 end up as 3, 2,
                    // 1.
                    return rhs.getLastModified().compareTo(lhs.getLastModified());
                }
            });
        }
        return mDocument;
    }

    @Override
    protected void onPostExecute(ArrayList<JukouDocument> jukouDocuments) {
        // Runs on the main thread. It passes the field, which is the same list object that
        // doInBackground returned.
        mListener.onComplete(mDocument);
    }
}
