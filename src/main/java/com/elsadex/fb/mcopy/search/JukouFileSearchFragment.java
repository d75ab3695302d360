/*
 * Collects up to two file search conditions (name, format, last-modified date with a
 * before/on/after range, and a square-image switch), checks them, and starts
 * JukouFileSearchService with an Intent that carries the conditions and a Messenger wrapping this
 * fragment's handler. The service's reply message reaches handleMessage, which passes its list to
 * showResult; showResult closes the progress dialog, reports the count and hands the list to the
 * FileSearchCallBack. mCheckedItemsCount is shared by the checkbox listeners, clearCurrentSearch
 * and updateButtonState, and decides whether the buttons are enabled. setSearchSquareImage must be
 * called before the view is created, and setFileSearchCallBack and setCurrentDataList before the
 * user presses the release or search buttons.
 */
package com.elsadex.fb.mcopy.search;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialogWithCancel;
import com.elsadex.fb.mcopy.utils.DeprecatedHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JukouFileSearchFragment extends Fragment implements JukouBaseDialog.OnDialogClickListener, JukouFragmentProgressDialogWithCancel.OnDialogClickListener{
    private static final String NAME = "JukouFileSearchFragment";

    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Number of condition checkboxes currently checked; updateCheckboxState keeps it between 0 and
     * 2, and updateButtonState enables both buttons only while it is above 0.
     */
    private int mCheckedItemsCount = 0;

    private CheckBox mCheckboxFileName;
    private CheckBox mCheckboxFileFormat;
    private CheckBox mCheckboxFileLastModified;
    private CheckBox mCheckboxImageSquare;

    private Button mButtonRelease;
    private Button mButtonSearch;

    private Switch mSwitchImageSquare;

    private EditText mEditTextFileName;
    private EditText mEditTextFileFormat;
    private EditText mEditTextFileLastModified;
    private EditText mEditTextFileLastModifiedAttribute;

    private View mMainLayout;

    /**
     * Labels shown in the format picker; their order matches the indexes that
     * getFileFormatFromIntValue turns into extensions.
     */
    private String[] mArrayStringFileFormat;

    /**
     * Labels for the date-range picker; they are also sent whole to the service in the search
     * Intent.
     */
    private String[] mArrayStringFileRange;

    /**
     * Indexes of the last item confirmed in each picker; they preselect the picker when it reopens
     * and are reset to 0 by clearCurrentSearch.
     */
    private int mCurrentFileFormat = 0;
    private int mCurrentDateRange = 0;

    /**
     * Date chosen in the date picker, in Calendar form, so mMonth is zero-based.
     */
    private int mYear, mMonth, mDay;

    /**
     * List supplied by setCurrentDataList and stored in the app settings just before a search
     * starts.
     */
    private ArrayList<JukouDocument> mDataSet;

    /**
     * Read only in createUI, so a change made after the view exists does not show or hide the
     * square-image row.
     */
    private boolean mSearchSquareImage = false;


    /**
     * Identifiers passed to the warning dialogs so that onPositiveClicked can reopen the input for
     * the condition that was missing.
     */
    private static final String IDENTIFIER_FILENAME = "identifier_filename";
    private static final String IDENTIFIER_FILE_FORMAT = "identifier_file_format";
    private static final String IDENTIFIER_DATE_RANGE = "identifier_date_range";
    private static final String IDENTIFIER_DATE_UPDATED = "identifier_date_updated";

    /**
     * キャンセル付きプログレスダイアログの識別子
     */
    private static final String CANCEL_DIALOG_IDENTIFIER = "CANCEL_DIALOG_IDENTIFIER";



    /**
     * 無名クラスがメモリリークの原因にならないようにするためWeakReferencesを使って
     * Fragmentの参照を保持する必要がある.
     * Handlerは別スレッドからのメッセージの受け取りや
     * UI処理をメインスレッドから非同期で実行する際に使用する
     */
    private static class FileSearchHandler extends Handler {
        private final WeakReference<JukouFileSearchFragment> mFragment;
        FileSearchHandler(JukouFileSearchFragment fragment) {
            mFragment = new WeakReference<JukouFileSearchFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            // Once the fragment has been garbage collected, get() returns null and the reply is
            // dropped.
            JukouFileSearchFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    /**
     * Created with the fragment and wrapped in a Messenger by fileSearch, so the service's replies
     * are handled on the thread that created this handler.
     */
    private final Handler mMessageHandler = new FileSearchHandler(this);

    /**
     * Called at the start of every fileSearch, before validation; it is the counterpart of
     * requestCancel in onCancelClicked.
     */
    private void init() {
        JukouFileSearchService.requestNotCancel();
    }

    public void handleMessage(Message msg) {
        LogHelper.LOGD(TAG, "JukouFileSearchFragment-handleMessage");
        // Unchecked cast: the reply is expected to carry a list of documents or null, and
        // showResult returns early on null after closing the progress dialog.
        ArrayList<JukouDocument> resultList = (ArrayList<JukouDocument>) msg.obj;
        showResult(resultList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupLocale runs before inflation, so any configuration change it makes applies to the
        // inflated layout and to the strings that createUI reads.
        String lang = "ja";
        setupLocale(lang);
        mMainLayout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_menu_search, container, false);
        createUI();
        return mMainLayout;
    }

    private void setupLocale(String lang) {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        boolean isEmpty = TextUtils.isEmpty(lang);
        // The configuration changes only when lang is non-empty and differs from the current
        // language; the locale then becomes Locale("en_US") and the default becomes English, while
        // a device already set to "ja" keeps its resources.
        if (!isEmpty && !conf.locale.getLanguage().equals(lang)) {
            conf.locale = new Locale("en_US");
            Locale.setDefault(Locale.ENGLISH);
            res.updateConfiguration(conf, null);
        }
    }

    /**
     * initSearchButton must run before updateButtonState, which reads both buttons; INVISIBLE
     * hides the square-image row but keeps its space in the layout.
     */
    private void createUI() {
        initSearchCheckbox();
        initSearchEditText();
        initSearchButton();
        updateButtonState();
        if(!mSearchSquareImage){
            mMainLayout.findViewById(R.id.image_square_container).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * All four checkboxes share one flow: adjust the count (which may undo the check) and then
     * refresh the buttons. The listener is on click, so setChecked calls made in code do not reach
     * it.
     */
    private void initSearchCheckbox() {
        mCheckboxFileName = (CheckBox) mMainLayout.findViewById(R.id.checkbox_filename);
        mCheckboxFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckboxState(mCheckboxFileName);
                updateButtonState();
            }
        });
        mCheckboxFileFormat = (CheckBox) mMainLayout.findViewById(R.id.checkbox_file_format);
        mCheckboxFileFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckboxState(mCheckboxFileFormat);
                updateButtonState();
            }
        });
        mCheckboxFileLastModified = (CheckBox) mMainLayout.findViewById(R.id.checkbox_file_last_modified);
        mCheckboxFileLastModified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckboxState(mCheckboxFileLastModified);
                updateButtonState();
            }
        });
        mCheckboxImageSquare = (CheckBox) mMainLayout.findViewById(R.id.checkbox_image_square);
        mCheckboxImageSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckboxState(mCheckboxImageSquare);
                updateButtonState();
            }
        });
    }

    private void initSearchEditText() {
        // The seven labels here must stay in the same order as the cases in
        // getFileFormatFromIntValue, because the picker stores only an index.
        mArrayStringFileFormat = new String[]{
                getString(R.string.act_item_file_format_jpg),
                getString(R.string.act_item_file_format_bmp),
                getString(R.string.act_item_file_format_tiff),
                getString(R.string.act_item_file_format_png),
                getString(R.string.act_item_file_format_pdf),
                getString(R.string.act_item_file_format_xdw),
                getString(R.string.act_item_file_format_xps)};
        mArrayStringFileRange = new String[]{
                getString(R.string.act_item_after),
                getString(R.string.act_item_just),
                getString(R.string.act_item_before)};
        mEditTextFileName = (EditText) mMainLayout.findViewById(R.id.filename);
        mEditTextFileFormat = (EditText) mMainLayout.findViewById(R.id.file_format);
        mEditTextFileLastModifiedAttribute = (EditText) mMainLayout.findViewById(R.id.file_last_modified_range);
        mEditTextFileLastModified = (EditText) mMainLayout.findViewById(R.id.file_last_modified);
        mSwitchImageSquare = (Switch) mMainLayout.findViewById(R.id.switch_image_square);
        // The format, range and date fields open pickers when clicked, so their text only ever
        // comes from a picker selection.
        setEditTextOnClickListener(mEditTextFileFormat, R.id.file_format);
        setEditTextOnClickListener(mEditTextFileLastModifiedAttribute, R.id.file_last_modified_range);
        setEditTextOnClickListener(mEditTextFileLastModified, R.id.file_last_modified);

        mEditTextFileName.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence sequence, int p2, int p3, int p4) {
                // Do nothing
                 return;
             }

             @Override
             public void onTextChanged(CharSequence sequence, int p2, int p3, int p4) {
                 // Do nothing
                 return;
             }

             /***
              * ファイル名が長すぎる場合は末尾の1文字を削除して警告を表示する
              */
            @Override
            public void afterTextChanged( Editable editable) {
                String s = editable.toString();
                // The limits are more than 200 characters or more than 255 bytes in the platform
                // default charset. On Android that charset is UTF-8, so 86 three-byte Japanese
                // characters make 258 bytes and get trimmed. Trailing characters are removed in
                // one pass until both limits hold: 86 characters become 85 (255 bytes), and 203
                // ASCII characters become 200.
                if(s.length() > 200 || s.getBytes().length > 255) {
                    String t = s;
                    while (t.length() > 200 || t.getBytes().length > 255) {
                        t = t.substring(0, t.length() - 1);
                    }
                    // setText fires this watcher again, but the trimmed text is within both
                    // limits, so the second pass changes nothing; setSelection then puts the
                    // cursor back at the end.
                    mEditTextFileName.setText(t);
                    mEditTextFileName.setSelection(t.length());
                    showSingleDialog(getString(R.string.message_warning_search_file_name_too_long), "");
                }
                return;
            }
        });
    }

    private void initSearchButton(){
        /***
         * 解除ボタン
         */
        mButtonRelease = (Button) mMainLayout.findViewById(R.id.button_release);
        mButtonRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clearCurrentSearch sets the boxes through setChecked, which does not reach the
                // click listeners, so it also sets the count back to 0 itself.
                clearCurrentSearch();
                showSingleDialog(getString(R.string.message_notice_search_cancel_condition), "");
                mCallBack.onReleaseSearch();
            }
        });

        /***
         * 検索ボタン
         */
        mButtonSearch = (Button) mMainLayout.findViewById(R.id.button_search);
        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileSearch();
            }
        });
        // updateButtonState runs inside this call, so the buttons end up enabled or disabled
        // according to mCheckedItemsCount.
        setButtonSearchEnable(false);
    }

    /**
     * 検索条件を確認し、検索サービスを開始する
     */
    private void fileSearch() {
        init();
        // Returns without any message when the square-image box is the only condition checked and
        // its switch is off.
        if (!mCheckboxFileName.isChecked() && !mCheckboxFileFormat.isChecked()
                && !mCheckboxFileLastModified.isChecked() && mCheckboxImageSquare.isChecked()
                && !mSwitchImageSquare.isChecked())
            return;

        // Checks run in the order name, format, range and date, and only the first missing input
        // is reported. Its identifier lets onPositiveClicked open that input when the user presses
        // OK.
        if (mCheckboxFileName.isChecked() && isFileNameEmpty()) {
            /* ファイル名 */
            showSingleDialog(getString(R.string.message_warning_search_condition), IDENTIFIER_FILENAME);
            return;
        }

        if (mCheckboxFileFormat.isChecked() && isFileFormatEmpty()) {
            /* ファイル形式 */
            showSingleDialog(getString(R.string.message_warning_search_condition), IDENTIFIER_FILE_FORMAT);
            return;
        }

        if (mCheckboxFileLastModified.isChecked() && isFileModifiedDateRangeEmpty()) {
            /* 更新日時の範囲 */
            showSingleDialog(getString(R.string.message_warning_search_condition), IDENTIFIER_DATE_RANGE);
            return;
        }

        if (mCheckboxFileLastModified.isChecked() && isFileModifiedDateEmtpy()) {
            /* 更新日時 */
            showSingleDialog(getString(R.string.message_warning_search_condition), IDENTIFIER_DATE_UPDATED);
            return;
        }

        // The progress dialog stays open until showResult or onCancelClicked closes it.
        UIHelper.showProgressDialogWithCancel(getParentFragmentManager(), this,
                AppBean.getContext().getString(R.string.state_searching),
                AppBean.getContext().getString(R.string.act_item_cancel),
                CANCEL_DIALOG_IDENTIFIER);

        LogHelper.LOGD(TAG, "JukouFileSearchFragment-Create");
        /***
         * 共有データ領域に対象データを格納しておく
         */
        AppBean application = (AppBean) getActivity().getApplication();
        // The data set goes into the shared settings rather than the Intent, so it must be stored
        // before the service is started.
        AppBean.getAppSettings().setSearchDataSet(mDataSet);

        Intent intent = new Intent(getActivity().getApplicationContext(), JukouFileSearchService.class);
        // The Messenger lets the service send its result back to mMessageHandler.
        intent.putExtra("INTENT_KEY_MESSENGER", new Messenger(mMessageHandler));
        // An unchecked condition is sent as an empty string, so the service gets the same keys
        // every time.
        intent.putExtra("INTENT_KEY_SEARCH_FILE_NAME", mCheckboxFileName.isChecked()? mEditTextFileName.getText().toString() : "");
        intent.putExtra("INTENT_KEY_SEARCH_FILE_FORMAT_VALUE", mCheckboxFileFormat.isChecked()? getFileFormatFromIntValue(mCurrentFileFormat) : "");
        intent.putExtra("INTENT_KEY_SEARCH_FILE_LAST_MODIFIED", mCheckboxFileLastModified.isChecked()? mEditTextFileLastModified.getText().toString() : "");
        // The range text is sent even when the date box is unchecked, and the range label array
        // goes with it under its own key.
        intent.putExtra("INTENT_KEY_SEARCH_FILE_DATE_RANGE", mEditTextFileLastModifiedAttribute.getText().toString());
        intent.putExtra("INTENT_KEY_SEARCH_IS_IMAGE_SQUARE_SEARCH", mCheckboxImageSquare.isChecked());
        intent.putExtra("INTENT_KEY_SEARCH_IMAGE_SQUARE_ON", mSwitchImageSquare.isChecked());
        intent.putExtra("INTENT_KEY_SEARCH_ARRAY_FILE_NAME", mArrayStringFileRange);
        getActivity().getApplicationContext().startService(intent);
    }

    /**
     * Counts only non-folder entries, so a result of three files and one folder reports 3 while
     * the callback receives all four entries.
     */
    private int getSearchResultCount(ArrayList<JukouDocument> list) {
        int resultCount = 0;
        for (JukouDocument doc : list) {
            if (!doc.isFolder()) {
                resultCount++;
            }
        }
        return resultCount;
    }

    /**
     * Called by the release button; it resets the conditions, picker indexes and count without
     * starting a search.
     */
    public void clearCurrentSearch() {
        boolean isChecked = false;

        mCheckedItemsCount = 0;

        //Set checked.
        mCheckboxFileName.setChecked(isChecked);
        mCheckboxFileFormat.setChecked(isChecked);
        mCheckboxFileLastModified.setChecked(isChecked);
        mCheckboxImageSquare.setChecked(isChecked);

        mEditTextFileName.setText("");
        mEditTextFileFormat.setText("");
        mEditTextFileLastModified.setText("");
        mEditTextFileLastModifiedAttribute.setText("");
        mSwitchImageSquare.setChecked(isChecked);

        //Set enable
        updateButtonState();

        //Set default selected item
        mCurrentDateRange = 0;
        mCurrentFileFormat = 0;
    }

    /**
     * 選択できる検索条件は2つまで
     */
    private void updateCheckboxState(CheckBox checkBox) {
        // Example: with two boxes checked, checking a third shows the warning and unchecks it, and
        // the count stays 2; unchecking any box lowers the count by one.
        if (checkBox.isChecked()) {
            if (mCheckedItemsCount >= 2) {
                String ret ="";
                // Only in Japanese is the counter word appended after the number 2; other
                // languages get an empty string in that slot.
                if(JukouHelper.isMatchLanguage("ja")) {
                    ret = String.format(getString(R.string.message_warning_search_select_item), 2, getString(R.string.attach_piece));

                }else {
                    ret = String.format(getString(R.string.message_warning_search_select_item), 2,"");
                }
                showSingleDialog(ret, "");

                checkBox.setChecked(false);
            } else {
                mCheckedItemsCount++;
            }
        } else {
            mCheckedItemsCount--;
        }
    }

    /**
     * Every warning and notice uses this dialog, titled with the search label. An empty identifier
     * matches no case in onPositiveClicked, so pressing OK only closes the dialog.
     */
    private void showSingleDialog(String message, String identifier) {
        UIHelper.showSingleActionDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.act_item_retrieve),
                message,
                getString(R.string.act_item_ok),
                identifier);
    }

    private void updateButtonState() {
        // Search and release are enabled or disabled together, based only on the checked count.
        if (mCheckedItemsCount > 0) {
            mButtonSearch.setEnabled(true);
            mButtonRelease.setEnabled(true);
        } else {
            mButtonSearch.setEnabled(false);
            mButtonRelease.setEnabled(false);
        }
    }

    private void setEditTextOnClickListener(EditText editText, final int id) {
        // The editText argument is replaced by the view looked up by id, and the listener branches
        // on the id of the view that was clicked.
        editText = (EditText) mMainLayout.findViewById(id);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                switch (id) {
                    case R.id.file_last_modified:
                        setDatePickerDialog();
                        break;
                    case R.id.file_format:
                        String fileFormat = getResources().getString(R.string.act_item_file_format);
                        setNumberPickerDialog(id, fileFormat, mArrayStringFileFormat);
                        break;
                    case R.id.file_last_modified_range:
                        String range = getResources().getString(R.string.act_item_range);
                        setNumberPickerDialog(id, range, mArrayStringFileRange);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only the date field is rewritten here; the stored year, month and day are formatted with the
     * default locale's date style.
     */
    private void updateDisplay(int id) {
        EditText edit = (EditText) mMainLayout.findViewById(id);
        switch (id) {
            case R.id.file_last_modified:
                Calendar cal  = Calendar.getInstance();
                cal.set(mYear,mMonth,mDay);
                Date date = cal.getTime();
                edit.setText(DateFormat.getDateInstance().format(date));
                break;
        }
    }

    /**
     * Builds a new dialog on each call. The picker covers indexes 0 to values.length-1, so the
     * seven format labels give 0 to 6. Cancel leaves both the field and the stored index
     * unchanged.
     */
    private void setNumberPickerDialog(final int id, String title, final String[] values) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        final Button buttonCancel;
        final Button buttonOk;
        final NumberPicker numberPicker;

        //Basic layout
        dialog.setTitle(title);
        dialog.setContentView(R.layout.dialog_number_picker);

        buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
        buttonOk = (Button) dialog.findViewById(R.id.button_ok);
        numberPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);

        // Displayed values are cleared before the range is set because NumberPicker checks the
        // length of any displayed array against the range.
        numberPicker.setDisplayedValues(null);

        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setMinValue(0);

        //set number picker display mode value to warp
        numberPicker.setWrapSelectorWheel(true);

        numberPicker.setDisplayedValues(values);

        //Set current selected item
        if(id == R.id.file_format) {
            numberPicker.setValue(mCurrentFileFormat);
        }else if(id == R.id.file_last_modified_range) {
            numberPicker.setValue(mCurrentDateRange);
        }

        //Set button click event
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) mMainLayout.findViewById(id)).setText(values[numberPicker.getValue()]);
                if(id == R.id.file_format) {
                    mCurrentFileFormat = numberPicker.getValue();
                }else if(id == R.id.file_last_modified_range) {
                    mCurrentDateRange = numberPicker.getValue();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 更新日時を指定するためのダイアログを表示する
     */
    private void setDatePickerDialog() {
        // setDateValue runs first so that an empty field opens on today's date, while a filled
        // field reopens on the last date picked.
        String title = getResources().getString(R.string.act_item_date_update);

        setDateValue();
        DeprecatedHelper.showDatePickerDialog(getActivity(),
                title, mDay, mMonth, mYear, mDateSetListener);
    }

    /**
     * Stores the picked date, including the zero-based month, then writes it into the field
     * through updateDisplay.
     */
    DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view,int year, int monthOfYear,int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    Log.d("DatePicker", "year:" + mYear + " monthOfYear:" + mMonth + " dayOfMonth:" + mDay);
                    updateDisplay(R.id.file_last_modified);
                }
            };

    /**
     * 未入力の場合は今日の年/月/日を設定する
     */
    private void setDateValue() {
        // When the field already has text, the fields keep the values mDateSetListener last
        // stored.
        if(TextUtils.isEmpty(mEditTextFileLastModified.getText().toString())) {
            Calendar cal = Calendar.getInstance();
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH);
            mDay = cal.get(Calendar.DATE);
        }
    }

    private void getCurrentDateValue() {
        String[] arr = mEditTextFileLastModified.getText().toString().trim().split("/");
       /*
        * 年
        */
        mYear = Integer.parseInt(arr[0]);

        /*
        * 月
        */
        mMonth = Integer.parseInt(arr[1]) - 1;

        /*
        * 日
        */
        mDay = Integer.parseInt(arr[2]);
    }


    /**
     * Maps a format picker index to a lowercase extension; an index outside 0 to 6 gives an empty
     * string.
     */
    private String getFileFormatFromIntValue(int i) {
        String str = "";
        switch (i) {
            case 0:
                str = "jpg";
                break;
            case 1:
                str = "bmp";
                break;
            case 2:
                str = "tiff";
                break;
            case 3:
                str = "png";
                break;
            case 4:
                str = "pdf";
                break;
            case 5:
                str = "xdw";
                break;
            case 6:
                str = "xps";
                break;
        }
        return str;
    }

    /**
     * These checks test for an empty field; they do not consider whether the matching checkbox is
     * checked.
     */
    private boolean isFileNameEmpty() {
        return TextUtils.isEmpty(mEditTextFileName.getText().toString());
    }

    private boolean isFileFormatEmpty() {
        return TextUtils.isEmpty(mEditTextFileFormat.getText().toString());
    }

    private boolean isFileModifiedDateEmtpy() {
        return TextUtils.isEmpty(mEditTextFileLastModified.getText().toString());
    }

    private boolean isFileModifiedDateRangeEmpty() {
        return TextUtils
                .isEmpty(mEditTextFileLastModifiedAttribute.getText().toString());
    }

    /**
     * The list is only held here; fileSearch copies the reference into the app settings when a
     * search starts.
     */
    public void setCurrentDataList(ArrayList<JukouDocument> dataSet) {
        mDataSet = dataSet;
    }


    @Override
    public void onPositiveClicked(String identifier) {
        // Opens the input that a validation warning pointed to: the keyboard for the name, the
        // pickers for format and range, and the date dialog for the date.
        if (identifier.equals(IDENTIFIER_FILENAME)) {
            mEditTextFileName.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        if (identifier.equals(IDENTIFIER_FILE_FORMAT)) {
            setNumberPickerDialog(R.id.file_format, getResources().getString(R.string.act_item_file_format), mArrayStringFileFormat);
        }

        if (identifier.equals(IDENTIFIER_DATE_RANGE)) {
            setNumberPickerDialog(R.id.file_last_modified_range, getResources().getString(R.string.act_item_range), mArrayStringFileRange);
        }

        if(identifier.equals(IDENTIFIER_DATE_UPDATED)) {
            setDatePickerDialog();
        }
    }

    @Override
    public void onNegativeClicked(String s) {

    }


    /**
     * JukouFragmentProgressDialogWithCancel#OnDialogClickListener
     */
    @Override
    public void onCancelClicked(String dialogIdentifier) {
        LogHelper.LOGD(TAG, "-CancelClicked()" + dialogIdentifier);
        // Requests cancellation from the service and closes the progress dialog right away,
        // without waiting for the service to reply.
        JukouFileSearchService.requestCancel();
        // ダイアログをけす
        UIHelper.dismissProgressDialogWithCancel(getParentFragmentManager());
    }

    /**
     * 検索結果を表示する
     *
     * @param childArrayList 検索結果
     */
    public void showResult(ArrayList<JukouDocument> childArrayList) {
        // Closes the progress dialog first, so it also closes when the result is null.
        UIHelper.dismissProgressDialogWithCancel(getParentFragmentManager());

        if(childArrayList == null) {
            return;
        }

        if (childArrayList.size() > 0) {
            // The callback receives the full list, folders included, before the notice dialog is
            // shown.
            mCallBack.onHasSearchResult(childArrayList);
            String retString = getString(R.string.message_notice_search_file_found_with_count,
                    getSearchResultCount(childArrayList),
                    getString(R.string.attach_piece));
            showSingleDialog(retString, "");
        } else {
            showSingleDialog(getString(R.string.message_notice_search_no_file), "");
        }
    }

    /**
     * Implemented by the host; mCallBack is called without a null check, so it must be set before
     * release or a search result can reach this fragment.
     */
    public interface FileSearchCallBack {

        /**
         * 「解除」ボタンがタップされた際に呼び出されます
         */
        void onReleaseSearch();

        /**
         * ドキュメントが見つかった場合に呼び出されます
         * @param list 見つかったドキュメントリスト
         */
        void onHasSearchResult(ArrayList<JukouDocument> list);

    }

    private FileSearchCallBack mCallBack;

    /**
     * 検索ボタンの有効状態を設定し、ボタンの状態を更新します
     */
    public void setButtonSearchEnable(boolean judgeBoolean){
        mButtonSearch.setEnabled(judgeBoolean);
        updateButtonState();
    }

    public void setFileSearchCallBack(FileSearchCallBack callBack) {
        mCallBack = callBack;
    }


    public void setSearchSquareImage(boolean bool){
        mSearchSquareImage = bool;
    }
}
