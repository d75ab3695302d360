/*
 * Builds scan file list rows the same way as the imported-file adapter, using the same row layout,
 * but caps selection. Before an unchecked file is checked, JukouHelper.canFileAdded is asked
 * whether one more file may be added; if it refuses, nothing changes. Folder rows here keep their
 * selection flag and clickability as they are. isChecked reads selection from the document at a
 * position. The fragment set through setFragmentInstace is used for both the cap check and the
 * preview.
 */
package com.elsadex.fb.mcopy.scan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UriHelper;

import java.util.List;

/**
 * スキャンファイル一覧表を表すAdapterクラス
 */
public class JukouScanFileListAdapter extends JukouScanFileListBaseAdapter {
    private final static String TAG = LogHelper.makeLogTag("JukouScanFileListAdapter");

    private Fragment mFragment;

    public JukouScanFileListAdapter(final JukouScanFileListBaseAdapter.OnItemClick listener,
                                    final Context context, final List<JukouDocument> importedDocuments) {
        super(listener, context, importedDocuments);
    }

    @Override
    protected View getContentView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            LogHelper.LOGD(TAG, "getView createView");
            // This inflates the same row layout resource as the imported-file adapter.
            convertView = mInflater.inflate(R.layout.list_item_imported_scan_file, null);
        }

        convertView.setTag(String.valueOf(position));
        final JukouDocument doc = getItem(position);

        RelativeLayout listContentArea = convertView.findViewById(R.id.list_contents_area);
        LinearLayout sectionArea = convertView.findViewById(R.id.scan_list_section_area);

        // Folder rows are shown as headers only; the base class's isEnabled already disables them.
        if (doc.isFolder()) {
            listContentArea.setVisibility(View.GONE);
            sectionArea.setVisibility(View.VISIBLE);

            TextView folderName = convertView.findViewById(R.id.scan_list_folder_name);
            folderName.setText(doc.getFileName());
        } else {
            sectionArea.setVisibility(View.GONE);
            listContentArea.setVisibility(View.VISIBLE);

            final TextView itemFileName = convertView.findViewById(R.id.item_file_name);
            final TextView itemLastModified = convertView.findViewById(R.id.item_last_modified);
            itemFileName.setText(doc.getFileName());
            itemLastModified.setText("" + doc.getLastModifiedToFormat());

            // ファイル一覧サムネイルの設定
            final ImageView itemThumbnail = convertView.findViewById(R.id.item_thumbnail);
            // The scroll flag set through setScrolling is passed to the loader with the file URI
            // and extension.
            ThumbnailLoader.loadThumbnail(UriHelper.fileToUriString(doc.getFilePath()), doc.getFileExt(), itemThumbnail, mIsScrolling);

            // プレビューが表示可能の場合、アイコンを表示させる
            final ImageView previewIcon = convertView.findViewById(R.id.item_preview_icon);
            int visibility = ThumbnailLoader.canRenderThumbnail(doc.getFileExt()) ? View.VISIBLE : View.GONE;
            previewIcon.setVisibility(visibility);

            // プレビューへの遷移
            final View goToPreview = convertView.findViewById(R.id.item_go_to_preview);
            goToPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    goToPreview.setBackgroundResource(R.drawable.image_highlight_blue);
                    // mContext is cast to Activity, so the adapter must be built with an Activity
                    // context.
                    JukouHelper.showDocument((Activity)mContext, mFragment, doc, PreviewType.SCAN_PREVIEW);
                }
            });

            final CheckBox itemSelectCheckbox = convertView.findViewById(R.id.item_select_checkbox);
            itemSelectCheckbox.setChecked(getItem(position).isSelected());

            // チェックボックスの選択イベント
            final View itemSelect = convertView.findViewById(R.id.item_select_region);
            itemSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    itemSelect.setBackgroundResource(R.drawable.image_highlight_blue);

                    // The cap applies only when checking. For example, with 3 files selected, a
                    // tap on an unchecked row asks canFileAdded for 4; if that returns false, the
                    // early return leaves the checkbox, document and listener untouched.
                    // Unchecking always proceeds.
                    final boolean checked = itemSelectCheckbox.isChecked();
                    if (!checked && !JukouHelper.canFileAdded(mFragment, getSelectedCount() + 1)) {
                        return;
                    }

                    itemSelectCheckbox.setChecked(!checked);
                    doc.setSelected(!checked);
                    mListener.onNotifyChanged();
                }
            });
        }

        return convertView;
    }

    @Override
    public int getSelectedCount() {
        // Counted afresh from the documents, so the cap check sees selections made since the last
        // bind.
        return getSelectedDocuments().size();
    }

    public boolean isChecked(int position) {
        // Reads the document flag rather than a checkbox view, so it also works for rows not on
        // screen.
        return getItem(position).isSelected();
    }

    public void setFragmentInstace(Fragment fragment) {
        mFragment = fragment;
    }
}
