/*
 * Turns a list of documents into read-only list rows. Each row shows the file name, size,
 * last-modified text and a thumbnail; the row is disabled and its selection and preview controls
 * are hidden. A null list counts as empty. updateAdapter swaps the list without notifying, so the
 * caller must call notifyDataSetChanged to redraw.
 */
package com.elsadex.fb.mcopy.saved.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UriHelper;

import java.util.List;

public class SavedJukouImportedFileListAdapter extends BaseAdapter {
    private static final String TAG = LogHelper.makeLogTag("SavedJukouImportedFileListAdapter");

    private final LayoutInflater mInflater;
    /**
     * The list is held by reference, so changes made by its owner show up on the next redraw.
     */
    private List<JukouDocument> mDocuments;
    private final Context mContext;
    /**
     * Set through setScrolling and passed to every thumbnail load made while binding rows.
     */
    private boolean mIsScrolling;

    public SavedJukouImportedFileListAdapter(Context context, List<JukouDocument> documents) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDocuments = documents;
    }

    @Override
    public int getCount() {
        return mDocuments != null ? mDocuments.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public JukouDocument getItem(int position) {
        // Unlike getCount there is no null check; this is only called for positions below
        // getCount.
        return mDocuments.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LogHelper.LOGD(TAG, "getView createView");
            // With a null parent, the root layout params from the XML are not applied to the row.
            convertView = mInflater.inflate(R.layout.list_item_imported_file, null);
        }

        // Both backgrounds are set on every bind, so a recycled row always shows white.
        convertView.findViewById(R.id.layout_list_item).setBackgroundColor(Color.WHITE);
        convertView.findViewById(R.id.list_contents_area).setBackgroundColor(Color.WHITE);

        JukouDocument item = getItem(position);

        // Disabling the row keeps these saved entries from reacting as selectable items.
        convertView.setEnabled(false);
        TextView fileName = convertView.findViewById(R.id.item_file_name);
        fileName.setText(item.getFileName());

        TextView fileSize = convertView.findViewById(R.id.item_file_size);
        fileSize.setText(JukouHelper.getDisplayFileSizeAndUnit(item.getFileSize(), mContext));

        TextView fileLastModified = convertView.findViewById(R.id.item_last_modified);
        fileLastModified.setText(item.getLastModifiedToFormat());

        ImageView imgThumbnail = convertView.findViewById(R.id.item_thumbnail);
        // The file path is turned into a URI string and handed to the loader with the extension
        // and the current scrolling flag.
        ThumbnailLoader.loadThumbnail(UriHelper.fileToUriString(item.getFilePath()), item.getFileExt(), imgThumbnail, mIsScrolling);

        CheckBox chkSelected = convertView.findViewById(R.id.item_select_checkbox);
        // INVISIBLE keeps the checkbox's space, so the row layout lines up with the same layout
        // used elsewhere.
        chkSelected.setVisibility(View.INVISIBLE);

        ImageView imgPreview = convertView.findViewById(R.id.item_preview_icon);
        imgPreview.setVisibility(View.INVISIBLE);
        // Its word goes with it: a saved file has no preview to open.
        convertView.findViewById(R.id.item_go_to_preview).setVisibility(View.INVISIBLE);

        return convertView;

    }

    public void updateAdapter(List<JukouDocument> documents) {
        // No notify here; the caller must call notifyDataSetChanged after swapping the list.
        this.mDocuments = documents;
    }

    public void setScrolling(boolean scrolling) {
        mIsScrolling = scrolling;
    }
}
