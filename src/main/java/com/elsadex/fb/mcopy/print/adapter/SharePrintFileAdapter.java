/*
 * Shows documents as checkable rows and keeps, for each file path, one selected flag per print
 * frame, so each frame can have its own document picked. getView binds a row. On a click it flips
 * the checkbox and writes the new state for the current frame through updateSelectedStatus, which
 * clears that frame on every other row. It then reports the row and state to the OnItemClick
 * listener. The frame being read and written is mSelectedFrameIndex, set by
 * updateSelectedFrameIndex. After updateAdapter swaps in a new list, callers run
 * updateSelectedStatusList so every listed path has an entry before rows are drawn or selections
 * read.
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

public class SharePrintFileAdapter extends BaseAdapter {
    private static final String TAG = LogHelper.makeLogTag("SharePrintFileAdapter");
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<JukouDocument> mDocuments;
    private boolean mIsScrolling;  // スクロール時のフラグ
    private Fragment mFragment;
    /**
     * Each list is indexed by frame number, so every frame index used must be below the length the
     * list was built with. Key order follows the document list.
     */
    private LinkedHashMap<String, ArrayList<Boolean>> mSelectedStatusMap; // ファイルパスと選択状態のペア
    private int mSelectedFrameIndex = 0; // 選択されているフレーム番号

    public interface OnItemClick {
        public void onNotifyChanged(int position, boolean isSelected);
    }

    /**
     * Called on each row click after the selection is stored. getView calls it directly, so the
     * listener given to the constructor must be non-null before any row is clicked.
     */
    protected SharePrintFileAdapter.OnItemClick mListener = null;

    public SharePrintFileAdapter(
            SharePrintFileAdapter.OnItemClick listener,
            Context context,
            List<JukouDocument> documents,
            int frameNum) {
        super();
        this.mListener = listener;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDocuments = documents;
        // Builds the status map from the initial list, so documents must be non-null here even
        // though getCount tolerates a null list.
        initSelectedStatusMap(frameNum);
    }

    /**
     * Gives every document path a list of frameNum false flags, so with frameNum 3 each path maps
     * to [false, false, false]. Documents sharing a path share one entry, the later put replacing
     * the earlier.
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

    @Override
    public int getCount() {
        // Returns 0 when no list is set, so an adapter without documents shows an empty list.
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
            // Inflates only when the ListView has no recycled row. Recycled rows are rebound
            // below, so the text, thumbnail, checkbox and click listener are all overwritten on
            // each call.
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
        // Loading is requested for every file type, with the flag last passed to setScrolling. The
        // image view is then hidden when the extension cannot be rendered.
        ThumbnailLoader.loadThumbnail(UriHelper.fileToUriString(doc.getFilePath()),
                doc.getFileExt(), thumbnail, mIsScrolling);

        int viewVisibility = ThumbnailLoader.canRenderThumbnail(doc.getFileExt()) ?
                View.VISIBLE : View.GONE;
        thumbnail.setVisibility(viewVisibility);

        // チェックボックスの選択状態表示
        CheckBox selectCheckBox = (CheckBox) view.findViewById(R.id.item_select_checkbox);
        selectCheckBox.setVisibility(View.VISIBLE);
        // The checkbox shows only the current frame's flag, so changing the frame index and
        // redrawing shows that frame's pick instead.
        selectCheckBox.setChecked(getSelectedStatus(position, mSelectedFrameIndex));

        // リスト行選択領域設定
        final View itemSelect = view.findViewById(R.id.list_contents_area);
        // A new listener is set on each bind, so a recycled row acts on the position it now shows,
        // not the one it showed before.
        itemSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelect.setBackgroundResource(R.drawable.image_highlight_blue);

                boolean isChecked = selectCheckBox.isChecked();
                // The new state is read back from the checkbox after toggling, and that value is
                // what gets stored and reported.
                selectCheckBox.setChecked(!isChecked);
                boolean toChecked = selectCheckBox.isChecked();

                // 選択状態の更新
                updateSelectedStatus(position, mSelectedFrameIndex, toChecked);

                // ListViewの再描画通知
                mListener.onNotifyChanged(position, toChecked);
            }
        });

        return view;
    }

    /**
     * Reads the flag for one frame. The path must already be in the map and frameIndex must be
     * below its list length, or the lookup throws.
     */
    private boolean getSelectedStatus(int position, int frameIndex) {
        JukouDocument document = mDocuments.get(position);
        return mSelectedStatusMap.get(document.getFilePath()).get(frameIndex);
    }

    /**
     * Makes the selection exclusive within one frame: the clicked row gets isSelected and every
     * other row gets false at the same index, while other frames are left alone. Example with
     * three rows and frame 1: checking row 2 sets row 2's index 1 to true and rows 0 and 1 to
     * false there. Unchecking the selected row leaves that frame with no selection.
     */
    private void updateSelectedStatus(int position, int frameIndex, boolean isSelected) {
        for (int i = 0; i < mDocuments.size(); i++) {
            JukouDocument document = mDocuments.get(i);
            boolean status;
            ArrayList<Boolean> frameNumList = mSelectedStatusMap.get(document.getFilePath());
            if (i == position) {
                status = isSelected;
                frameNumList.set(frameIndex, status);
                // The list was changed in place, so this put only re-stores the same object, and
                // LinkedHashMap keeps the key's original position.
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

    /**
     * Only swaps the list and leaves the status map untouched, so updateSelectedStatusList must
     * follow before getView or getSelectedDocuments reads a path that is new.
     */
    public void updateAdapter(List<JukouDocument> list) {
        mDocuments = list;
    }

    /**
     * ドキュメントリストに合わせて選択状態マップを同期する
     *
     * @param frameNum
     */
    public void updateSelectedStatusList(int frameNum) {
        // When the list grew, missing paths are appended with frameNum false flags and existing
        // entries are kept, including paths no longer listed. Example: map {A, B} with list [A, B,
        // C] adds only C. Kept lists keep their old length even if frameNum changed.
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
        // Only stored here; it reaches the thumbnail loader on the next getView call.
        mIsScrolling = isScrolling;
    }

    public void updateSelectedFrameIndex(int index) {
        // No bounds check is done, so the index must be below each path's flag count before any
        // row or selection is read.
        mSelectedFrameIndex = index;
    }

    public void setFragmentInstance(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * 選択中のDocumentsのサイズを取得
     */
    public int getSelectedDocumentsCount() {
        // Rebuilds the selected list on each call, so every count costs a full pass over the
        // documents.
        return getSelectedDocuments().size();
    }

    /**
     * 選択中のDocumentsを取得
     */
    public ArrayList<JukouDocument> getSelectedDocuments() {
        // Collects, in list order, the documents whose flag is set for the current frame. Because
        // updateSelectedStatus clears other rows, clicks alone leave at most one document here.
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
