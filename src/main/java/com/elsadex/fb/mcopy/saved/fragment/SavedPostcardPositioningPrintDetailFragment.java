/*
 * Shows a read-only detail screen for one saved positioning postcard print. It looks up the saved
 * entry by the index in the launching intent, draws each photo into its placement area on a
 * portrait or landscape postcard, and binds the inherited print settings controls. createUI runs
 * once from onCreateView and fixes the order. The saved entry and its edit documents are loaded
 * first because the preview reads them, and the saved options are applied last, after the spinners
 * are looked up. The print button leads through a location permission check to the QR code screen,
 * carrying the saved entry's documents and options.
 */
package com.elsadex.fb.mcopy.saved.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.models.PositioningPrintLayout;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.fragment.SavedPrintDetailBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;
import com.elsadex.fb.mcopy.utils.WifiHelper;

import java.util.List;
import java.util.stream.Collectors;

public class SavedPostcardPositioningPrintDetailFragment extends SavedPrintDetailBaseFragment
{
    private static final String TAG = LogHelper.makeLogTag(SavedPostcardPositioningPrintDetailFragment.class.getSimpleName());
    protected View mMainLayout;
    /**
     * Position of the entry in the saved print list. It stays -1 when no activity is attached or
     * the intent lacks the extra.
     */
    private int mIndex = -1;
    private SavedPrintInfo mSavedPrintInfo;
    /**
     * The portrait or landscape container that receives the photo views. createPositioningView
     * sets it before createPhotoView adds views to it.
     */
    private RelativeLayout mPositioningView;
    /**
     * Edit documents held as an array and indexed in step with the placement areas, so area i
     * shows document i.
     */
    private JukouDocument[] mSelectedDocuments;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogHelper.LOGI(TAG, "onCreateView");
        // The inflated root is kept in a field because every init step looks up its views through
        // it.
        mMainLayout = inflater.inflate(R.layout.fragment_postcard_positioning_print_settiing, container, false);

        createUI();

        return mMainLayout;
    }

    @Override
    protected String getFragmentName() {
        return null;
    }

    private void createUI()
    {
        boolean mIsDeleteMode = false;
        Activity activity = getActivity();
        if(activity != null) {
            Intent intent = activity.getIntent();
            // Precondition: the extra must hold a valid list index, since the -1 default makes
            // infoList.get throw IndexOutOfBoundsException.
            mIndex = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1);
            String mode = intent.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE");
            // A missing extra simply means not delete mode, while a name that is not an OpenMode
            // constant makes valueOf throw IllegalArgumentException.
            mIsDeleteMode = mode != null && SavedPrintListActivity.OpenMode.valueOf(mode) == SavedPrintListActivity.OpenMode.Delete;

        }

        List<SavedPrintInfo> infoList = AppBean.getAppSettings().getSavedPrintList();
        mSavedPrintInfo = infoList.get(mIndex);

        // Copied to an array once so createPhotoView can index it by area number.
        mSelectedDocuments = mSavedPrintInfo.getEditDocumentList().toArray(new JukouDocument[0]);

        // Only the first options entry is used, so the list must not be empty or get(0) throws.
        PostcardPrintOptions savedPrintOption = mSavedPrintInfo.getPostcardOptionList().get(0);

        // Bound here, before the saved settings are applied, together with the spinners bound in
        // initSettingArea.
        mPrintCount = mMainLayout.findViewById(R.id.text_print_count);

        initPositioningPreviewArea();

        initSettingArea();

        initButton(mIsDeleteMode);

        // Runs last so the print count view and the spinners are already bound when the saved
        // sub-service type and first option are applied.
        updateControlsWithSavedPrintInfoPostcard(mSavedPrintInfo.getPostCardPrintSubServiceType(), savedPrintOption);

        return;

    }


    /**
     * Maps the saved positioning choice to an area table and orientation. P1 to P5 use the
     * portrait container with the vertical layouts, and L1 to L5 use the landscape container with
     * the horizontal layouts. Any other value draws nothing and leaves mPositioningView null, and
     * a null choice throws NullPointerException at the switch.
     */
    private void initPositioningPreviewArea()
    {
        PostCardPrintSettings.Positioning positioningSelectedItem = mSavedPrintInfo.getPostcardPositioning();

        switch(positioningSelectedItem)
        {
            case P1:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE1_IN_1_LAYOUT, true);
                break;
            case P2:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE2_IN_1_LAYOUT, true);
                break;
            case P3:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE3_IN_1_LAYOUT, true);
                break;
            case P4:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE4_IN_1_LAYOUT, true);
                break;
            case P5:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE5_IN_1_LAYOUT, true);
                break;
            case L1:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE1_IN_1_LAYOUT, false);
                break;
            case L2:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE2_IN_1_LAYOUT, false);
                break;
            case L3:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE3_IN_1_LAYOUT, false);
                break;
            case L4:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE4_IN_1_LAYOUT, false);
                break;
            case L5:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE5_IN_1_LAYOUT, false);
                break;
            default:
                break;
        }

    }

    /**
     * Shows the container for the chosen orientation, hides the other, then fills it with one
     * photo view per area. It also hides the positioning guide text and sets the file name label
     * to all original documents' names joined by commas. For example, files a.jpg and b.jpg give
     * a.jpg,b.jpg.
     */
    private void createPositioningView(final float[][] areas, final boolean isPortrait)
    {
        RelativeLayout verticalView = this.mMainLayout.findViewById(R.id.postcard_view_portrait);
        RelativeLayout horizontalView = this.mMainLayout.findViewById(R.id.postcard_view_landscape);
        if (isPortrait)
        {
            this.mPositioningView = verticalView;
            verticalView.setVisibility(View.VISIBLE);
            horizontalView.setVisibility(View.GONE);
        }
        else
        {
            this.mPositioningView = horizontalView;
            verticalView.setVisibility(View.GONE);
            horizontalView.setVisibility(View.VISIBLE);
        }

        // mPositioningView must be chosen before this call, because createPhotoView appends its
        // views to it.
        createPhotoView(areas);

        this.mMainLayout.findViewById(R.id.text_guide_positioning_print).setVisibility(View.GONE);
        String fileName = this.mSavedPrintInfo.getOriginalDocumentList().stream().map(JukouDocument::getFileName).collect(Collectors.joining(","));
        TextView textView = this.mMainLayout.findViewById(R.id.text_file_name);
        textView.setText(fileName);

    }

    /**
     * Each area row is converted, then read as top, bottom, left, right, width and height, each
     * scaled by the display ratio and truncated to int. Precondition: mSelectedDocuments has at
     * least as many entries as there are areas, or the index throws
     * ArrayIndexOutOfBoundsException.
     */
    private void createPhotoView(final float[][] positions)
    {
        float dpi = (float)getResources().getDisplayMetrics().densityDpi;
        // The same ratio scales every value, so the areas keep their proportions relative to each
        // other.
        float ratio = UIHelper.calcDisplayScale(1748L);
        for(int i=0; i< positions.length; i++) {
            float[] convertedPos = UnitConvertUtils.convertMmToPx(positions[i], dpi);
            // Fractions are dropped, not rounded. With a ratio of 0.5, a converted top of 101
            // becomes (int)50.5, which is 50.
            int top = (int)(convertedPos[0] * ratio);
            int bottom = (int)(convertedPos[1] * ratio);
            int left = (int)(convertedPos[2] * ratio);
            int right = (int)(convertedPos[3] * ratio);
            int width = (int)(convertedPos[4] * ratio);
            int height = (int)(convertedPos[5] * ratio);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.topMargin = top;
            layoutParams.bottomMargin = bottom;
            layoutParams.leftMargin = left;
            layoutParams.rightMargin = right;
            // The larger side sets the load size, so a 300 by 200 area passes 300.
            int maxSize = layoutParams.width > layoutParams.height ? layoutParams.width: layoutParams.height;

            // A null document leaves the bitmap null, so that area shows only the white
            // background.
            Bitmap bitmap = mSelectedDocuments[i] != null ? ImageHelper.loadImageWithResize(maxSize, this.mSelectedDocuments[i].getFilePath(), null) : null;
            ImageView view = new ImageView(getActivity());

            // The tag records which area index the view stands for.
            view.setTag(i);
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(layoutParams);
            view.setForegroundGravity(Gravity.CENTER);
            view.setImageBitmap(bitmap);
            // CENTER_CROP fills the whole area and trims the overflow, so every photo covers its
            // slot fully.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.mPositioningView.addView(view);
        }
    }

    /**
     * Binds the inherited copies, color mode and postcard type spinners and fills the latter two.
     * Unlike the plain postcard screen, it binds no printed pages or slight reduction control.
     */
    private void initSettingArea()
    {
        mCopies = mMainLayout.findViewById(R.id.spinner_print_count);

        mColorMode = mMainLayout.findViewById(R.id.spinner_color_mode);
        setColorModeSpinnerForPostcard();

        mPostcardType = mMainLayout.findViewById(R.id.spinner_postcard_type);
        setPostcardType();

    }

    /**
     * The QR code button is relabelled as print and opens showQRCode. The price button opens the
     * price screen with a slide-in transition.
     */
    private void initButton(boolean deleteMode)
    {
        Button button = (Button)mMainLayout.findViewById(R.id.make_qr_code_button);
        button.setText(R.string.act_print);

        button.setOnClickListener((View v) -> {
            showQRCode();
        });
        button = (Button)mMainLayout.findViewById(R.id.button_print_price);
        button.setOnClickListener((View v) -> {
            Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
            this.startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);

        });
        // 削除モードの場合はフッターを非表示にする
        if (deleteMode)
        {
            mMainLayout.findViewById(R.id.print_footer).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_footer_container).setVisibility(View.GONE);
        }
        else
        {
            // Visibility is set in both branches so the result never depends on the layout's
            // default.
            mMainLayout.findViewById(R.id.print_footer).setVisibility(View.VISIBLE);
            mMainLayout.findViewById(R.id.item_footer_container).setVisibility(View.VISIBLE);
        }

        return;
    }



    /**
     * QRコード連携画面へ遷移する。
     */
    private void showQRCode()
    {
        // Returns early without leaving the screen when detached, since both branches need an
        // activity to start from.
        Activity activity = getActivity();
        if (activity == null) {
            LogHelper.LOGW(TAG, "Activity is null");
            return;
        }

        // A non-null result means the location permission check failed. The error is then recorded
        // app-wide and the error detail screen opens instead, with a flag asking it to return to
        // the previous activity.
        Constant.JukouErrorType errorType = WifiHelper.checkLocationPermission();

        if(errorType != null)
        {
            AppSettings.setCurrentErrorType(errorType);

            Intent intent = new Intent(activity, JukouErrorDetailActivity.class);
            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);

            return;
        }
        else
        {
            Intent intent = new Intent(getActivity().getApplicationContext(), QRCodeActivity.class);
            // Fixed codes are passed as they stand to the QR code screen.
            intent.putExtra("INTENT_KEY_APP_TYPE", "01");
            intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "04");
            // The saved index travels along with the entry's original documents, send documents
            // and postcard options.
            intent.putExtra("INTENT_SAVED_ITEM_INDEX", mIndex);
            intent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT"
                    , this.mSavedPrintInfo.getOriginalDocumentList());
            intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT"
                    , this.mSavedPrintInfo.getSendDocumentList());
            intent.putParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS"
                    , mSavedPrintInfo.getPostcardOptionList());

            // Request code 3. Through Fragment.startActivityForResult, the result comes back to
            // this fragment's onActivityResult.
            startActivityForResult(intent, 3);
            return;
        }

    }

}
