package com.elsadex.fb.mcopy.print.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.PreviewType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * The adapter for the list of imported document files.
 */
public class JukouDocumentFileListAdapter extends BaseAdapter {

    private static final String TAG = LogHelper.makeLogTag("JukouDocumentFileListAdapter");

    private final LayoutInflater mInflater;
    private List<JukouDocument> mDocuments;
    private final Context mContext;
    /**
     * Holds list positions, not documents, in the order they were selected. updateAdapter leaves
     * them unchanged.
     */
    private final LinkedList<Integer> mSelectedQueue = new LinkedList<>();

    private boolean mIsScrolling;
    private Fragment mFragment;
    protected OnItemClick mListener;

    /**
     * Constructor of JukouDocumentFileListAdapter.
     *
     * @param l
     * @param context
     * @param documents
     */
    public JukouDocumentFileListAdapter(final OnItemClick l, final Context context, final List<JukouDocument> documents) {
        mListener = l;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDocuments = documents;
        mSelectedQueue.clear();
    }

    @Override
    public int getCount() {
        return mDocuments.size();
    }

    @Override
    public JukouDocument getItem(final int position) {
        return mDocuments.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, final ViewGroup arg2) {

        View view = convertView;

        if(null == view){
            // This is the first time for this view.
            LogHelper.LOGD(TAG, "getView createView");
            view = mInflater.inflate(R.layout.list_item_imported_document_file, null);
        }

        view.setTag(String.valueOf(pos));
        final JukouDocument doc = getItem(pos);

        RelativeLayout contentsArea = (RelativeLayout) view.findViewById(R.id.list_contents_area);
        LinearLayout sectionArea = (LinearLayout) view.findViewById(R.id.document_list_section_area);

        // A folder row shows only a section header with its path and gets no click handlers.
        // isEnabled also returns false for it.
        if (doc.isFolder()) {

            contentsArea.setVisibility(View.GONE);
            sectionArea.setVisibility(View.VISIBLE);

            TextView directoryName = (TextView) view.findViewById(R.id.document_list_folder_name);
            directoryName.setText(doc.getFilePath());
        } else {

            sectionArea.setVisibility(View.GONE);
            contentsArea.setVisibility(View.VISIBLE);

            TextView fileName = (TextView) view.findViewById(R.id.item_file_name);
            fileName.setText(doc.getFileName());

            TextView lastModified = (TextView) view.findViewById(R.id.item_last_modified);
            // Concatenating "" turns the returned value into a String whatever its type.
            lastModified.setText(doc.getLastModifiedToFormat() + "");

            ImageView thumbnail = (ImageView) view.findViewById(R.id.item_thumbnail);
            thumbnail.setImageResource(JukouHelper.fileExt2ResId(doc.getFileExt()));

            final CheckBox selectCheckBox = (CheckBox) view.findViewById(R.id.item_select_checkbox);
            // The check state is taken from the queue, not from the view, because a recycled row
            // may still show another position's state.
            selectCheckBox.setChecked(mSelectedQueue.contains(pos));

            final ImageView previewMark = (ImageView) view.findViewById(R.id.item_preview_icon);
            previewMark.setVisibility(View.GONE); // Preview mark is not shown.

            final View goToPreview = view.findViewById(R.id.item_go_to_preview);
            // The listeners are replaced on every bind, so each one captures this bind's pos and
            // doc.
            goToPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // change highlight
                    goToPreview.setBackgroundResource(R.drawable.image_highlight_blue);
                    // mContext is cast to Activity, so the constructor must receive an Activity or
                    // this click throws ClassCastException.
                    JukouHelper.showDocument((Activity) mContext, mFragment, doc, PreviewType.DOCUMENT_PREVIEW);
                }
            });

            final View itemSelect = view.findViewById(R.id.item_select_region);
            itemSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // change highlight
                    itemSelect.setBackgroundResource(R.drawable.image_highlight_blue);
                    final boolean isChecked = selectCheckBox.isChecked();
                    if (!isChecked) {
                        // The limit is checked against the count including this file; with 3
                        // selected it asks whether 4 is allowed. If refused, the queue, checkbox
                        // and doc all stay as they were.
                        if (!JukouHelper.canFileAdded(mFragment, getSelectedCount() + 1)) {
                            return;
                        }
                    }
                    if (!isChecked) {
                        mSelectedQueue.add(pos);
                    } else {
                        // The Integer cast makes this remove(Object), which removes the value,
                        // rather than remove(int), which would remove by index.
                        mSelectedQueue.remove((Integer) pos);
                    }
                    selectCheckBox.setChecked(!isChecked);
                    // The queue, the checkbox and the document's selected flag are kept in step
                    // only here.
                    doc.setSelected(!isChecked);

                    // This runs on every accepted toggle, so mListener must be non-null.
                    mListener.onNotifyChanged();
                }
            });

        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        JukouDocument doc = getItem(position);
        return !doc.isFolder();
    }

    /**
     * Get the data list.
     *
     * @return the data list
     */
    public List<JukouDocument> getDataList() {
        return mDocuments;
    }

    /**
     * Set the data list.
     *
     * @param documents
     */
    public void updateAdapter(final List<JukouDocument> documents) {
        mDocuments = documents;
    }

    /**
     * Clear the select list.
     */
    public void clearSelectedQueue() {
        mSelectedQueue.clear();
    }

    /**
     * get the select list.
     *
     * @return select list
     */
    public Collection<Integer> getSelectedQueue() {
        // The live queue is returned, so changes made by the caller alter the selection.
        return mSelectedQueue;
    }

    /**
     * get the select count for the selected list.
     *
     * @return select count
     */
    public int getSelectedCount() {
        return mSelectedQueue.size();
    }

    /**
     * set the flag that the screen is scrolling.
     *
     * @param scrolling
     */
    public void setScrolling(final boolean scrolling) {
        mIsScrolling = scrolling;
    }

    /**
     * get the scrolling status.
     *
     * @return the flag that the screen is scrolling or not
     */
    public boolean isScrolling() {
        return mIsScrolling;
    }

    /**
     * @param position
     * @return true if the item in this position is selected
     */
    public boolean isChecked(final int position) {
        return mSelectedQueue.contains(position);
    }

    /**
     * get the count of files in the document list
     *
     * @return the number of entries that are not folders
     */
    public int getFilesCount() {
        int count = 0;
        for (int i = 0; i < mDocuments.size(); i++) {
            JukouDocument document = mDocuments.get(i);
            if (!document.isFolder()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Set the fragment used for previews and selection checks.
     *
     * @param fragment
     */
    public void setFragmentInstance(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Listener interface to select the document.
     */
    public interface OnItemClick {
        void onNotifyChanged();
    }
}
