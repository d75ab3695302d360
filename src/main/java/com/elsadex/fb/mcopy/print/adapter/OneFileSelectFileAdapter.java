/*
 * Lists local documents with a checkbox per row but keeps at most one selected, because a tap
 * clears every entry before setting the tapped row. Selection is kept in a LinkedHashMap keyed by
 * file path, so it follows a document when the list is reordered, and documents with the same path
 * share one entry. After updateAdapter swaps the list, updateSelectedStatusList adds keys for new
 * paths. getView and getSelectedDocuments unbox the map value, so every listed path needs an entry
 * before they run.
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
import java.util.LinkedHashMap;
import java.util.List;

public class OneFileSelectFileAdapter extends BaseAdapter {
    private static final String TAG = LogHelper.makeLogTag("OneFileSelectFileAdapter");
    private List<JukouDocument> mDocuments;
    protected OnItemClick mListener;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private boolean mIsScrolling;
    private Fragment mFragment;
    private JukouDocument mSelectedDocument;

    // Document selectedStatus
    private LinkedHashMap<String, Boolean> mSelectedStatusMap;

    public OneFileSelectFileAdapter(OnItemClick listener, Context context, List<JukouDocument> documentList) {
        mListener = listener;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDocuments = documentList;
        initSelectedStatus();
    }

    private void initSelectedStatus() {
        LinkedHashMap<String, Boolean> newSelectedStatusMap = new LinkedHashMap<>();
        for (JukouDocument item : mDocuments) {
            // Each path starts unselected; repeated paths collapse into one key.
            newSelectedStatusMap.put(item.getFilePath(), false);
        }
        this.mSelectedStatusMap = newSelectedStatusMap;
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
        // The state comes from the map by this row's path, not by its position.
        tSelectCB.setChecked(getSelectedStatus(aIndex));

        View tView_list_contents_area = tView.findViewById(R.id.list_contents_area);
        tView_list_contents_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aV) {
                tItemSelect.setBackgroundResource(R.drawable.image_highlight_blue);
                // All entries are cleared first, but the checkbox still shows the old state. So
                // tapping the checked row leaves nothing selected, and tapping another row selects
                // only that row. Other rows' checkboxes keep their old look until they are bound
                // again.
                clearAllItem();
                boolean checked = tSelectCB.isChecked();
                tSelectCB.setChecked(!checked);
                updateSelectedStatus(aIndex, !checked);
                mSelectedDocument = tDoc;
                mListener.onNotifyChanged();
            }
        });

        return tView;
    }

    /**
     * A path missing from the map gives null, and unboxing it throws NullPointerException.
     */
    private boolean getSelectedStatus(int rowIndex) {
        JukouDocument document = mDocuments.get(rowIndex);
        Boolean status = mSelectedStatusMap.get(document.getFilePath());
        return status.booleanValue();
    }

    private void updateSelectedStatus(int rowIndex, boolean status) {
        JukouDocument document = mDocuments.get(rowIndex);
        // Writing by path means two rows with the same path change together.
        mSelectedStatusMap.put(document.getFilePath(), status);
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
     * Chooses the action by comparing sizes. More documents adds the missing paths as unselected.
     * Equal or fewer rebuilds the map from the paths still listed, keeping their state and adding
     * new ones as unselected. For example, 4 entries and 3 documents give a map of 3, in list
     * order.
     */
    public void updateSelectedStatusList() {
        if (mDocuments.size() > mSelectedStatusMap.size()) {
            for (int index = 0; index < mDocuments.size(); index++) {
                JukouDocument document = mDocuments.get(index);
                // In this branch, entries for paths no longer listed stay in the map, so the map
                // can hold more keys than there are documents.
                if (mSelectedStatusMap.containsKey(document.getFilePath()) == false) {
                    mSelectedStatusMap.put(document.getFilePath(), false);
                }
            }
        } else {
            LinkedHashMap<String, Boolean> newSelectedStatusMap = new LinkedHashMap<>();
            for (int index = 0; index < mDocuments.size(); index++) {
                JukouDocument document = mDocuments.get(index);
                if (mSelectedStatusMap.containsKey(document.getFilePath())) {
                    Boolean selected = mSelectedStatusMap.get(document.getFilePath());
                    newSelectedStatusMap.put(document.getFilePath(), selected.booleanValue());
                } else {
                    newSelectedStatusMap.put(document.getFilePath(), false);
                }
            }
            // Paths that were dropped from the list lose their stored state here.
            mSelectedStatusMap = newSelectedStatusMap;
        }
    }

    /**
     * The result follows the document list's order, not the map's insertion order.
     */
    public ArrayList<JukouDocument> getSelectedDocuments() {
        ArrayList<JukouDocument> selectedDocuments = new ArrayList<>();
        for (JukouDocument document : mDocuments) {
            Boolean selected = mSelectedStatusMap.get(document.getFilePath());
            if (selected.booleanValue()) {
                selectedDocuments.add(document);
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
     * Only paths currently listed are reset; entries for other paths left in the map keep their
     * values.
     */
    public void clearAllItem() {
        for (JukouDocument document : mDocuments) {
            mSelectedStatusMap.put(document.getFilePath(), false);
        }
    }

    public void setFragmentInstance(Fragment fragment) {
        mFragment = fragment;
    }
}
