/*
 * Fills and locks the settings controls of a screen that shows a saved print job, for photo,
 * plain-paper and postcard jobs. This class never assigns the protected Spinner, Switch and
 * TextView fields. The set...Spinner methods give each spinner an adapter built from a fixed
 * option array, and an updateControlsWithSavedPrintInfo method then selects the saved value and
 * disables the control. Each option array's order is the adapter's position order, so a saved
 * option's index in its array is the spinner position to select. The lifecycle overrides only log,
 * except that onCreate also retains the instance.
 */
package com.elsadex.fb.mcopy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.StringKeyValuePair;
import com.elsadex.fb.mcopy.print.adapter.ColorSpinnerAdapter;
import com.elsadex.fb.mcopy.print.adapter.FontSpinnerAdapter;
import com.elsadex.fb.mcopy.print.adapter.SharePrintColorSpinnerAdapter;
import com.elsadex.fb.mcopy.print.adapter.StringKeyValuePairArrayAdapter;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.Arrays;

/**
 * Abstract base; getFragmentName is the one member a subclass must supply, and all the shared
 * spinner setup and saved-value display live here.
 */
public abstract class SavedPrintDetailBaseFragment extends JukouBaseFragment {

    /**
     * Log tag built once per class load and shared by every lifecycle log line below.
     */
    private static final String TAG = LogHelper.makeLogTag("SavedPrintDetailBaseFragment");


    @Override
    protected abstract String getFragmentName();

    /**
     * None of these widget fields is assigned in this class; the update methods test each one for
     * null and skip a control that is absent, so a subclass binds only the controls its layout
     * has.
     */
    protected Spinner mCopies;
    protected Spinner mBooklet;
    protected Spinner mPrintPages;
    protected Spinner mDuplex;
    protected Spinner mBackgroundColor;
    protected Spinner mFontColor;
    protected Spinner mFont;
    protected Spinner mPaperSize;
    protected Spinner mPostcardType;
    protected Spinner mColorMode;

    protected Switch mSmoothSkin;
    protected Switch mSlightType;
    protected Switch mTwoUp;

    /**
     * Receives the total print count from updateControlWithSavedPrintInfoCommon, which uses it
     * without a null check, so it must be bound before any update path that reports a count runs.
     */
    protected TextView mPrintCount;

    /**
     * Font color labels, ten entries, index-aligned with both shareFontColorItems and
     * shuffleFontColorItems. They are resolved once, when the class is loaded, through
     * AppBean.getContext(), so that context must already be usable by then.
     */
    private final static String[] photoFontColorNames = {
            AppBean.getContext().getString(R.string.set_text_color_white),
            AppBean.getContext().getString(R.string.set_text_color_black),
            AppBean.getContext().getString(R.string.set_text_color_light_blue),
            AppBean.getContext().getString(R.string.set_text_color_pink),
            AppBean.getContext().getString(R.string.set_text_color_beige),
            AppBean.getContext().getString(R.string.set_text_color_green),
            AppBean.getContext().getString(R.string.set_text_color_gray),
            AppBean.getContext().getString(R.string.set_text_color_red),
            AppBean.getContext().getString(R.string.set_text_color_yellow_green),
            AppBean.getContext().getString(R.string.set_text_color_yellow)};

    /**
     * Font labels paired by index with photoFontItems, so the label at position 1 belongs to
     * NotoSerifJP-Regular.otf.
     */
    private final static String[] photoFontNames = {
            AppBean.getContext().getString(R.string.set_item_font_gothic),
            AppBean.getContext().getString(R.string.set_item_font_mincho),
            AppBean.getContext().getString(R.string.set_item_font_pop)};

    /**
     * Font file names compared against the saved font name with indexOf, which uses equals, so a
     * match must be exact, extension and case included.
     */
    private final static String[] photoFontItems = {
            "NotoSansJP-Regular.otf",
            "NotoSerifJP-Regular.otf",
            "RampartOne-Regular.ttf"};

    /**
     * Fifteen background labels, index-aligned with shareBgColorItems; adding or reordering one
     * array without the other shifts every label onto the wrong color.
     */
    private final static String[] shareBgColorNames = {
            AppBean.getContext().getString(R.string.set_item_background_color_black),
            AppBean.getContext().getString(R.string.set_item_background_color_white),
            AppBean.getContext().getString(R.string.set_item_background_color_red),
            AppBean.getContext().getString(R.string.set_item_background_color_blue),
            AppBean.getContext().getString(R.string.set_item_background_color_green),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_yellow),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_purple),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_red),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_blue),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_green),
            AppBean.getContext().getString(R.string.set_item_background_color_mimosa),
            AppBean.getContext().getString(R.string.set_item_background_color_blue_iris),
            AppBean.getContext().getString(R.string.set_item_background_color_honeysuckle),
            AppBean.getContext().getString(R.string.set_item_background_color_tiger_lily),
            AppBean.getContext().getString(R.string.set_item_background_color_blue_turquoise)
    };
    /**
     * The only protected option array, so subclasses can read it. Its order is the spinner order:
     * a saved Red background is index 2 and selects position 2.
     */
    protected static final PhotoPrintOptions.ShareColor[] shareBgColorItems = {
            PhotoPrintOptions.ShareColor.Black,
            PhotoPrintOptions.ShareColor.White,
            PhotoPrintOptions.ShareColor.Red,
            PhotoPrintOptions.ShareColor.Blue,
            PhotoPrintOptions.ShareColor.Green,
            PhotoPrintOptions.ShareColor.PastelYellow,
            PhotoPrintOptions.ShareColor.PastelPurple,
            PhotoPrintOptions.ShareColor.PastelRed,
            PhotoPrintOptions.ShareColor.PastelBlue,
            PhotoPrintOptions.ShareColor.PastelGreen,
            PhotoPrintOptions.ShareColor.Mimosa,
            PhotoPrintOptions.ShareColor.BlueIris,
            PhotoPrintOptions.ShareColor.Honeysuckle,
            PhotoPrintOptions.ShareColor.TigerLily,
            PhotoPrintOptions.ShareColor.BlueTurquoise
    };

    /**
     * ShareColor values for the font color spinner in share mode, in the same order as
     * photoFontColorNames.
     */
    private final static PhotoPrintOptions.ShareColor[] shareFontColorItems = {
            PhotoPrintOptions.ShareColor.White,
            PhotoPrintOptions.ShareColor.Black,
            PhotoPrintOptions.ShareColor.LightBlue,
            PhotoPrintOptions.ShareColor.Pink,
            PhotoPrintOptions.ShareColor.Beige,
            PhotoPrintOptions.ShareColor.Green2,
            PhotoPrintOptions.ShareColor.Gray,
            PhotoPrintOptions.ShareColor.Red2,
            PhotoPrintOptions.ShareColor.YellowGreen,
            PhotoPrintOptions.ShareColor.Yellow};
    /**
     * Same fifteen labels as shareBgColorNames, but paired with ShuffleColor values for every
     * sub-service other than SharePrint.
     */
    private final static String[] shuffleBgColorNames = {
            AppBean.getContext().getString(R.string.set_item_background_color_black),
            AppBean.getContext().getString(R.string.set_item_background_color_white),
            AppBean.getContext().getString(R.string.set_item_background_color_red),
            AppBean.getContext().getString(R.string.set_item_background_color_blue),
            AppBean.getContext().getString(R.string.set_item_background_color_green),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_yellow),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_purple),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_red),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_blue),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_green),
            AppBean.getContext().getString(R.string.set_item_background_color_mimosa),
            AppBean.getContext().getString(R.string.set_item_background_color_blue_iris),
            AppBean.getContext().getString(R.string.set_item_background_color_honeysuckle),
            AppBean.getContext().getString(R.string.set_item_background_color_tiger_lily),
            AppBean.getContext().getString(R.string.set_item_background_color_blue_turquoise)
    };
    /**
     * Shuffle background colors in label order; the index found here for the saved background
     * becomes the spinner position.
     */
    private final static PhotoPrintOptions.ShuffleColor[] shuffleBgColorItems = {
            PhotoPrintOptions.ShuffleColor.Black,
            PhotoPrintOptions.ShuffleColor.White,
            PhotoPrintOptions.ShuffleColor.Red,
            PhotoPrintOptions.ShuffleColor.Blue,
            PhotoPrintOptions.ShuffleColor.Green,
            PhotoPrintOptions.ShuffleColor.PastelYellow,
            PhotoPrintOptions.ShuffleColor.PastelPurple,
            PhotoPrintOptions.ShuffleColor.PastelRed,
            PhotoPrintOptions.ShuffleColor.PastelBlue,
            PhotoPrintOptions.ShuffleColor.PastelGreen,
            PhotoPrintOptions.ShuffleColor.Mimosa,
            PhotoPrintOptions.ShuffleColor.BlueIris,
            PhotoPrintOptions.ShuffleColor.Honeysuckle,
            PhotoPrintOptions.ShuffleColor.TigerLily,
            PhotoPrintOptions.ShuffleColor.BlueTurquoise
    };

    /**
     * ShuffleColor counterpart of shareFontColorItems, sharing the photoFontColorNames labels by
     * index.
     */
    private final static PhotoPrintOptions.ShuffleColor[] shuffleFontColorItems = {
            PhotoPrintOptions.ShuffleColor.White,
            PhotoPrintOptions.ShuffleColor.Black,
            PhotoPrintOptions.ShuffleColor.LightBlue,
            PhotoPrintOptions.ShuffleColor.Pink,
            PhotoPrintOptions.ShuffleColor.Beige,
            PhotoPrintOptions.ShuffleColor.Green2,
            PhotoPrintOptions.ShuffleColor.Gray,
            PhotoPrintOptions.ShuffleColor.Red2,
            PhotoPrintOptions.ShuffleColor.YellowGreen,
            PhotoPrintOptions.ShuffleColor.Yellow};


    /**
     * BW at position 0 and COLOR at position 1, both for the adapter built in setColorModeSpinner
     * and for the lookup in the plain-paper update.
     */
    private final static PlainPaperPrintSettings.ColorMode[] plainPaperColorModeArray = {
            PlainPaperPrintSettings.ColorMode.BW,
            PlainPaperPrintSettings.ColorMode.COLOR
    };
    /**
     * Paper size spinner order. A saved A4 is found at index 1 and selects position 1; B5 selects
     * position 0.
     */
    private final PlainPaperPrintSettings.PaperSize[] plainPaperSizeArray = {
            PlainPaperPrintSettings.PaperSize.B5,
            PlainPaperPrintSettings.PaperSize.A4,
            PlainPaperPrintSettings.PaperSize.B4,
            PlainPaperPrintSettings.PaperSize.A3
    };
    /**
     * Postcard color modes in the same BW-then-COLOR order as the plain-paper array, but typed to
     * the postcard settings.
     */
    private final static PostCardPrintSettings.ColorMode[] postcardColorModeArray = {
            PostCardPrintSettings.ColorMode.BW,
            PostCardPrintSettings.ColorMode.COLOR
    };

    /**
     * Duplex choices in spinner order: SIMPLEX 0, long edge 1, short edge 2.
     */
    private final PlainPrintOptions.Duplex[] plainPaperDuplexArray = {
            PlainPrintOptions.Duplex.SIMPLEX,
            PlainPrintOptions.Duplex.DUPLEX_LONG_EDGE,
            PlainPrintOptions.Duplex.DUPLEX_SHORT_EDGE
    };

    /**
     * Booklet choices in spinner order, with OFF at position 0.
     */
    private final PlainPrintOptions.Booklet[] plainPaperBookletArray = {
            PlainPrintOptions.Booklet.OFF,
            PlainPrintOptions.Booklet.LEFT_UP,
            PlainPrintOptions.Booklet.RIGHT_DOWN
    };

    /**
     * Postcard type choices in spinner order: EQUIPPED 0, BRINGING 1.
     */
    private final static PostCardPrintSettings.PostcardType[] postcardTypeArray = {
            PostCardPrintSettings.PostcardType.EQUIPPED,
            PostCardPrintSettings.PostcardType.BRINGING
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object, and with it the widget fields, across
        // recreation of its activity.
        setRetainInstance(true);

        LogHelper.LOGI(TAG, "onCreate");
    }

    @Override
    public  void onDetach() {
        super.onDetach();
        LogHelper.LOGI(TAG, "onDetach");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        LogHelper.LOGI(TAG, "onAttach");

        // Only the attached context's kind is logged; no reference to the activity is stored.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            LogHelper.LOGI(TAG, "Attach Activity =>" + activity);

        } else {
            LogHelper.LOGW(TAG, "Attach Activity NULL");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogHelper.LOGI(TAG, "onActivityCreated");

    }


    @Override
    public void onStart() {
        super.onStart();
        LogHelper.LOGI(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        LogHelper.LOGI(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.LOGI(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.LOGI(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.LOGI(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.LOGI(TAG, "onDestroy");
    }

    /**
     * Gives mBackgroundColor an adapter for the sub-service. SharePrint gets the share adapter and
     * ShareColor values; every other type, null included, gets the shuffle adapter and
     * ShuffleColor values. It must run before updateControlsWithSavedPrintInfoPhoto so that the
     * position chosen there refers to these items.
     */
    protected void setBackgroundColorSpinner(PhotoPrintSettings.SubServiceType type){
        if (type == PhotoPrintSettings.SubServiceType.SharePrint) {
            SharePrintColorSpinnerAdapter adapter = new SharePrintColorSpinnerAdapter(getContext(), R.layout.spinner_item_color, shareBgColorNames, shareBgColorItems, 1);
            mBackgroundColor.setAdapter(adapter);
            // setEnabled(false) goes to the adapter, not to the spinner; the photo update method
            // disables the spinner itself.
            adapter.setEnabled(false);
        } else {
            ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(getContext(), R.layout.spinner_item_color, shuffleBgColorNames, shuffleBgColorItems, 1);
            mBackgroundColor.setAdapter(adapter);
            adapter.setEnabled(false);
        }
    }

    /**
     * Same split as setBackgroundColorSpinner, but for mFontColor. Both branches share the
     * photoFontColorNames labels and differ only in the color type that sits behind each position.
     */
    protected void setFontColorSpinner(PhotoPrintSettings.SubServiceType type){
        if (type == PhotoPrintSettings.SubServiceType.SharePrint) {
            SharePrintColorSpinnerAdapter adapter = new SharePrintColorSpinnerAdapter(getContext(), R.layout.spinner_item_color, photoFontColorNames, shareFontColorItems, 2);
            mFontColor.setAdapter(adapter);
            adapter.setEnabled(false);
        } else {
            ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(getContext(), R.layout.spinner_item_color, photoFontColorNames, shuffleFontColorItems, 2);
            mFontColor.setAdapter(adapter);
            adapter.setEnabled(false);
        }
    }

    /**
     * One adapter for all sub-services, pairing photoFontNames labels with photoFontItems file
     * names by position.
     */
    protected void setFontSpinner() {
        FontSpinnerAdapter adapter = new FontSpinnerAdapter(getContext(), R.layout.spinner_item_font, photoFontNames, photoFontItems);
        mFont.setAdapter(adapter);
        adapter.setEnabled(false);
    }

    /**
     * Each entry pairs the mode's toString as key with its localized label. The entries are added
     * in plainPaperColorModeArray order, which is the order the plain-paper update relies on when
     * it computes a position.
     */
    protected void setColorModeSpinner() {
        StringKeyValuePairArrayAdapter adapter = new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (PlainPaperPrintSettings.ColorMode mode : plainPaperColorModeArray) {
            adapter.add(new StringKeyValuePair(mode.toString(), getString(mode.getStringId())));
        }
        mColorMode.setAdapter(adapter);
    }

    /**
     * The only plain ArrayAdapter of strings: entries are the paper sizes' toString text in
     * plainPaperSizeArray order, so position i shows plainPaperSizeArray[i].
     */
    protected void setPaperSizeSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (PlainPaperPrintSettings.PaperSize size : plainPaperSizeArray) {
            adapter.add(size.toString());
        }

        mPaperSize.setAdapter(adapter);
    }

    /**
     * Key is the duplex getName value and label its string resource; positions follow
     * plainPaperDuplexArray.
     */
    protected void setDuplexSpinner() {
        StringKeyValuePairArrayAdapter adapter = new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for (PlainPrintOptions.Duplex duplex : plainPaperDuplexArray) {
            adapter.add(new StringKeyValuePair(duplex.getName(), getString(duplex.getStringId())));
        }

        mDuplex.setAdapter(adapter);
    }

    /**
     * Same pattern as setDuplexSpinner, built from plainPaperBookletArray.
     */
    protected void setBookletSpinner() {
        StringKeyValuePairArrayAdapter adapter = new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for (PlainPrintOptions.Booklet booklet : plainPaperBookletArray) {
            adapter.add(new StringKeyValuePair(booklet.getName(), getString(booklet.getStringId())));
        }

        mBooklet.setAdapter(adapter);
    }

    /**
     * Writes to the same mColorMode field as setColorModeSpinner. The adapter set last replaces
     * the earlier one, so a screen uses either this or the plain-paper version.
     */
    protected void setColorModeSpinnerForPostcard() {
        StringKeyValuePairArrayAdapter adapter = new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (PostCardPrintSettings.ColorMode mode : postcardColorModeArray) {
            adapter.add(new StringKeyValuePair(mode.toString(), getString(mode.getStringId())));
        }
        mColorMode.setAdapter(adapter);
    }

    /**
     * Fills mPostcardType from postcardTypeArray, with each type's toString as key and its string
     * resource as label.
     */
    protected void setPostcardType() {
        StringKeyValuePairArrayAdapter adapter = new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for (PostCardPrintSettings.PostcardType type : postcardTypeArray) {
            adapter.add(new StringKeyValuePair(type.toString(), getString(type.getStringId())));
        }
        mPostcardType.setAdapter(adapter);
    }

    /**
     * Shared by every update path that reports a count; it formats the state_total_print_count
     * resource with printCount as its argument.
     */
    private void updateControlWithSavedPrintInfoCommon(int printCount) {
        mPrintCount.setText(AppBean.getContext().getString(R.string.state_total_print_count, printCount));
    }

    /**
     * Shows a saved photo job. The count and copies come from getSheets, and each present control
     * is set to the saved value and disabled. Selecting by position needs the matching
     * set...Spinner method to have run with the same subServiceType.
     */
    protected void updateControlsWithSavedPrintInfoPhoto(PhotoPrintSettings.SubServiceType subServiceType, PhotoPrintOptions options) {

        int sheets = options.getSheets();

        updateControlWithSavedPrintInfoCommon(sheets);

        if (mCopies != null) {
            // Copies are stored from 1 upward and positions from 0, so 3 sheets selects position
            // 2.
            mCopies.setSelection(sheets - 1);
            mCopies.setEnabled(false);
        }

        if (mSmoothSkin != null) {
            mSmoothSkin.setChecked(options.isCanApplySmoothSkin());
            mSmoothSkin.setEnabled(false);
        }

        if (mBackgroundColor != null) {
            int index;
            if (subServiceType == PhotoPrintSettings.SubServiceType.SharePrint) {
                // The background is resolved with valueOf from the saved value, then located in
                // the array that setBackgroundColorSpinner used for this sub-service.
                PhotoPrintOptions.ShareColor shareBackgroundColorType = PhotoPrintOptions.ShareColor.valueOf(options.getBackGroundColor());
                index = Arrays.asList(shareBgColorItems).indexOf(shareBackgroundColorType);
            } else {
                PhotoPrintOptions.ShuffleColor shuffleBackgroundColorType = PhotoPrintOptions.ShuffleColor.valueOf(options.getBackGroundColor());
                index = Arrays.asList(shuffleBgColorItems).indexOf(shuffleBackgroundColorType);
            }
            // The index found above is used directly as the spinner position because the adapter
            // was built from the same array in the same order.
            mBackgroundColor.setSelection(index);
            mBackgroundColor.setEnabled(false);
        }

        if (mFontColor != null) {
            int index;
            if (subServiceType == PhotoPrintSettings.SubServiceType.SharePrint) {
                // The font color goes through colorValueOf rather than valueOf, and the result is
                // located in the font color array that matches the sub-service.
                PhotoPrintOptions.ShareColor shareFontColorType = PhotoPrintOptions.ShareColor.colorValueOf(options.getFontColor(), false);
                index = Arrays.asList(shareFontColorItems).indexOf(shareFontColorType);
            } else {
                PhotoPrintOptions.ShuffleColor shuffleFontColorType = PhotoPrintOptions.ShuffleColor.colorValueOf(options.getFontColor(), false);
                index = Arrays.asList(shuffleFontColorItems).indexOf(shuffleFontColorType);
            }

            mFontColor.setSelection(index);
            mFontColor.setEnabled(false);
        }

        if (mFont != null) {
            String fontName = options.getFontName();
            // Finds the saved file name in photoFontItems. For example, "RampartOne-Regular.ttf"
            // gives 2, which selects the third label in photoFontNames.
            int index = Arrays.asList(photoFontItems).indexOf(fontName);
            mFont.setSelection(index);
            mFont.setEnabled(false);
        }
    }


    /**
     * Shows a saved plain-paper job. photoNumber is used only for the TogetherPrint total. Each
     * enum-backed control is updated only when the widget is present and the saved string resolves
     * to a constant.
     */
    protected void updateControlsWithSavedPrintInfoPlainPaper(PlainPaperPrintSettings.SubServiceType subServiceType, PlainPrintOptions options, int photoNumber) {

        // getSheets here counts copies of each photo, not the job total.
        int sheets = options.getSheets(); // per one photo

        // Only TogetherPrint updates mPrintCount; for any other sub-service, mPrintCount keeps
        // whatever text it already had.
        if (subServiceType == PlainPaperPrintSettings.SubServiceType.TogetherPrint) {
            // Total is copies times photos. For example, 2 sheets with 5 photos shows 10.
            int totalSheets = sheets * photoNumber;
            updateControlWithSavedPrintInfoCommon(totalSheets);
        }

        if (mCopies != null) {
            mCopies.setSelection(sheets - 1);
            mCopies.setEnabled(false);
        }

        // Resolved before the null test, so a saved string that matches no mode gives null and
        // leaves the spinner untouched.
        PlainPaperPrintSettings.ColorMode colorMode = PlainPaperPrintSettings.ColorMode.stringOf(options.getColorMode());
        if (mColorMode != null && colorMode != null) {
            int index = Arrays.asList(plainPaperColorModeArray).indexOf(colorMode);
            mColorMode.setSelection(index);
            mColorMode.setEnabled(false);
        }

        // A paper size string that stringOf cannot map gives null, and the spinner keeps its
        // current selection.
        PlainPaperPrintSettings.PaperSize paperSize = PlainPaperPrintSettings.PaperSize.stringOf(options.getPaperSize());
        if (mPaperSize != null && paperSize != null) {
            int index = Arrays.asList(plainPaperSizeArray).indexOf(paperSize);
            mPaperSize.setSelection(index);
            mPaperSize.setEnabled(false);
        }

        // Duplex is matched with nameOf, which lines up with the getName keys used when the duplex
        // spinner was filled.
        PlainPrintOptions.Duplex duplex = PlainPrintOptions.Duplex.nameOf(options.getDuplex());
        if (mDuplex != null && duplex != null) {
            int index = Arrays.asList(plainPaperDuplexArray).indexOf(duplex);
            mDuplex.setSelection(index);
            mDuplex.setEnabled(false);
        }

        // Booklet follows the same nameOf lookup and null guard as duplex.
        PlainPrintOptions.Booklet booklet = PlainPrintOptions.Booklet.nameOf(options.getBooklet());
        if (mBooklet != null && booklet != null) {
            int index = Arrays.asList(plainPaperBookletArray).indexOf(booklet);
            mBooklet.setSelection(index);
            mBooklet.setEnabled(false);
        }

        // The switches take the saved booleans directly, with no lookup table.
        if (mSlightType != null) {
            mSlightType.setChecked(options.getSlightType());
            mSlightType.setEnabled(false);
        }

        if (mTwoUp != null) {
            mTwoUp.setChecked(options.getTwoUp());
            mTwoUp.setEnabled(false);
        }
    }

    /**
     * Shows a saved postcard job. subServiceType is not read here. The sheet count feeds both the
     * total print count and the copies spinner, and every present control is selected and then
     * disabled.
     */
    protected void updateControlsWithSavedPrintInfoPostcard(PostCardPrintSettings.SubServiceType subServiceType, PostcardPrintOptions options) {

        // The postcard sheet count is shown as the total with no further multiplication.
        int photoNumber = options.getSheets();

        updateControlWithSavedPrintInfoCommon(photoNumber);

        if (mCopies != null) {
            mCopies.setSelection(photoNumber - 1);
            mCopies.setEnabled(false);
        }

        if (mColorMode != null) {
            // Unlike the plain-paper path, the lookup happens inside the widget null test, so it
            // runs only when mColorMode is bound.
            PostCardPrintSettings.ColorMode colorMode = PostCardPrintSettings.ColorMode.stringOf(options.getColorMode());
            int index = Arrays.asList(postcardColorModeArray).indexOf(colorMode);
            mColorMode.setSelection(index);
            mColorMode.setEnabled(false);
        }

        if (mPostcardType != null) {
            // The postcard type is resolved with stringOf and located in postcardTypeArray, the
            // order that setPostcardType used.
            PostCardPrintSettings.PostcardType postcardType = PostCardPrintSettings.PostcardType.stringOf(options.getPostcardType());
            int index = Arrays.asList(postcardTypeArray).indexOf(postcardType);
            mPostcardType.setSelection(index);
            mPostcardType.setEnabled(false);
        }

        if (mPrintPages != null) {
            // The print page is stored from 1 upward, so page 1 selects position 0.
            mPrintPages.setSelection(options.getPrintPage() - 1);
            mPrintPages.setEnabled(false);
        }
        // Same switch handling as the plain-paper path: the saved slight-type flag is shown and
        // the switch is then disabled.
        if (mSlightType != null) {
            mSlightType.setChecked(options.getSlightType());
            mSlightType.setEnabled(false);
        }

    }
}
