/*
 * Backs a list view of photo files picked for printing, keeping one selection flag and one set of
 * print options per document in two maps keyed by the document's original file path, so state
 * follows a file rather than a row position. The constructor wraps each document, gives every path
 * default options, then merges and persists the saved selection map from app settings. Each row's
 * checkbox, labels, copies spinner and thumbnail are bound from those maps, and a tap either
 * toggles selection or opens a settings activity through the fragment given by
 * setFragmentInstance. Every user change in a row ends with a call to the listener's
 * onNotifyChanged. updateAdapter replaces only the document list, so the maps change only when
 * updateSelectStatusMap and updatePrintOptionsMap are called.
 */
package com.elsadex.fb.mcopy.print.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.activities.PhotoPrintSettingActivity;
import com.elsadex.fb.mcopy.print.activities.SquarePrintSettingActivity;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UriHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoPrintFileListAdapter extends BaseAdapter {

    private static final String TAG = LogHelper
            .makeLogTag(PhotoPrintFileListAdapter.class.getSimpleName());

    private final LayoutInflater mInflater;
    private final Context mContext;

    /**
     * Rows in display order, and every position argument in this class indexes into this list.
     * Each item's map key is getOriginalDocument().getFilePath(), which edits never change.
     */
    private ArrayList<EditDocumentInfo> mDocuments;

    /**
     * Path to selected flag, read by getView and the selection getters and written back to app
     * settings. clearSelectedFiles and the larger-map branch of updateSelectStatusMap replace the
     * object rather than changing it.
     */
    private HashMap<String, Boolean> mSelectedStatusMap;
    /**
     * Path to options. The spinner, setSelectedOption and ApplyPhotoPrintOptions change these
     * objects in place, so a reference fetched earlier sees later changes until the map is
     * rebuilt.
     */
    private HashMap<String, PhotoPrintOptions> mPhotoPrintOptionsMap;

    /**
     * Holds only the spinner of the row bound last; the spinner's listener finds its row through
     * the tag, not through this field.
     */
    private Spinner mCopies;

    /**
     * Passed through to ThumbnailLoader on every bind.
     */
    private boolean mIsScrolling;

    /**
     * Must be set before any thumbnail tap, because that click starts the settings activity
     * through this fragment.
     */
    private Fragment mFragment;

    /**
     * Called with the row position after a copies change, a thumbnail tap or a selection toggle.
     */
    public interface OnItemClick {

        void onNotifyChanged(int position);
    }

    protected OnItemClick mListener;

    public PhotoPrintFileListAdapter(OnItemClick listener, Context context,
                                     List<JukouDocument> docList) {

        mListener = listener;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        ArrayList<EditDocumentInfo> tempArrayList = new ArrayList<EditDocumentInfo>();
        for (JukouDocument doc : docList) {
            EditDocumentInfo docUnit = new EditDocumentInfo(doc);
            tempArrayList.add(docUnit);
        }

        mDocuments = tempArrayList;

        // Options come first, then selection; both read mDocuments, so the list must be assigned
        // before either call.
        initPhotoPrintOptions();
        initSelectedStatus();
    }

    /**
     * An empty saved map means nothing has been stored yet, so every document starts selected. The
     * saved map object itself is filled and then used as the live map. A non-empty saved map keeps
     * its states, gains any missing path as selected, and may still hold paths outside this list
     * until updateSelectStatusMap trims them.
     */
    private void initSelectedStatus() {

        HashMap<String, Boolean> listSelectedStatusMap = new HashMap<String, Boolean>();
        HashMap<String, Boolean> storedSelectedStatusMap = AppBean.getAppSettings().getSavedFileHashMap();

        for (EditDocumentInfo docInfo : mDocuments) {
            if (!storedSelectedStatusMap.containsKey(docInfo.getOriginalDocument().getFilePath())) {
                storedSelectedStatusMap.put(docInfo.getOriginalDocument().getFilePath(), true);
            }
        }

        listSelectedStatusMap = storedSelectedStatusMap;

        mSelectedStatusMap = listSelectedStatusMap;

        AppBean.getAppSettings().updateSavedFileHashMap(mSelectedStatusMap);
    }

    /**
     * Every path starts with a fresh default PhotoPrintOptions. Documents sharing a path collapse
     * into one entry and so share one options object.
     */
    private void initPhotoPrintOptions() {

        HashMap<String, PhotoPrintOptions> listOptionsMap = new HashMap<String, PhotoPrintOptions>();

        for (EditDocumentInfo docInfo : mDocuments) {

            listOptionsMap.put(docInfo.getOriginalDocument().getFilePath(), new PhotoPrintOptions());
        }

        mPhotoPrintOptionsMap = listOptionsMap;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return mDocuments == null ? 0 : mDocuments.size();
    }

    @Override
    public EditDocumentInfo getItem(int position) {

        return mDocuments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with a document when updateAdapter reorders
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled views are reused, so every label, listener and tag below is reset on each bind;
        // skipping any of them would leave a value from another row.
        if ((convertView == null)) {

            LogHelper.LOGD(TAG, "getView createView");

            convertView = mInflater.inflate(
                    R.layout.list_item_photo_print_selected_layout, null);
        }

        convertView.setTag(String.valueOf(position));

        final EditDocumentInfo docInfo = getItem(position);
        final PhotoPrintOptions options = getSelectedOption(position);

        final CheckBox selectCheckBox = (CheckBox) convertView
                .findViewById(R.id.item_select_checkbox);

        selectCheckBox.setVisibility(View.VISIBLE);

        // A path missing from the selection map shows as unchecked.
        selectCheckBox.setChecked(getSelectedStatus(position));

        TextView skin = (TextView) convertView
                .findViewById(R.id.item_smooth_skin);

        if (options.isCanApplySmoothSkin()) {
            skin.setText(AppBean.getContext().getString(R.string.set_item_smooth_skin_on));
        } else {
            skin.setText(AppBean.getContext().getString(R.string.set_item_smooth_skin_off));
        }

        TextView date = (TextView) convertView.findViewById(R.id.item_show_date);

        if (options.isCanApplyDate()) {
            date.setText(AppBean.getContext().getString(R.string.set_item_show_date_on));
        } else {
            date.setText(AppBean.getContext().getString(R.string.set_item_show_date_off));
        }

        ImageView editMark = (ImageView) convertView.findViewById(R.id.item_edit_mark);

        if (options.isEdit()) {
            editMark.setVisibility(View.VISIBLE);
        } else {
            editMark.setVisibility(View.GONE);
        }

        mCopies = (Spinner) convertView.findViewById(R.id.page_count_spinner);
        // The tag is refreshed on every bind, so a recycled spinner reports the row it shows now
        // rather than the row it was first made for.
        mCopies.setTag(position);

        // Spinner index 0 stands for one sheet, so 3 sheets selects index 2; the listener undoes
        // this by parsing the chosen item's text.
        mCopies.setSelection(options.getSheets() - 1);

        mCopies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {

                Spinner spinner = (Spinner) parent;

                // The chosen item is a String of the sheet count, e.g. "2", which parseInt turns
                // into 2 for setSheets.
                String pageCount = (String) spinner.getSelectedItem();
                int currentPosition = (int) spinner.getTag();

                EditDocumentInfo info = getItem(currentPosition);

                // The options are looked up by path again here instead of using the ones captured
                // at bind time, so the change lands on whatever object the map holds now.
                PhotoPrintOptions options = mPhotoPrintOptionsMap.get(info
                        .getOriginalDocument().getFilePath());

                options.setSheets(Integer.parseInt(pageCount));

                mPhotoPrintOptionsMap.put(info.getOriginalDocument()
                        .getFilePath(), options);

                mListener.onNotifyChanged(currentPosition);
            }

            public void onNothingSelected(AdapterView view) {
            }
        });

        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.item_thumbnail);

        // Shows the edited copy when one exists and falls back to the original file otherwise.
        JukouDocument doc = getEditDocument(docInfo);

        ThumbnailLoader.loadThumbnail(
                UriHelper.fileToUriString(doc.getFilePath()), doc.getFileExt(),
                imageView, mIsScrolling);

        // This is the same thumbnail view as imageView, which serves as the tap target for opening
        // the settings screen.
        final View tmpView = convertView.findViewById(R.id.item_thumbnail);

        View.OnClickListener gotoEdit = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The highlight is set on tap and nothing in this class clears it.
                tmpView.setBackgroundResource(R.drawable.image_highlight_blue);

                Intent intent;

                // The app-wide sub-service type, not anything in this row, decides which settings
                // screen opens.
                if (AppBean.getAppSettings().getPhotoPrintSettings().getSubServiceType() == PhotoPrintSettings.SubServiceType.SquarePrint) {

                    intent = new Intent(mContext.getApplicationContext(),
                            SquarePrintSettingActivity.class);

                } else {
                    intent = new Intent(mContext.getApplicationContext(),
                            PhotoPrintSettingActivity.class);
                }

                JukouDocument doc = mDocuments.get(position)
                        .getOriginalDocument();

                float[] matrix = mDocuments.get(position).getMatrixValue();

                // The original document is sent even if an edited copy exists, together with the
                // last matrix so the editor can restore its transform.
                intent.putExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", doc);
                intent.putExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", options);
                intent.putExtra("INTENT_KEY_EDIT_MATRIX",
                        matrix);

                // Request code 5 goes to the fragment, which handles the result and can then call
                // updateEditDocumentInfo and setSelectedOption.
                mFragment.startActivityForResult(intent, 5);

                mListener.onNotifyChanged(position);
            }
        };

        tmpView.setOnClickListener(gotoEdit);

        final View itemSelect = convertView
                .findViewById(R.id.item_select_region);

        View contentsRegion = convertView.findViewById(R.id.list_contents_area);

        // Toggles from the checkbox's current state instead of the map, so the map receives the
        // checkbox value inverted.
        View.OnClickListener selectedOrUnselected = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemSelect.setBackgroundResource(R.drawable.image_highlight_blue);

                boolean isSelected = selectCheckBox.isChecked();
                selectCheckBox.setChecked(!isSelected);

                // updateSelectedStatus writes only paths already in the map; for an unknown path
                // the checkbox flips while the stored state stays unselected.
                updateSelectedStatus(position, !isSelected);

                mListener.onNotifyChanged(position);
            }
        };

        contentsRegion.setOnClickListener(selectedOrUnselected);

        return convertView;
    }

    /**
     * Replaces the map with one holding only listed paths, all false. Unlike the other writers it
     * does not save to app settings, so the saved map keeps its old states.
     */
    public void clearSelectedFiles() {

        HashMap<String, Boolean> selectedStatusMap = new HashMap<String, Boolean>();

        for (EditDocumentInfo docInfo : mDocuments) {

            selectedStatusMap.put(docInfo.getOriginalDocument().getFilePath(), false);
        }

        mSelectedStatusMap = selectedStatusMap;
    }

    public List<JukouDocument> getDataList() {

        return getOriginalDocumentList(mDocuments);
    }

    /**
     * Wrappers are reused by original path, so edits and matrices carry over to the new list,
     * while new paths get fresh wrappers. Neither map is touched and notifyDataSetChanged is not
     * called here.
     */
    public void updateAdapter(List<JukouDocument> docList) {

        ArrayList<EditDocumentInfo> tempArrayList = new ArrayList<EditDocumentInfo>();
        for (JukouDocument doc : docList) {

            EditDocumentInfo tempDocUnit = findEditDocumentInfo(doc);

            if (tempDocUnit != null) {

                tempArrayList.add(tempDocUnit);

            } else {

                EditDocumentInfo docUnit = new EditDocumentInfo(doc);
                tempArrayList.add(docUnit);
            }
        }

        mDocuments = tempArrayList;
    }

    /**
     * Reconciles the selection map with the list by size. A map at least as large is rebuilt from
     * the listed paths while keeping their states, e.g. 5 entries for 3 documents leaves those 3,
     * and listed paths it lacks are added as selected. A smaller map gets the missing paths added
     * as selected.
     */
    public void updateSelectStatusMap() {

        if (mSelectedStatusMap.size() >= mDocuments.size()) {

            HashMap<String, Boolean> listSelectedStatusMap = new HashMap<String, Boolean>();

            for (EditDocumentInfo docInfo : mDocuments) {

                if (mSelectedStatusMap.containsKey(docInfo
                        .getOriginalDocument().getFilePath())) {

                    Boolean selectedStatus = mSelectedStatusMap.get(docInfo
                            .getOriginalDocument().getFilePath());
                    listSelectedStatusMap.put(docInfo.getOriginalDocument()
                            .getFilePath(), selectedStatus);
                } else {

                    listSelectedStatusMap.put(docInfo.getOriginalDocument()
                            .getFilePath(), true);
                }
            }

            mSelectedStatusMap = listSelectedStatusMap;

        } else {

            for (EditDocumentInfo docInfo : mDocuments) {

                if (!mSelectedStatusMap.containsKey(docInfo
                        .getOriginalDocument().getFilePath())) {

                    mSelectedStatusMap.put(docInfo.getOriginalDocument()
                            .getFilePath(), true);
                }
            }
        }

        AppBean.getAppSettings().updateSavedFileHashMap(mSelectedStatusMap);
    }

    /**
     * Same size rule as updateSelectStatusMap, with default options in place of true. With 5
     * entries and 3 listed paths it keeps just those 3; with 2 entries and 3 paths it adds the
     * missing one and keeps any stale entries.
     */
    public void updatePrintOptionsMap() {

        if (mPhotoPrintOptionsMap.size() >= mDocuments.size()) {

            HashMap<String, PhotoPrintOptions> listOptionsMap = new HashMap<String, PhotoPrintOptions>();

            for (EditDocumentInfo docInfo : mDocuments) {

                if (mPhotoPrintOptionsMap.containsKey(docInfo
                        .getOriginalDocument().getFilePath())) {

                    PhotoPrintOptions options = mPhotoPrintOptionsMap
                            .get(docInfo.getOriginalDocument().getFilePath());
                    listOptionsMap.put(docInfo.getOriginalDocument()
                            .getFilePath(), options);
                } else {

                    listOptionsMap.put(docInfo.getOriginalDocument()
                            .getFilePath(), new PhotoPrintOptions());
                }
            }

            mPhotoPrintOptionsMap = listOptionsMap;

        } else {

            for (EditDocumentInfo docInfo : mDocuments) {

                if (!mPhotoPrintOptionsMap.containsKey(docInfo
                        .getOriginalDocument().getFilePath())) {

                    mPhotoPrintOptionsMap.put(docInfo.getOriginalDocument()
                            .getFilePath(), new PhotoPrintOptions());
                }
            }
        }
    }

    /**
     * Copies the given values onto every options object in the map, including paths no longer
     * listed. isEdit can only go from false to true here, so an edited mark is never cleared.
     */
    public void ApplyPhotoPrintOptions(PhotoPrintOptions options) {

        for (Map.Entry<String, PhotoPrintOptions> entry : mPhotoPrintOptionsMap
                .entrySet()) {

            String key = entry.getKey();

            mPhotoPrintOptionsMap.get(key).setSheets(options.getSheets());
            mPhotoPrintOptionsMap.get(key).setCanApplyDate(
                    options.isCanApplyDate());
            mPhotoPrintOptionsMap.get(key).setCanApplySmoothSkin(
                    options.isCanApplySmoothSkin());
            mPhotoPrintOptionsMap.get(key).setSquarePrintType(
                    options.getSquarePrintType());
            mPhotoPrintOptionsMap.get(key).setCanUseCutLine(
                    options.isCanUseCutLine());
            if (!mPhotoPrintOptionsMap.get(key).isEdit()) {
                mPhotoPrintOptionsMap.get(key).setIsEdit(options.isEdit());
            }
        }
    }

    /**
     * Linear scan returning the first wrapper whose original path matches, or null when the list
     * is empty or has no match.
     */
    private EditDocumentInfo findEditDocumentInfo(JukouDocument doc) {

        if (mDocuments == null || mDocuments.size() <= 0) {

            return null;
        }

        for (EditDocumentInfo editDocumentInfo : mDocuments) {

            if (editDocumentInfo.getOriginalDocument().getFilePath()
                    .equals(doc.getFilePath())) {

                return editDocumentInfo;
            }
        }

        return null;
    }

    /**
     * Follows list order and skips paths absent from the map. Unlike getSelectedDocumentInfoList
     * it has no try block and no Boolean.TRUE.equals check.
     */
    public ArrayList<EditDocumentInfo> getSelectedDocuments() {

        ArrayList<EditDocumentInfo> selectedDocList = new ArrayList<EditDocumentInfo>();

        for (EditDocumentInfo docInfo : mDocuments) {

            if (!mSelectedStatusMap.containsKey(docInfo.getOriginalDocument()
                    .getFilePath())) {

                continue;
            }

            if (mSelectedStatusMap.get(docInfo.getOriginalDocument()
                    .getFilePath()) == true) {

                selectedDocList.add(docInfo);
            }
        }

        return selectedDocList;
    }

    /**
     * Builds the whole selected list on each call only to count it.
     */
    public int getSelectedDocumentsCount() {

        return getSelectedDocuments().size();
    }

    public void setScrolling(boolean isScrolling) {

        mIsScrolling = isScrolling;
    }

    public void setFragmentInstance(Fragment fragment) {

        mFragment = fragment;

    }

    /**
     * Returns the live object from the map, or null when the path has no entry, for example after
     * deleteSelectedOption.
     */
    public PhotoPrintOptions getSelectedOption(int position) {

        EditDocumentInfo docInfo = mDocuments.get(position);

        return mPhotoPrintOptionsMap.get(docInfo.getOriginalDocument()
                .getFilePath());
    }

    /**
     * Copies fields into the existing object instead of replacing it, so references held elsewhere
     * see the new values. isEdit is set only when the incoming one is true.
     */
    public void setSelectedOption(int position, PhotoPrintOptions option) {

        EditDocumentInfo docInfo = mDocuments.get(position);

        PhotoPrintOptions curOption = mPhotoPrintOptionsMap.get(docInfo
                .getOriginalDocument().getFilePath());

        curOption.setSheets(option.getSheets());
        curOption.setCanApplyDate(option.isCanApplyDate());
        curOption.setCanApplySmoothSkin(option.isCanApplySmoothSkin());
        curOption.setSquarePrintType(option.getSquarePrintType());
        curOption.setCanUseCutLine(option.isCanUseCutLine());

        if (option.isEdit()) {

            curOption.setIsEdit(true);
        }
    }

    /**
     * After this, getSelectedOption returns null for the position until updatePrintOptionsMap adds
     * a default entry again.
     */
    public void deleteSelectedOption(int position) {

        EditDocumentInfo docInfo = mDocuments.get(position);

        mPhotoPrintOptionsMap.remove(docInfo.getOriginalDocument()
                .getFilePath());
    }

    private ArrayList<JukouDocument> getOriginalDocumentList(
            ArrayList<EditDocumentInfo> editDocList) {

        ArrayList<JukouDocument> documentList = new ArrayList<JukouDocument>();

        for (EditDocumentInfo editDoc : editDocList) {

            documentList.add(editDoc.getOriginalDocument());
        }

        return documentList;
    }

    /**
     * An exception during the scan is logged and the items gathered so far are returned.
     */
    public ArrayList<EditDocumentInfo> getSelectedDocumentInfoList() {

        ArrayList<EditDocumentInfo> selectedList = new ArrayList<EditDocumentInfo>();

        try {

            // A path missing from the map reads as unselected.
            for (EditDocumentInfo docInfo : mDocuments) {

                boolean isSelected = Boolean.TRUE.equals(mSelectedStatusMap.get(docInfo
                        .getOriginalDocument().getFilePath()));

                if (isSelected) {

                    selectedList.add(docInfo);
                }
            }

        } catch (Exception e) {

            LogHelper.LOGW(TAG, "getSelectedDocumentInfoList:", e);
        }

        return selectedList;
    }

    /**
     * Selected items as their original, unedited documents.
     */
    public ArrayList<JukouDocument> getSelectedOriginalDocumentList() {

        ArrayList<JukouDocument> selectedList = new ArrayList<JukouDocument>();

        ArrayList<EditDocumentInfo> editInfoList = getSelectedDocumentInfoList();

        for (EditDocumentInfo docInfo : editInfoList) {

            selectedList.add(docInfo.getOriginalDocument());
        }

        return selectedList;
    }

    /**
     * Selected items as the edited copy where one exists, otherwise the original.
     */
    public ArrayList<JukouDocument> getSelectedEditDocumentList() {

        ArrayList<JukouDocument> selectedList = new ArrayList<JukouDocument>();

        ArrayList<EditDocumentInfo> editInfoList = getSelectedDocumentInfoList();

        for (EditDocumentInfo docInfo : editInfoList) {

            selectedList.add(getEditDocument(docInfo));
        }

        return selectedList;
    }

    /**
     * Items with no options entry are skipped, so this list can be shorter than the selected
     * documents and then no longer lines up with them by index.
     */
    public ArrayList<PhotoPrintOptions> getSelectedPrintOptionsList() {

        ArrayList<PhotoPrintOptions> selectedList = new ArrayList<PhotoPrintOptions>();

        ArrayList<EditDocumentInfo> editInfoList = getSelectedDocumentInfoList();

        for (EditDocumentInfo docInfo : editInfoList) {

            if (mPhotoPrintOptionsMap.containsKey(docInfo
                    .getOriginalDocument().getFilePath())) {

                selectedList.add(mPhotoPrintOptionsMap.get(docInfo
                        .getOriginalDocument().getFilePath()));
            }
        }

        return selectedList;
    }

    /**
     * Same skipping rule as above, applied to every listed document in list order.
     */
    public ArrayList<PhotoPrintOptions> getPrintOptionsList() {

        ArrayList<PhotoPrintOptions> optionsList = new ArrayList<PhotoPrintOptions>();

        for (EditDocumentInfo docInfo : mDocuments) {

            if (mPhotoPrintOptionsMap.containsKey(docInfo
                    .getOriginalDocument().getFilePath())) {

                optionsList.add(mPhotoPrintOptionsMap.get(docInfo
                        .getOriginalDocument().getFilePath()));
            }
        }

        return optionsList;
    }

    private JukouDocument getEditDocument(EditDocumentInfo docInfo) {

        if (docInfo.getEditDocument() != null) {

            return docInfo.getEditDocument();

        } else {

            return docInfo.getOriginalDocument();
        }
    }

    /**
     * The original document and its path stay as they are, so both map keys remain valid after an
     * edit is stored.
     */
    public void updateEditDocumentInfo(int workingDocIndex,
                                       String imageFilePath, float[] matrixValues) {

        EditDocumentInfo info = mDocuments.get(workingDocIndex);

        File editFile = new File(imageFilePath);
        JukouDocument doc = new JukouDocument(editFile);

        info.setEditDocument(doc);

        info.setMatrixValue(matrixValues);
    }

    /**
     * An out-of-range position or any other failure reads as unselected.
     */
    private boolean getSelectedStatus(int position) {

        try {
            EditDocumentInfo info = mDocuments.get(position);
            String filePath = info.getOriginalDocument().getFilePath();

            boolean isSelected = false;

            if (mSelectedStatusMap.containsKey(filePath)) {
                isSelected = mSelectedStatusMap.get(filePath);
            }

            return isSelected;

        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Each toggle saves the whole map to app settings straight away.
     */
    private void updateSelectedStatus(int position, boolean isSelected) {

        EditDocumentInfo info = mDocuments.get(position);

        if (mSelectedStatusMap.containsKey(info.getOriginalDocument()
                .getFilePath())) {

            mSelectedStatusMap.put(info.getOriginalDocument().getFilePath(),
                    isSelected);
            AppBean.getAppSettings().updateSavedFileHashMap(mSelectedStatusMap);
        }
    }

    /**
     * Returns the live map itself, so a caller's changes affect this adapter and can be saved with
     * the next update.
     */
    public HashMap<String, Boolean> getSelectedStatusMap() {

        return mSelectedStatusMap;
    }
}
