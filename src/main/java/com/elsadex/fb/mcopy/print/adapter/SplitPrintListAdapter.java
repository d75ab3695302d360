/*
 * Lists documents as checkable rows and keeps, for each file path, one selected flag per frame, so
 * clicks leave each frame with at most one document picked. On a click, getView flips the checkbox
 * and records the checked document in mSelectedDocument, or clears it. It then writes the state
 * for the current frame through updateSelectedStatus, which clears that frame on all other rows,
 * and notifies the OnItemClick listener with the row and state. mSelectedFrameIndex picks the
 * frame being edited. After updateAdapter, updateSelectedStatusList must run so every listed path
 * has flags.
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

public class SplitPrintListAdapter extends BaseAdapter {
    private static final String TAG = LogHelper.makeLogTag("SplitPrintListAdapter");
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<JukouDocument> mDocuments;
    private boolean mIsScrolling;  // スクロール時のフラグ
    private Fragment mFragment;
    /**
     * The document last checked by a click, reset to null whenever any row is unchecked. It is not
     * tied to a frame, so changing the frame index leaves it as it is.
     */
    private JukouDocument mSelectedDocument;
    private LinkedHashMap<String, ArrayList<Boolean>> mSelectedStatusMap; // ファイルパスと選択状態のペア
    private int mSelectedFrameIndex = 0; // 選択されているフレーム番号

    public interface OnItemClick {
        public void onNotifyChanged(int position, boolean isSelected);
    }

    /**
     * Called after each stored click. The single-argument constructor leaves it null, so rows must
     * come from an instance built with a listener.
     */
    protected OnItemClick mListener = null;

    public SplitPrintListAdapter(
            OnItemClick listener,
            Context context,
            List<JukouDocument> documents,
            int frameNum) {
        super();
        mListener = listener;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDocuments = documents;
        // Requires a non-null list; frameNum sets how many flags each path gets.
        initSelectedStatusMap(frameNum);
    }

    /**
     * With frameNum 2, every path starts as [false, false]. Documents sharing a path share one
     * entry.
     */
    private void initSelectedStatusMap(int frameNum) {
        LinkedHashMap<String, ArrayList<Boolean>> selectedStatusMap = new LinkedHashMap<>();
        for (JukouDocument document : mDocuments) {
            ArrayList<Boolean> frameNumList = new ArrayList<>();
            for (int i = 0; i < frameNum; i++) {
                frameNumList.add(false);
            }
            selectedStatusMap.put(document.getFilePath(), frameNumList);
        }
        mSelectedStatusMap = selectedStatusMap;
    }

    /**
     * リスナーとコンテキストを持たないコンストラクタ（選択状態マップは初期化しない）
     *
     * @param documents
     */
    public SplitPrintListAdapter(List<JukouDocument> documents) {
        super();
        mListener = null;
        mContext = null;
        mInflater = null;
        // mSelectedStatusMap stays null, so only members that do not read it, such as getCount,
        // getItem and getDataList, work on this instance.
        mDocuments = documents;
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
            // Inflates only when no recycled row is given. Every field and the click listener are
            // rebound below on each call.
            view = mInflater.inflate(R.layout.list_item_doc_file, null);
        }

        // positionをタグとしてセット
        view.setTag(String.valueOf(position));

        // positionからアイテムを取得
        final JukouDocument document = getItem(position);

        // 表示の更新
        TextView txtFileName = (TextView) view.findViewById(R.id.item_file_name);
        txtFileName.setText(document.getFileName());

        TextView txtLastModified = (TextView) view.findViewById(R.id.item_last_modified);
        txtLastModified.setText("" + document.getLastModifiedToSimpleDateFormat("yyyy/MM/dd HH:mm"));

        // サムネイル表示
        ImageView thumbnail = (ImageView) view.findViewById(R.id.item_thumbnail);
        // Thumbnail visibility is not changed here, so the layout's own setting applies to every
        // file type.
        ThumbnailLoader.loadThumbnail(
                UriHelper.fileToUriString(document.getFilePath()),
                document.getFileExt(),
                thumbnail,
                mIsScrolling);

        // チェックボックスの選択状態表示
        CheckBox selectCheckBox = (CheckBox) view.findViewById(R.id.item_select_checkbox);
        selectCheckBox.setVisibility(View.VISIBLE);
        // Shows only the current frame's flag, so switching frames and redrawing shows that
        // frame's pick.
        selectCheckBox.setChecked(getSelectedStatus(position, mSelectedFrameIndex));

        // リスト行選択領域設定
        final View itemSelect = view.findViewById(R.id.list_contents_area);
        // A new listener is set on each bind, so a recycled row acts on its current position and
        // document.
        itemSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelect.setBackgroundResource(R.drawable.image_highlight_blue);

                boolean isChecked = selectCheckBox.isChecked();
                selectCheckBox.setChecked(!isChecked);
                // The state is read back after toggling and is what gets recorded, stored and
                // reported.
                boolean toChecked = selectCheckBox.isChecked();

                // 選択状態の更新
                if(toChecked){
                    // Checking another row replaces the recorded document, matching the exclusive
                    // selection written below.
                    mSelectedDocument = document;
                } else{
                    // Unchecking any row clears it, even when a different document was recorded
                    // for another frame.
                    mSelectedDocument = null;
                }
                updateSelectedStatus(position, mSelectedFrameIndex, toChecked);

                // ListViewの再描画通知
                mListener.onNotifyChanged(position, toChecked);

            }
        });

        return view;
    }

    /**
     * The path must be in the map and frameIndex below its flag count, or the lookup throws.
     */
    private boolean getSelectedStatus(int position, int frameIndex) {
        JukouDocument document = mDocuments.get(position);
        return mSelectedStatusMap.get(document.getFilePath()).get(frameIndex);
    }

    /**
     * Keeps one selection per frame: the clicked row gets isSelected and every other row gets
     * false at the same index, while other frames stay as they were. Example with frame 0 and rows
     * A, B, C: checking B gives B index 0 true and A and C index 0 false.
     */
    private void updateSelectedStatus(int position, int frameIndex, boolean isSelected) {
        for (int i = 0; i < mDocuments.size(); i++) {
            JukouDocument document = mDocuments.get(i);
            boolean status;
            ArrayList<Boolean> frameNumList = mSelectedStatusMap.get(document.getFilePath());
            if (i == position) {
                status = isSelected;
                frameNumList.set(frameIndex, status);
                // The list was modified in place, so this put re-stores the same object and the
                // key keeps its position.
                mSelectedStatusMap.put(document.getFilePath(), frameNumList);
            } else {
                status = false;
                frameNumList.set(frameIndex, status);
                mSelectedStatusMap.put(document.getFilePath(), frameNumList);
            }
        }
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
        // Leaves the status map as it is, so updateSelectedStatusList must follow before paths new
        // to the list are read.
        mDocuments = list;
    }

    /**
     * ドキュメントリストに合わせて選択状態マップを同期する
     *
     * @param frameNum
     */
    public void updateSelectedStatusList(int frameNum) {
        // When the list grew, missing paths are appended with frameNum false flags and nothing is
        // removed. Example: map {A, B} with list [A, B, C] adds only C. Existing lists keep their
        // old length even if frameNum changed.
        if (mDocuments.size() > mSelectedStatusMap.size()) {
            for (int i = 0; i < mDocuments.size(); i++) {
                JukouDocument document = mDocuments.get(i);
                if (!mSelectedStatusMap.containsKey(document.getFilePath())) {
                    ArrayList<Boolean> frameNumList = new ArrayList<>();
                    for (int j = 0; j < frameNum; j++) {
                        frameNumList.add(false);
                    }
                    mSelectedStatusMap.put(document.getFilePath(), frameNumList);
                }
            }
        } else { //mDocuments.size() <= mSelectedStatusMap.size()
            // Keeps only entries whose path is still listed, in the new list's order, and adds
            // entries for paths not seen before.
            LinkedHashMap<String, ArrayList<Boolean>> tempSelectedStatusMap = new LinkedHashMap<>();
            for (int i = 0; i < mDocuments.size(); i++) {
                JukouDocument document = mDocuments.get(i);
                if (mSelectedStatusMap.containsKey(document.getFilePath())) {
                    ArrayList<Boolean> selectedStatusList = mSelectedStatusMap.get(document.getFilePath());
                    tempSelectedStatusMap.put(document.getFilePath(), selectedStatusList);
                } else {
                    ArrayList<Boolean> frameNumList = new ArrayList<>();
                    for (int j = 0; j < frameNum; j++) {
                        frameNumList.add(false);
                    }
                    tempSelectedStatusMap.put(document.getFilePath(), frameNumList);
                }
            }
            mSelectedStatusMap = tempSelectedStatusMap;
        }
    }

    /**
     * スクロール時にサムネイル処理をストップしたい時に使用するフラグ
     */
    public void setScrolling(boolean isScrolling) {
        // Stored only; it is passed to the thumbnail loader on the next getView call.
        mIsScrolling = isScrolling;
    }

    public void updateSelectedFrameIndex(int index) {
        // Not range-checked, so the index must be below every path's flag count before rows or
        // selections are read.
        mSelectedFrameIndex = index;
    }


    public void setFragmentInstance(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * 選択中のDocumentsのサイズを取得
     */
    public int getSelectedDocumentsCount() {
        // Rebuilds the selected list, costing one pass over all documents per call.
        return getSelectedDocuments().size();
    }

    /**
     * 選択中のDocumentsを取得
     */
    public ArrayList<JukouDocument> getSelectedDocuments() {
        // Returns, in list order, the documents flagged for the current frame. With clicks as the
        // only writer, that is at most one document.
        ArrayList<JukouDocument> selectedDocuments = new ArrayList<>();
        for (JukouDocument document : mDocuments) {
            boolean isSelected = mSelectedStatusMap.get(document.getFilePath()).get(mSelectedFrameIndex);
            if (isSelected) {
                selectedDocuments.add(document);
            }
        }
        return selectedDocuments;
    }
}
