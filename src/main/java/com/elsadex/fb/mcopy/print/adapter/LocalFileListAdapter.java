/*
 * Lists local documents with a select checkbox per row, keeping selection in a parallel Boolean
 * list indexed by row position rather than on the documents. Tapping a row's contents area flips
 * that position's entry and calls onNotifyChanged. When updateAdapter replaces the documents, it
 * records how many rows are extra, and the status list only grows when updateSelectedStatusList
 * runs. getSelectedDocuments and the bulk setters pair documents and status entries by index.
 */
package com.elsadex.fb.mcopy.print.adapter;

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
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UriHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalFileListAdapter extends BaseAdapter {
    private static final String TAG = LogHelper.makeLogTag("LocalFileListAdapter");
    private List<JukouDocument> mDocuments;
    protected OnItemClick mListener;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private boolean mIsScrolling;
    private Fragment mFragment;
    private JukouDocument mSelectedDocument;
    /**
     * Number of status entries still owed since the last updateAdapter; updateSelectedStatusList
     * adds that many and resets it to 0.
     */
    private int mAddDocumentCount = 0;

    /**
     * Document selectedStatus list
     */
    private ArrayList<Boolean> selectedStatusList;

    public LocalFileListAdapter(OnItemClick listener, Context context, List<JukouDocument> documentList) {
        mListener = listener;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDocuments = documentList;
        initSelectedStatus();
    }

    /**
     * One false per document, in list order, so position i of the status list belongs to document
     * i.
     */
    private void initSelectedStatus() {
        ArrayList<Boolean> newSelectedStatusList = new ArrayList<>();
        for (JukouDocument item : mDocuments) {
            newSelectedStatusList.add(false);
        }
        selectedStatusList = newSelectedStatusList;
    }

    @Override
    public int getCount() {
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
        View tView = aConvertView;
        if (tView == null) {
            LogHelper.LOGD(TAG, "getView createView");
            tView = mInflater.inflate(R.layout.list_item_local_file, null);
        }
        tView.setTag(String.valueOf(aIndex));
        final JukouDocument tDoc = getItem(aIndex);
        ((TextView) tView.findViewById(R.id.item_file_name)).setText(tDoc.getFileName());
        ((TextView) tView.findViewById(R.id.item_last_modified)).setText("" + tDoc.getLastModifiedToSimpleDateFormat("yyyy/MM/dd HH:mm"));

        ImageView tThumbnail = tView.findViewById(R.id.item_thumbnail);
        ThumbnailLoader.loadThumbnail(UriHelper.fileToUriString(tDoc.getFilePath()), tDoc.getFileExt(), tThumbnail, mIsScrolling);

        final View tItemSelect = tView.findViewById(R.id.item_select_region);
        final CheckBox tSelectCB = tView.findViewById(R.id.item_select_checkbox);
        tSelectCB.setVisibility(View.VISIBLE);
        // Looks up the status by position, so the status list must be at least as long as the
        // document list before rows are bound.
        tSelectCB.setChecked(getSelectedStatus(aIndex));

        View tView_list_contents_area = tView.findViewById(R.id.list_contents_area);
        // The whole contents area is the tap target; the highlight goes on the select region
        // inside it.
        tView_list_contents_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aV) {
                tItemSelect.setBackgroundResource(R.drawable.image_highlight_blue);
                boolean checked = tSelectCB.isChecked();
                tSelectCB.setChecked(!checked);
                // Flips only the entry at this row's position, so other rows keep their state.
                updateSelectedStatus(aIndex, !checked);
                mSelectedDocument = tDoc;
                mListener.onNotifyChanged();
            }
        });

        return tView;
    }

    private boolean getSelectedStatus(int rowIndex) {
        Boolean status = selectedStatusList.get(rowIndex);
        return status.booleanValue();
    }

    private void updateSelectedStatus(int rowIndex, boolean status) {
        // Only the entry at rowIndex changes; a rowIndex outside the list changes nothing.
        for (int index = 0; index < selectedStatusList.size(); index++) {
            if (index == rowIndex) {
                selectedStatusList.set(index, status);
            }
        }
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
        // Replaces the documents and records how many status entries are missing. The status list
        // keeps its old length and positions until updateSelectedStatusList is called.
        if (aFiles != null) {
            // For example, 5 status entries and 8 new files give 3. A list of 5 or fewer gives 0,
            // and the status list is not shortened.
            mAddDocumentCount = Math.max(0, aFiles.size() - selectedStatusList.size());
        }
        mDocuments = aFiles;
    }

    public void updateSelectedStatusList() {
        // Each new entry is inserted at the front, shifting existing entries down. clearAllItem
        // then sets every entry within the document count to false, so no earlier selection
        // survives the update.
        for (int i = 0; i < mAddDocumentCount; i++) {
            selectedStatusList.add(0, false);
        }
        mAddDocumentCount = 0;
        clearAllItem();
    }

    public ArrayList<JukouDocument> getSelectedDocuments() {
        ArrayList<JukouDocument> selectedDocuments = new ArrayList<>();
        // Walks the documents by index, so each index needs a matching status entry.
        for (int i = 0; i < mDocuments.size(); i++) {
            if (selectedStatusList.get(i)) {
                selectedDocuments.add(mDocuments.get(i));
            }
        }
        return selectedDocuments;
    }

    public int getSelectedDocumentsCount() {
        return getSelectedDocuments().size();
    }

    public void setScrolling(boolean aScrolling) {
        mIsScrolling = aScrolling;
    }

    /**
     * Marks the first entries, one per document, as selected; the listener is not called here.
     */
    public void selectAllItem() {
        for (int i = 0; i < mDocuments.size(); i++) {
            selectedStatusList.set(i, true);
        }
    }

    public void clearAllItem() {
        for (int i = 0; i < mDocuments.size(); i++) {
            selectedStatusList.set(i, false);
        }
    }

    public void setFragmentInstance(Fragment fragment) {
        mFragment = fragment;
    }
}
