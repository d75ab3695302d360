/*
 * Shows documents as checkable rows and keeps one selected flag per file path, allowing several
 * picks up to the frame count from the photo print settings. On a click, getView unchecks a row
 * freely but checks it only while fewer documents than that frame count are selected. It then
 * stores the flag and tells the OnItemClick listener to redraw. selectAllItem and clearAllItem set
 * flags in bulk, and updateSelectedStatusList realigns the map after updateAdapter swaps the list.
 * setImageEdited marks documents by path on the document objects themselves.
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
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UriHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ShufflePrintFileAdapter extends BaseAdapter {
    private static final String TAG = LogHelper.makeLogTag("ShufflePrintFileAdapter");

    /**
     * Refreshed from the app settings on every getView, so a new limit applies to clicks on rows
     * bound after the settings change.
     */
    private int mFrameNum = 1;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<JukouDocument> mDocuments;
    private boolean mIsScrolling;  // スクロール時のフラグ
    private Fragment mFragment;
    private LinkedHashMap<String, Boolean> mSelectedStatusMap; // ファイルパスと選択状態のペア
    private JukouDocument mSelectedDocument;

    /**
     * リスナーとコンテキストを持たないコンストラクタ
     *
     * @param documents
     */
    public ShufflePrintFileAdapter(List<JukouDocument> documents) {
        super();
        mListener = null;
        mContext = null;
        mInflater = null;
        mDocuments = documents;
        initSelectedStatus();
    }

    public interface OnItemClick {
        void onNotifyChanged();
    }

    /**
     * Called without arguments after each stored change. It must be non-null for clicks to work,
     * and the single-argument constructor leaves it null.
     */
    protected OnItemClick mListener = null;

    public ShufflePrintFileAdapter(
            OnItemClick listener,
            Context context,
            List<JukouDocument> documents) {
        super();
        this.mListener = listener;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDocuments = documents;
        initSelectedStatus();
    }

    /**
     * Starts every listed path unselected; duplicate paths collapse into one entry.
     */
    private void initSelectedStatus() {
        LinkedHashMap<String, Boolean> selectedStatusMap = new LinkedHashMap<>();
        for(JukouDocument document : mDocuments){
            selectedStatusMap.put(document.getFilePath(), false);
        }
        mSelectedStatusMap = selectedStatusMap;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mDocuments != null) {
            count = mDocuments.size();
        }
        return count;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // リストの1行を構成するViewの作成
        if (view == null) {
            LogHelper.LOGD(TAG, "getView createView");
            view = mInflater.inflate(R.layout.list_item_local_file, null);
        }

        // positionをタグとしてセット
        view.setTag(String.valueOf(position));

        // positionからアイテムを取得
        final JukouDocument doc = getItem(position);

        // 表示の更新
        TextView txtFileName = (TextView) view.findViewById(R.id.item_file_name);
        txtFileName.setText(doc.getFileName());

        TextView txtLastModified = (TextView) view.findViewById(R.id.item_last_modified);
        txtLastModified.setText("" + doc.getLastModifiedToSimpleDateFormat("yyyy/MM/dd HH:mm"));

        // サムネイル表示
        ImageView thumbnail = (ImageView) view.findViewById(R.id.item_thumbnail);
        ThumbnailLoader.loadThumbnail(UriHelper.fileToUriString(doc.getFilePath()),
                doc.getFileExt(), thumbnail, mIsScrolling);

        int viewVisibility = ThumbnailLoader.canRenderThumbnail(doc.getFileExt()) ?
                View.VISIBLE : View.GONE;
        thumbnail.setVisibility(viewVisibility);

        // チェックボックスの選択状態表示
        CheckBox selectCheckBox = (CheckBox) view.findViewById(R.id.item_select_checkbox);
        selectCheckBox.setVisibility(View.VISIBLE);
        // The checkbox shows the stored flag rather than whatever state the recycled row had.
        selectCheckBox.setChecked(getSelectedStatus(position));

        // リスト行選択領域設定
        final View itemSelect = view.findViewById(R.id.item_select_region);
        final View contentsArea = view.findViewById(R.id.list_contents_area);
        mFrameNum = AppBean.getAppSettings().getPhotoPrintSettings().getFrameNum();
        // Unchecking always proceeds, while checking is gated by the frame count. Example with
        // mFrameNum 4: when four documents are already selected, a fifth click changes neither the
        // checkbox nor the map and does not call the listener, though the highlight is still
        // applied.
        contentsArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelect.setBackgroundResource(R.drawable.image_highlight_blue);
                boolean isChecked = selectCheckBox.isChecked();
                if (isChecked) {
                    selectCheckBox.setChecked(!isChecked);
                    updateSelectedStatus(position, !isChecked);
                    // ListViewの再描画通知
                    mListener.onNotifyChanged();
                } else {
                    // フレーム数に達していない場合のみ選択可能
                    if (getSelectedDocuments().size() < mFrameNum) {
                        // The count covers the whole list, so selections on rows scrolled out of
                        // view still count toward the limit.
                        selectCheckBox.setChecked(!isChecked);
                        updateSelectedStatus(position, !isChecked);
                        // ListViewの再描画通知
                        mListener.onNotifyChanged();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Unboxes the stored Boolean, so the path must have an entry in the map.
     */
    private boolean getSelectedStatus(int position) {
        JukouDocument document = mDocuments.get(position);
        return mSelectedStatusMap.get(document.getFilePath());
    }

    /**
     * Changes only the clicked row and leaves every other selection in place.
     */
    private void updateSelectedStatus(int position, boolean isSelected) {
        JukouDocument document = mDocuments.get(position);
        boolean status = isSelected;
        mSelectedStatusMap.put(document.getFilePath(), status);
    }

    /**
     * アダプターが保持するデータをListで返す
     *
     * @return List<JukouDocument>
     */
    public List<JukouDocument> getDataList() {
        return mDocuments;
    }

    public void updateAdapter(List<JukouDocument> list) {
        // Only swaps the list. Run updateSelectedStatusList afterwards so paths new to the list
        // have flags before rows or selections are read.
        mDocuments = list;
    }

    /**
     * ドキュメントリストに合わせて選択状態マップを同期する
     */
    public void updateSelectedStatusList() {
        // When the list grew, only absent paths are added as false and nothing is removed.
        // Otherwise the map is rebuilt in list order, carrying known flags over and dropping paths
        // no longer listed. Example: map {A:true, B:false, C:true} with list [C, A] becomes
        // {C:true, A:true}.
        if (mDocuments.size() > mSelectedStatusMap.size()) {
            for (int i = 0; i < mDocuments.size(); i++) {
                JukouDocument document = mDocuments.get(i);
                if (!mSelectedStatusMap.containsKey(document.getFilePath())) {
                    mSelectedStatusMap.put(document.getFilePath(), false);
                }
            }
        } else { //mDocuments.size() <= mSelectedStatusMap.size()
            LinkedHashMap<String, Boolean> tempSelectedStatusMap = new LinkedHashMap<>();
            for (int i = 0; i < mDocuments.size(); i++) {
                JukouDocument document = mDocuments.get(i);
                if (mSelectedStatusMap.containsKey(document.getFilePath())) {
                    boolean isSelected = mSelectedStatusMap.get(document.getFilePath());
                    tempSelectedStatusMap.put(document.getFilePath(), isSelected);
                } else {
                    tempSelectedStatusMap.put(document.getFilePath(), false);
                }
            }
            mSelectedStatusMap = tempSelectedStatusMap;
        }
    }

    /**
     * 選択中のDocumentsを取得
     */
    public ArrayList<JukouDocument> getSelectedDocuments() {
        // Result order follows the adapter's list, not the order in which rows were clicked.
        ArrayList<JukouDocument> selectedDocuments = new ArrayList<>();
        for (JukouDocument document : mDocuments) {
            boolean isSelected = mSelectedStatusMap.get(document.getFilePath());
            if (isSelected) {
                selectedDocuments.add(document);
            }
        }
        return selectedDocuments;
    }

    /**
     * 選択中のDocumentsのサイズを取得
     */
    public int getSelectedDocumentsCount() {
        return getSelectedDocuments().size();
    }

    /**
     * スクロール時にサムネイル処理をストップしたい時に使用するフラグ
     */
    public void setScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    /**
     * 全選択
     */
    public void selectAllItem() {
        // Sets every listed path to true without the frame-count check that clicks use, so the
        // selection may exceed mFrameNum. No listener is called, so the caller must redraw.
        for (int i = 0; i < mDocuments.size(); i++) {
            JukouDocument document = mDocuments.get(i);
            mSelectedStatusMap.put(document.getFilePath(), true);
        }
    }

    /**
     * 全解除
     */
    public void clearAllItem() {
        // Clears flags for listed paths only; entries for paths no longer in the list keep their
        // value.
        for (int i = 0; i < mDocuments.size(); i++) {
            JukouDocument document = mDocuments.get(i);
            mSelectedStatusMap.put(document.getFilePath(), false);
        }
    }

    public void setFragmentInstance(Fragment fragment) {
        mFragment = fragment;
    }

    public JukouDocument getSelectedDocument() {
        return mSelectedDocument;
    }

    /**
     * Marks every document whose path equals filePath, so duplicates are all marked. The flag is
     * set on the objects in the list the adapter was given.
     */
    public void setImageEdited(String filePath) {
        for (JukouDocument doc : mDocuments) {
            if (doc.getFilePath().equals(filePath)) {
                doc.setIsEdited(true);
            }
        }
    }
}
