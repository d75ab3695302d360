/*
 * Shows a read-only detail screen for one saved postcard print. It finds the entry by the index in
 * the launching intent, previews its first send document, binds the inherited print settings
 * controls and applies the first saved options. createUI runs once from onCreateView, loading the
 * entry before any view that reads it and applying the options only after all spinners are bound.
 * Two help icons open non-cancelable explanation dialogs, and the print button leads through a
 * location permission check to the QR code screen with the entry's documents and options.
 */
package com.elsadex.fb.mcopy.saved.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.SavedPrintDetailBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;

import java.util.List;

public class SavedPostcardPrintDetailFragment extends SavedPrintDetailBaseFragment
{
    private static final String TAG = LogHelper.makeLogTag(SavedPostcardPrintDetailFragment.class.getSimpleName());
    protected View mMainLayout;

    /**
     * Holds -1 until createUI reads the intent, and stays -1 if no activity is attached.
     */
    private int mIndex = -1;
    private SavedPrintInfo mSavedPrintInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogHelper.LOGD(TAG, "onCreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_postcard_print_settings, container, false);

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
            // A missing extra means not delete mode, while an unknown name makes valueOf throw
            // IllegalArgumentException.
            mIsDeleteMode = mode != null && SavedPrintListActivity.OpenMode.valueOf(mode) == SavedPrintListActivity.OpenMode.Delete;

        }

        List<SavedPrintInfo> infoList = AppBean.getAppSettings().getSavedPrintList();
        mSavedPrintInfo = infoList.get(mIndex);
        // Only the first options entry is used, so the list must not be empty.
        PostcardPrintOptions savedPrintOption = mSavedPrintInfo.getPostcardOptionList().get(0);

        mPrintCount = mMainLayout.findViewById(R.id.text_print_count);
        initPreviewArea();
        initSettingArea();
        initHelpButton();
        initButton(mIsDeleteMode);

        // Runs after initSettingArea so every spinner and the switch are bound before the saved
        // sub-service type and option are applied.
        updateControlsWithSavedPrintInfoPostcard(mSavedPrintInfo.getPostCardPrintSubServiceType(), savedPrintOption);

        return;

    }


    /**
     * 選択した画像をプレビュー表示する。
     */
    public void initPreviewArea()
    {
        // Only the first send document is previewed, and the list must not be empty.
        JukouDocument previewDoc = mSavedPrintInfo.getSendDocumentList().get(0);
        ImageView imageView = mMainLayout.findViewById(R.id.image_preview_view);
        /**
         * Viewの上下左右の中心に揃える。
         */
        imageView.setForegroundGravity(Gravity.CENTER);
        /**
         * Viewのwidth，heightに合わせて画像を拡大，縮小する
         */
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // 1540 is passed as the size bound. When loading gives a null bitmap, an icon picked from
        // the file extension is shown instead.
        Bitmap bitmap = ImageHelper.loadImageWithResize(1540, previewDoc.getFilePath(), null);
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
        }
        else
        {
            int resId = JukouHelper.fileExt2ResId(previewDoc.getFileExt());
            imageView.setImageResource(resId);
        }
        TextView textView = mMainLayout.findViewById(R.id.text_file_name);
        textView.setText(previewDoc.getFileName());
    }

    /**
     * Binds the same spinners as the positioning screen plus the printed pages spinner and the
     * slight reduction switch. Only color mode and postcard type are filled here.
     */
    private void initSettingArea()
    {
        mCopies = mMainLayout.findViewById(R.id.spinner_print_count);

        mColorMode = mMainLayout.findViewById(R.id.spinner_color_mode);
        setColorModeSpinnerForPostcard();

        mPostcardType = mMainLayout.findViewById(R.id.spinner_postcard_type);
        setPostcardType();

        mPrintPages = mMainLayout.findViewById(R.id.spinner_printed_pages);
        mSlightType = mMainLayout.findViewById(R.id.switch_slight_reduction_type);

    }

    /**
     * Each help icon opens an explanation dialog with a close label. Printed pages uses the
     * multi-line title type, and slight reduction uses the single-line type through the
     * three-argument overload.
     */
    private void initHelpButton()
    {
        ImageButton printPageBtn = (mMainLayout.findViewById(R.id.printed_pages_icon));

        printPageBtn.setOnClickListener(view -> {
            String title = getString(R.string.set_item_printed_pages);
            String body = getString(R.string.help_item_printed_pages);
            String positive = getString(R.string.act_item_close);
            showDialog(title, body, positive, JukouConfirmDialog.CustomTitleType.CUSTOM_MULTI_LINE);
        });
        ImageButton typeBtn = (ImageButton)(mMainLayout.findViewById(R.id.slight_reduction_type_icon));
        typeBtn.setOnClickListener(view -> {
            String title = getString(R.string.set_item_slight_type);
            String body = getString(R.string.help_item_slight_type);
            String positive = getString(R.string.act_item_close);
            showDialog(title, body, positive);
        });

    }

    /**
     * The QR code button is relabelled as print and opens showQRCode. The price button opens the
     * price screen with a slide-in transition.
     */
    private void initButton(final boolean deleteMode)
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
     * Convenience overload that fixes the title type to single line.
     */
    private void showDialog(String title, String message, String positive)
    {
        showDialog(title, message, positive, JukouConfirmDialog.CustomTitleType.CUSTOM_SINGLE_LINE);
    }

    private void showDialog(String title, String message, String positive, JukouConfirmDialog.CustomTitleType customTitleType)
    {
        // Built through the dialog's factory from a settings object carrying the title, message,
        // positive label and title type.
        DialogFragment dialog = JukouConfirmDialog.newInstance(
                new JukouConfirmDialog.DialogSettings(
                        title,
                        message,
                        true,
                        positive,
                        false,
                        "",
                        "",
                        customTitleType)
        );

        // Made non-cancelable, with this fragment set as its target under request code 0.
        dialog.setCancelable(false);
        dialog.setTargetFragment(this, 0);

        // Shown through the parent fragment manager under a fixed tag.
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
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
        // app-wide and the error detail screen opens with a flag asking it to return to the
        // previous activity.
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
            // Fixed codes are passed as they stand, together with the saved index and the entry's
            // three parcelable lists.
            intent.putExtra("INTENT_KEY_APP_TYPE", "01");
            intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "04");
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
