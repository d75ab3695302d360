/*
 * Shows photos with their saved print options as read-only rows. It keeps documents and options as
 * parallel lists and pairs them by index into a map keyed by file path; each row finds its option
 * through the document's path. A row shows the smooth-skin and date states as text, an edit mark,
 * the sheet count in a disabled spinner and a thumbnail. getPhotoSheets adds up the sheets over
 * the options list, not over the map.
 */
package com.elsadex.fb.mcopy.saved.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.BasePrintOptions;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UriHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SavedPhotoPrintDetailListAdapter extends BaseAdapter {
    private static final String TAG = LogHelper.makeLogTag("SavedPhotoPrintDetailListAdapter");

    private final LayoutInflater mInflater;
    /**
     * Keyed by file path, so if two documents share a path the later option overwrites the
     * earlier, and both rows show it.
     */
    private LinkedHashMap<String, PhotoPrintOptions> mPhotoPrintOptionsMap;
    private ArrayList<JukouDocument> mDocuments;
    /**
     * Kept next to the map so the sheet total counts every option, including any that a duplicate
     * path hides in the map.
     */
    private ArrayList<PhotoPrintOptions> mPrintOptions;
    private boolean mIsScrolling;

    public SavedPhotoPrintDetailListAdapter(Context context, ArrayList<JukouDocument> documents, ArrayList<PhotoPrintOptions> options) {
        mInflater = LayoutInflater.from(context);
        // The constructor uses the same path as updates, so the map is always built from the
        // current pair of lists.
        updateAdapter(documents, options);
    }

    /**
     * Pairs the i-th document with the i-th option. mDocuments must already be set, and options
     * needs at least as many entries as documents, or get throws; extra options never reach the
     * map.
     */
    private void initPhotoPrintOptions(ArrayList<PhotoPrintOptions> options) {
        LinkedHashMap<String, PhotoPrintOptions> map = new LinkedHashMap<>();
        int i = 0;
        for (JukouDocument item : mDocuments) {
            // For example, documents [a.jpg, b.jpg] with options [o1, o2] give the map {a.jpg: o1,
            // b.jpg: o2}.
            map.put(item.getFilePath(), options.get(i));
            i++;
        }
        mPhotoPrintOptionsMap = map;
    }

    @Override
    public int getCount() {
        return mDocuments != null ? mDocuments.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public JukouDocument getItem(int i) {
        return mDocuments.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LogHelper.LOGD(TAG, "getView createView");
            convertView = mInflater.inflate(R.layout.list_item_photo_print_selected_layout, null);
        }

        // Views are recycled, so the position tag is set again on every bind.
        convertView.setTag(String.valueOf(position));

        JukouDocument item = getItem(position);
        // The option is looked up through the document's path, not taken by index from
        // mPrintOptions.
        PhotoPrintOptions option = getOption(position);

        CheckBox chkSelected = convertView.findViewById(R.id.item_select_checkbox);
        chkSelected.setVisibility(View.INVISIBLE);

        TextView smoothSkin = convertView.findViewById(R.id.item_smooth_skin);
        // Each flag picks one of two string resources instead of a checkbox, which keeps the row
        // read-only.
        if (option.isCanApplySmoothSkin()) {
            smoothSkin.setText(AppBean.getContext().getString(R.string.set_item_smooth_skin_on));
        } else {
            smoothSkin.setText(AppBean.getContext().getString(R.string.set_item_smooth_skin_off));
        }

        TextView chkShowDate = convertView.findViewById(R.id.item_show_date);
        if (option.isCanApplyDate()) {
            chkShowDate.setText(AppBean.getContext().getString(R.string.set_item_show_date_on));
        } else {
            chkShowDate.setText(AppBean.getContext().getString(R.string.set_item_show_date_off));
        }

        ImageView isEdit = convertView.findViewById(R.id.item_edit_mark);
        // INVISIBLE keeps the mark's space, so rows with and without edits line up.
        isEdit.setVisibility(option.isEdit() ? View.VISIBLE : View.INVISIBLE);

        Spinner spn = convertView.findViewById(R.id.page_count_spinner);
        // Disabled so the saved sheet count can be seen but not changed here.
        spn.setEnabled(false);
        // The spinner position is sheets minus one, so 3 sheets selects position 2; the sheet
        // count must be at least 1 to give a valid position.
        spn.setSelection(option.getSheets() - 1);

        ImageView imgThumbnail = convertView.findViewById(R.id.item_thumbnail);
        // The path becomes a URI string and is loaded with its extension and the current scrolling
        // flag.
        ThumbnailLoader.loadThumbnail(UriHelper.fileToUriString(item.getFilePath()), item.getFileExt(), imgThumbnail, mIsScrolling);

        return convertView;
    }

    public void updateAdapter(ArrayList<JukouDocument> documents, ArrayList<PhotoPrintOptions> options) {
        this.mDocuments = documents;
        this.mPrintOptions = options;
        // The map is rebuilt right after both lists are set, because initPhotoPrintOptions reads
        // mDocuments.
        initPhotoPrintOptions(options);
    }

    public void setScrolling(boolean scrolling) {
        mIsScrolling = scrolling;
    }

    public PhotoPrintOptions getOption(int position) {
        JukouDocument document = mDocuments.get(position);
        return mPhotoPrintOptionsMap.get(document.getFilePath());
    }

    public int getPhotoSheets() {
        // For example, options with 2, 1 and 3 sheets give 6; an empty list gives 0.
        return mPrintOptions.stream().mapToInt(BasePrintOptions::getSheets).sum();
    }

}
