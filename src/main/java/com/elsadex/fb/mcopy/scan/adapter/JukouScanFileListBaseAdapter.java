/*
 * Common base for the scan file list adapters. It holds the document list, inflater, context,
 * change listener and a scrolling flag, and leaves row building to getContentView in subclasses.
 * Folder entries in the list act as section headers: they are disabled for clicks and skipped by
 * the selected-document list and the file count. Selection is stored on each document, so
 * replacing the list through updateAdapter replaces its selections too.
 */
package com.elsadex.fb.mcopy.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 取り込んだファイル一覧表を表す親クラス
 */
public abstract class JukouScanFileListBaseAdapter extends BaseAdapter {

    private final static String TAG = LogHelper.makeLogTag("JukouScanFileListBaseAdapter");

    protected OnItemClick mListener;
    private List<JukouDocument> mDocuments;
    final Context mContext;

    final LayoutInflater mInflater;

    boolean mIsScrolling;

    JukouScanFileListBaseAdapter(final OnItemClick listener, final Context context,
                                 final List<JukouDocument> documents) {
        this.mListener = listener;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDocuments = documents;
        LogHelper.LOGD(TAG, "JukouScanFileListBaseAdapter create!!!");
    }

    @Override
    public int getCount() {
        return mDocuments.size();
    }

    @Override
    public JukouDocument getItem(int position) {
        return mDocuments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getContentView(position, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling folder rows lets the list view skip them as click targets.
        return !getItem(position).isFolder();
    }

    protected abstract View getContentView(final int position, View convertView, final ViewGroup parent);

    public List<JukouDocument> getDataList() {
        // Returns the live list rather than a copy, so a caller's changes affect the adapter
        // directly.
        return mDocuments;
    }

    public void updateAdapter(final List<JukouDocument> documents) {
        // Only the reference is swapped; notifyDataSetChanged is not called here, so the view
        // redraws only when that is called elsewhere.
        mDocuments = documents;
    }

    public void clearSelectedFiles() {
        // Folder entries are cleared as well as files.
        for (JukouDocument document : mDocuments) {
            document.setSelected(false);
        }
    }

    abstract public int getSelectedCount();

    public ArrayList<JukouDocument> getSelectedDocuments() {
        ArrayList<JukouDocument> selectedDocuments = new ArrayList<>();
        for (JukouDocument document : mDocuments) {
            // Folders are skipped even if flagged. For example, [folder, fileA selected, fileB]
            // gives [fileA].
            if (!document.isFolder() && document.isSelected()) {
                selectedDocuments.add(document);
            }
        }
        return selectedDocuments;
    }

    public void setScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    public int getFilesCount() {
        int cnt = 0;
        // Only non-folder entries are counted, so for [folder, fileA, fileB] the result is 2 while
        // getCount returns 3.
        for (int i = 0; i < mDocuments.size(); i++) {
            if (!mDocuments.get(i).isFolder()) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Subclasses call the listener after a row's selection flag changes.
     */
    public interface OnItemClick {

        void onNotifyChanged();
    }
}
