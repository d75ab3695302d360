/*
 * Feeds a list view with imported documents, one row per JukouDocument, where each row shows name,
 * size, last-modified text and a thumbnail, and has a select checkbox and a preview region.
 * Selection lives on each document's own flag through setSelected. The helpers below that count,
 * sum, clear or select read and write that flag directly, so they match what the rows show. A tap
 * on the select region flips the flag and calls the listener's onNotifyChanged so the owner can
 * refresh. The preview tap passes mFragment, which stays null until setFragmentInstance is called.
 */
package com.elsadex.fb.mcopy.print.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.PreviewType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UriHelper;

import java.util.ArrayList;
import java.util.List;

public class JukouImportedFileListAdapter extends BaseAdapter {
    private static final String TAG = LogHelper.makeLogTag("JukouImportedFileListAdapter");
    private List<JukouDocument> mDocuments;
    protected OnItemClick mListener;

    private final LayoutInflater mInflater;
    private final Context mContext;

    private boolean mIsScrolling;
    private Fragment mFragment;

    /**
     * Sets only the document list; listener, context and inflater stay null with this form, and
     * getView and the select tap use all three.
     */
    public JukouImportedFileListAdapter(List<JukouDocument> documentList) {
        mListener = null;
        mContext = null;
        mInflater = null;
        mDocuments = documentList;

    }

    public JukouImportedFileListAdapter(OnItemClick listener, Context context, List<JukouDocument> documentList) {
        mListener = listener;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDocuments = documentList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows nothing.
        if (mDocuments != null) {
            return mDocuments.size();
        }
        return 0;
    }

    @Override
    public JukouDocument getItem(int position) {
        return mDocuments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int aIndex, View aConvertView, ViewGroup aParent) {
        // A recycled row is reused as is; text, checkbox state and both click listeners are set
        // again below for the new position.
        View tView = aConvertView;
        if (tView == null) {
            LogHelper.LOGD(TAG, "getView createView");
            tView = mInflater.inflate(R.layout.list_item_imported_file, null);
        }
        // The tag holds the row position as text, for example "3" for the fourth row.
        tView.setTag(String.valueOf(aIndex));
        final JukouDocument tDoc = getItem(aIndex);
        ((TextView) tView.findViewById(R.id.item_file_name)).setText(tDoc.getFileName());
        ((TextView) tView.findViewById(R.id.item_file_size)).setText(JukouHelper.getDisplayFileSizeAndUnit(tDoc.getFileSize(), mContext));
        ((TextView) tView.findViewById(R.id.item_last_modified)).setText("" + tDoc.getLastModifiedToFormat());

        ImageView tThumbnail = tView.findViewById(R.id.item_thumbnail);
        // The thumbnail is loaded from the file's URI, and the scrolling flag last given to
        // setScrolling is passed along with it.
        ThumbnailLoader.loadThumbnail(UriHelper.fileToUriString(tDoc.getFilePath()), tDoc.getFileExt(), tThumbnail, mIsScrolling);

        final View tItemSelect = tView.findViewById(R.id.item_select_region);
        final CheckBox tSelectCB = tView.findViewById(R.id.item_select_checkbox);
        tSelectCB.setVisibility(View.VISIBLE);
        tSelectCB.setChecked(tDoc.isSelected());
        ImageView imgPreviewIcon = tView.findViewById(R.id.item_preview_icon);
        // The preview icon shows only for extensions that ThumbnailLoader reports it can render.
        imgPreviewIcon.setVisibility((ThumbnailLoader.canRenderThumbnail(tDoc.getFileExt())) ? View.VISIBLE : View.GONE);

        final View tPreview = tView.findViewById(R.id.item_go_to_preview);
        tPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aV) {
                tPreview.setBackgroundResource(R.drawable.image_highlight_blue);
                // The context is cast to Activity here, so this adapter needs an Activity context
                // for previews.
                JukouHelper.showDocument((Activity) mContext, mFragment, tDoc, PreviewType.PRINT_PREVIEW);
            }
        });

        tItemSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aV) {
                tItemSelect.setBackgroundResource(R.drawable.image_highlight_blue);
                // Reads the checkbox rather than the document, then writes the inverse to both so
                // they stay in step. For example, an unchecked row becomes checked and
                // tDoc.isSelected() becomes true before the listener is told.
                boolean checked = tSelectCB.isChecked();
                tSelectCB.setChecked(!checked);
                tDoc.setSelected(!checked);
                mListener.onNotifyChanged();
            }
        });

        return tView;
    }

    public interface OnItemClick {
        void onNotifyChanged();
    }

    public List<JukouDocument> getDataList() {
        return mDocuments;
    }

    /**
     * 文書リストを更新する
     *
     * @param aFiles 新文書リスト
     */
    public void updateAdapter(List<JukouDocument> aFiles) {
        mDocuments = aFiles;
    }

    /**
     * Adds the file sizes of selected documents only; two selected files of 100 and 250 give 350,
     * and no selection gives 0.
     */
    public long getSelectedDocumentsSize() {
        long size = 0;
        for (JukouDocument tDoc : this.mDocuments) {
            if (tDoc.isSelected()) {
                size += tDoc.getFileSize();
            }
        }

        return size;
    }

    /**
     * Counts selected documents whose extension equals fileExt exactly with String.equals; fileExt
     * must not be null because its equals is called.
     */
    public long getNumberSelectedAndIndicateFileExt(String fileExt) {
        long num = 0;
        for (JukouDocument tDoc : this.mDocuments) {
            if (tDoc.isSelected() && fileExt.equals(tDoc.getFileExt())) {
                num++;
            }
        }
        return num;
    }

    /**
     * Clears the flag on every document whose extension matches and leaves all others as they are.
     */
    public void setUnselectIndicateFileExt(String fileExt) {
        for (JukouDocument tDoc : this.mDocuments) {
            if (fileExt.equals(tDoc.getFileExt())) {
                if (tDoc.isSelected()) {
                    tDoc.setSelected(false);
                }
            }
        }
    }

    /**
     * For each document of fileExt that is not selected here, finds the first entry in
     * needUnselectDocuments with the same file name and clears that entry's flag. Matching is by
     * name only, so "a.pdf" unselected here clears a selected "a.pdf" in the argument list.
     */
    public void updateListsByUnselectedIndicateFileExt(String fileExt, List<JukouDocument> needUnselectDocuments) {
        for (JukouDocument doc : mDocuments) {
            if (fileExt.equals(doc.getFileExt()) && !doc.isSelected()) {
                for (JukouDocument needUnselectDoc : needUnselectDocuments) {
                    if (needUnselectDoc.getFileName().equals(doc.getFileName())) {
                        needUnselectDoc.setSelected(false);
                        break;
                    }
                }
            }
        }
    }

    public void clearSelectedFiles() {
        for (JukouDocument doc : mDocuments) {
            doc.setSelected(false);
        }
    }

    /**
     * Builds a new list on each call, in the adapter's order, and getSelectedDocumentsCount uses
     * its size.
     */
    public ArrayList<JukouDocument> getSelectedDocuments() {
        ArrayList<JukouDocument> selectedDocuments = new ArrayList<>();

        for (JukouDocument document : mDocuments) {
            if (document.isSelected()) {
                selectedDocuments.add(document);
            }
        }
        return selectedDocuments;
    }

    public int getSelectedDocumentsCount() {
        return getSelectedDocuments().size();
    }

    /**
     * Takes effect on rows bound after the call, because getView reads the flag when it loads
     * thumbnails.
     */
    public void setScrolling(boolean aScrolling) {
        mIsScrolling = aScrolling;
    }

    public void selectAllItem(){
        for (JukouDocument doc : mDocuments) {
            doc.setSelected(true);
        }
    }

    public void setFragmentInstance(Fragment fragment) {
        mFragment = fragment;
    }
}
