/*
 * Lists documents with one checkbox each and binds them to numbered frames. The caller picks the
 * current frame with updateSelectedFrameIndex, and a tap in getView either binds the tapped
 * document to that frame or releases it. Two maps hold the shared state: mSelectedStatusMap keeps
 * a checked flag per file path, and mSelectedDocuments maps a frame index to a file path. A tap on
 * a document already bound to a different frame does nothing. Each accepted tap is reported
 * through OnItemClick.onNotifyChanged. updateSelectDocuments, selectItemFrameNum and the clear
 * methods rebuild this state in bulk.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/*
* 配置枚数指定印刷のファイル配置
* */
public class PositioningFileAdapter extends BaseAdapter {
    private static final String TAG = LogHelper.makeLogTag("PositioningFileAdapter");
    // ファイルごとの選択状態
    private LinkedHashMap<String, Boolean> mSelectedStatusMap;
    /**
     * Receives each accepted tap with the row position and the new checked state, after both maps
     * have been updated.
     */
    protected OnItemClick mListener;

    private final LayoutInflater mInflater;
    private final Context mContext;
    private List<JukouDocument> mDocuments;
    /**
     * Forwarded unchanged to ThumbnailLoader.loadThumbnail on every bind.
     */
    private boolean mIsScrolling;
    private Fragment mFragment;
    // タップしたドキュメント
    private JukouDocument mSelectedDocument;
    // 選択したマスの番号
    private int mSelectedFrameIndex;
    // 選んだマスと紐づいたドキュメント
    private HashMap<Integer, String> mSelectedDocuments = new HashMap<>();

    /**
     * The status map is built here from docs, so docs must be non-null at construction even though
     * getCount tolerates a null list later.
     */
    public PositioningFileAdapter(OnItemClick listener, Context context, List<JukouDocument> docs) {
        super();

        mListener = listener;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDocuments = docs;
        // Every path starts unchecked, and no frame is bound yet.
        initSelectedStatusMap();
    }

    /**
     * Documents that share a file path collapse into one entry, so they also share one checked
     * flag.
     */
    private void initSelectedStatusMap() {
        LinkedHashMap<String, Boolean> map = new LinkedHashMap<>();
        for (JukouDocument doc : mDocuments) {
            map.put(doc.getFilePath(), false);
        }
        mSelectedStatusMap = map;
    }

    @Override
    public int getCount() {
        return (mDocuments != null) ? mDocuments.size() : 0;
    }

    @Override
    public JukouDocument getItem(int position) {
        return mDocuments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the text, thumbnail and checkbox below are reassigned on every
        // bind to drop the previous document's values.
        if (convertView == null) {
            LogHelper.LOGD(TAG, "getView createView");
            convertView = mInflater.inflate(R.layout.list_item_local_file, null);
        }

        convertView.setTag(String.valueOf(position));

        final JukouDocument doc = getItem(position);

        TextView filename = (TextView) convertView.findViewById(R.id.item_file_name);
        filename.setText(doc.getFileName());

        TextView filesize = (TextView) convertView.findViewById(R.id.item_last_modified);
        filesize.setText("" + doc.getLastModifiedToSimpleDateFormat("yyyy/MM/dd HH:mm"));

        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.item_thumbnail);
        // The loader gets a URI string built from the path, but visibility depends on the
        // extension alone, so a type that cannot be rendered hides the image view entirely.
        final String fileUrl = UriHelper.fileToUriString(doc.getFilePath());
        ThumbnailLoader.loadThumbnail(fileUrl, doc.getFileExt(), thumbnail, mIsScrolling);
        final boolean canRenderThumbnail = ThumbnailLoader.canRenderThumbnail(doc.getFileExt());
        thumbnail.setVisibility(canRenderThumbnail ? View.VISIBLE : View.GONE);

        final CheckBox selectCheckBox = (CheckBox) convertView.findViewById(R.id.item_select_checkbox);
        selectCheckBox.setVisibility(View.VISIBLE);
        // The checkbox mirrors the status map, not the frame map; paths missing from the map show
        // unchecked.
        selectCheckBox.setChecked(getChecked(doc));

        // 選択したファイルの色変更
        final View itemSelect = convertView.findViewById(R.id.item_select_region);
        View listItem = convertView.findViewById(R.id.list_contents_area);
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A document bound to another frame stays locked here until it is released from
                // that frame.
                if (checkSelectItem(doc)) {
                    // 他マスに登録されているドキュメントの場合
                    return;
                }
                itemSelect.setBackgroundResource(R.drawable.image_highlight_blue);
                // The toggle reads the checkbox rather than the map; the two agree because the
                // checkbox was set from the map when the row was bound.
                boolean checked = !selectCheckBox.isChecked();
                selectCheckBox.setChecked(checked);
                if (checked == true) {
                    mSelectedDocument = doc;
                    // Example: frame 2 is current and holds a.pdf, and the user checks b.pdf;
                    // a.pdf's flag goes false, b.pdf's goes true, and frame 2 now maps to b.pdf.
                    // a.pdf's row shows the change only once it is redrawn.
                    String oldDocumentPath = mSelectedDocuments.get(mSelectedFrameIndex);
                    if (oldDocumentPath != null && !StringUtils.equals(oldDocumentPath, doc.getFilePath())) {
                        // 前選択のセルをオフに戻す！
                        mSelectedStatusMap.put(oldDocumentPath, false);
                    }
                    mSelectedStatusMap.put(doc.getFilePath(), true);
                    // ドキュメントが選択されましたので、マッピングに入れる。
                    mSelectedDocuments.put(mSelectedFrameIndex, doc.getFilePath());
                } else {
                    // Unchecking always clears its flag, but the frame binding is dropped only if
                    // the current frame holds this path.
                    mSelectedDocument = null;
                    mSelectedStatusMap.put(doc.getFilePath(), false);
                    // Unchecking removes the current frame's mapping only when it holds the
                    // tapped document.
                    if (StringUtils.equalsIgnoreCase(mSelectedDocuments.get(mSelectedFrameIndex), doc.getFilePath())) {
                        // ドキュメントのマッピング削除
                        mSelectedDocuments.remove(Integer.valueOf(mSelectedFrameIndex));
                    }
                }
                // Called for both check and uncheck, after all state changes, so the listener sees
                // the final maps.
                mListener.onNotifyChanged(position, checked);
            }
        });
        return convertView;
    }

    /**
     * Any path absent from the map, and a null document, read as unchecked.
     */
    private boolean getChecked(JukouDocument doc) {
        if (mSelectedStatusMap != null && doc != null && mSelectedStatusMap.containsKey(doc.getFilePath())) {
            return mSelectedStatusMap.get(doc.getFilePath());
        }
        return false;
    }

    /**
     * Returns true only when the path is bound to some frame other than the current one. Unbound
     * paths and the current frame's own document can both be toggled.
     */
    private boolean checkSelectItem(JukouDocument doc) {
        if (mSelectedDocuments == null) {
            return false;
        }
        Integer index = getFrameIndex(doc.getFilePath());
        if (index == null) {
            return false;
        }
        // index is unboxed here, so frame numbers are compared by value, not by Integer identity.
        return index != mSelectedFrameIndex;
    }

    /**
     * Linear scan of the frame map that matches paths regardless of case and returns the first hit
     * in HashMap iteration order, or null.
     */
    private Integer getFrameIndex(String docPath) {
        Set<Integer> keys = mSelectedDocuments.keySet();
        for (Integer index : keys) {
            String entry = mSelectedDocuments.get(index);
            if (entry.equalsIgnoreCase(docPath)) {
                return index;
            }
        }
        return null;
    }

    public List<JukouDocument> getDataList() {
        return mDocuments;
    }

    /**
     * Only the list is swapped; the status map keeps its old keys until updateSelectedStatusMap is
     * called.
     */
    public void updateAdapter(List<JukouDocument> docs) {
        mDocuments = docs;
    }

    /**
     * Example: the map is {a:true, b:false, c:false}. With the list [a, d], the size 2 is not
     * above 3, so the map is rebuilt as {a:true, d:false}. With [a, b, c, d], only d is added as
     * false, and any stale keys would remain.
     */
    public void updateSelectedStatusMap() {
        // LinkedHashMap mSelectedStatusMapの中にキーが抜けないように更新するメソッド
        if (mDocuments.size() > mSelectedStatusMap.size()) {
            // 新しくチェックボックス状態管理を追加する
            for (int i = 0; i < mDocuments.size(); i++) {
                JukouDocument doc = mDocuments.get(i);
                if (!mSelectedStatusMap.containsKey(doc.getFilePath())) {
                    mSelectedStatusMap.put(doc.getFilePath(), false);
                }
            }
        } else {
            // 既に存在しないキーをMAPから削除・更新
            LinkedHashMap<String, Boolean> newStatusMap = new LinkedHashMap<>();
            for (int i = 0; i < mDocuments.size(); i++) {
                JukouDocument doc = mDocuments.get(i);
                if (mSelectedStatusMap.containsKey(doc.getFilePath())) {
                    boolean status = mSelectedStatusMap.get(doc.getFilePath());
                    newStatusMap.put(doc.getFilePath(), status);
                } else {
                    newStatusMap.put(doc.getFilePath(), false);
                }
            }
            mSelectedStatusMap = newStatusMap;
        }
    }

    /**
     * Walks the list rather than the map, so results follow list order and flags of paths no
     * longer listed are ignored.
     */
    public ArrayList<JukouDocument> getSelectedDocuments() {
        ArrayList<JukouDocument> selectedDocs = new ArrayList<>();
        for (JukouDocument doc : mDocuments) {
            boolean docSelected = mSelectedStatusMap.get(doc.getFilePath());
            if (docSelected) {
                selectedDocs.add(doc);
            }
        }
        return selectedDocs;
    }

    public int getSelectedDocumentsCount() {
        ArrayList<JukouDocument> selectedDocs = getSelectedDocuments();
        return selectedDocs.size();
    }

    public void setScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    /**
     * Unchecks everything, then checks the first frameCount documents; frame bindings are
     * untouched. Example: with 5 documents and frameCount 3, items 0 to 2 are checked and 3 to 4
     * are not. A frameCount of 0 or less leaves all unchecked.
     */
    public void selectItemFrameNum(int frameCount) {
        if (mDocuments == null || mDocuments.size() <= 0) {
            return;
        }
        clearAllItem();
        for (int i = 0; i < mDocuments.size(); i++) {
            if (i >= frameCount) {
                break;
            }
            JukouDocument doc = mDocuments.get(i);
            mSelectedStatusMap.put(doc.getFilePath(), true);
        }
    }

    /**
     * Only paths in the current list are reset; keys left over from an earlier list keep their
     * flags.
     */
    public void clearAllItem() {
        for (JukouDocument doc : mDocuments) {
            mSelectedStatusMap.put(doc.getFilePath(), false);
        }
    }

    /**
     * Sets the frame that the next tap binds to or releases, and the only frame whose document
     * checkSelectItem lets be toggled.
     */
    public void updateSelectedFrameIndex(int frameIndex) {
        mSelectedFrameIndex = frameIndex;
    }

    public void setFragmentInstance(Fragment fragment) {
        mFragment = fragment;
    }

    public interface OnItemClick {
        public void onNotifyChanged(int position, boolean checked);
    }

    public JukouDocument getSelectedDocument() {
        return mSelectedDocument;
    }

    /**
     * Returns the live map, so changes made by the caller alter the adapter's state directly.
     */
    public HashMap<Integer, String> getSelectedDocumentsMap() {
        return mSelectedDocuments;
    }

    /**
     * Binds document i to frame i for every i below both size and the list length. The current
     * frame is left on the last frame bound. Example: with size 4 and 3 documents, frames 0 to 2
     * are filled and the current frame becomes 2. Checked flags are not touched.
     */
    public void updateSelectDocuments(int size) {
        mSelectedDocuments.clear();
        for (int i = 0; i < size; i++) {
            if (i >= mDocuments.size()) {
                break;
            }
            JukouDocument doc = mDocuments.get(i);
            mSelectedDocuments.put(i, doc.getFilePath());
            mSelectedFrameIndex = i;
        }
    }

    // ドキュメントのマッピングをクリアのみ処理
    public void clearSelectDocuments() {
        // Also resets the current frame to 0, unlike deleteSelectedDocuments. Checked flags stay
        // as they are.
        mSelectedDocuments.clear();
        mSelectedFrameIndex = 0;
    }

    public void deleteSelectedDocuments() {
        // Empties the frame bindings but keeps the current frame index.
        mSelectedDocuments.clear();
    }
}
