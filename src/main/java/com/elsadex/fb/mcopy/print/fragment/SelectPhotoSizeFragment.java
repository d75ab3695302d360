/*
 * Lets the user choose L or 2L photo print size, saves the choice in the shared photo print
 * settings from AppBean, then opens SelectSplitTypeActivity. Both size buttons follow the same
 * path: they set mPhotoSizeType, write it through updatePrintSettings, then call gotoNextIntent.
 * On a first creation, a size that is already stored skips the choice and moves straight to the
 * next screen.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.print.activities.SelectSplitTypeActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * 写真Ｌプリント / 写真２Ｌプリント のサイズ選択
 */
public class SelectPhotoSizeFragment extends JukouBaseFragment {
    private static final String TAG = LogHelper.makeLogTag("SelectPhotoSizeFragment");
    private static final String NAME = "SelectPhotoSizeFragment";
    private PhotoPrintSettings.PhotoSizeType mPhotoSizeType = null;
    private RelativeLayout mLButton;
    private RelativeLayout m2LButton;

    private Button mPrintPrice;//印刷料金表ボタン
    protected View mMainLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectPhotoSizeFragment-onCreate");
        super.onCreate(savedInstanceState);

        // プリント設定
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (photoPrintSettings != null) {
            // The skip happens only when there is no saved state, so a fragment re-created from
            // saved state shows its buttons even if a size is already stored.
            if (savedInstanceState == null && photoPrintSettings.getPhotoSize() != null) {
                // This runs before onCreateView, so no buttons exist yet; gotoNextIntent needs
                // only the attached activity and the stored settings.
                gotoNextIntent();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectPhotoSizeFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_select_photo_size, container, false);
        initButton();
        return mMainLayout;
    }

    private void initButton() {
        // 印刷料金表ボタン
        mPrintPrice = mMainLayout.findViewById(R.id.print_price_button);
        mPrintPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                // overridePendingTransition must follow startActivity so that the slide animations
                // apply to this transition.
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        // 写真Ｌプリント
        mLButton = mMainLayout.findViewById(R.id.select_print_size_l_button);
        mLButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoSizeType = PhotoPrintSettings.PhotoSizeType.LSize;
                updatePrintSettings(mPhotoSizeType);
                gotoNextIntent();
            }
        });

        // 写真２Ｌプリント
        m2LButton = mMainLayout.findViewById(R.id.select_print_size_2l_button);

        m2LButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoSizeType = PhotoPrintSettings.PhotoSizeType.TwoLSize;
                updatePrintSettings(mPhotoSizeType);
                gotoNextIntent();
            }
        });
    }

    //プリント設定更新
    private void updatePrintSettings(PhotoPrintSettings.PhotoSizeType photoSize) {
        // プリント設定
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        // When no settings have been stored yet, a fresh object is created so that the first
        // selection is still saved.
        if (photoPrintSettings == null) {
            photoPrintSettings = new PhotoPrintSettings();
        }

        photoPrintSettings.setPhotoSize(photoSize);
        // The settings are written back explicitly, so the new size reaches the store whether or
        // not the getter returned a shared instance.
        AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
    }

    /*
     * 次の画面へ
     */
    private void gotoNextIntent() {

        // The current settings are saved again before navigating; when this is called from
        // onCreate they are the stored values, unchanged.
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);

        Intent intent = new Intent(getActivity().getApplicationContext(), SelectSplitTypeActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    @Override
    protected String getFragmentName() {
        return null;
    }
}
