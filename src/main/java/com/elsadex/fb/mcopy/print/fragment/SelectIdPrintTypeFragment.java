/*
 * Offers four ID photo sizes. Tapping one stores the size in the shared PhotoPrintSettings held by
 * AppBean's app settings, then moves to the next screen. The next screen is the imported-file list
 * if print files already exist for the current photo-print sub-service, and the file choice screen
 * otherwise. On a fresh creation with a size already stored, it skips the choice and moves on at
 * once. A separate button opens the print price screen.
 */
package com.elsadex.fb.mcopy.print.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;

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
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectIdPrintListActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class SelectIdPrintTypeFragment extends JukouBaseFragment {

    private static final String TAG = LogHelper
            .makeLogTag("SelectSplitTypeFragment");
    private static final String NAME = "SelectSplitTypeFragment";

    private RelativeLayout m30x24Button;
    private RelativeLayout m40x30Button;
    private RelativeLayout m35x45Button;
    private RelativeLayout m50x50Button;

    private Button mPrintPriceButton;
    /**
     * Last size tapped on this screen; null until a size button is pressed.
     */
    private PhotoPrintSettings.IdPrintType mIdPrintType = null;

    protected View mMainLayout;

    @Override
    public void onCreate(Bundle savedInstanceState){
        LOGD(TAG, NAME + "-onCreate");
        super.onCreate(savedInstanceState);
        // Goes straight on only on a fresh creation with a stored size. A restored instance stays
        // put, so re-creation does not launch the next activity a second time.
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();

        // 設定済みならば、次の画面に進む
        if (savedInstanceState != null || photoPrintSettings == null || photoPrintSettings.getIdPrintType() == null) {
            // 何もしない
        } else {
            gotoNextIntent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        LOGD(TAG, "SelectSplitTypeFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_select_id_print_type, container, false);
        initMenuButton();
        initPriceButton();
        return mMainLayout;
    }

    /**
     * Button ids list the sizes in one order and the enum constants in the other; for example, the
     * 30x24 button stores Size24X30. Each tap saves the size before navigating, so the next screen
     * reads the new value.
     */
    private void initMenuButton(){
        m30x24Button = mMainLayout.findViewById(R.id.select_id_type_30x24_button);
        m30x24Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIdPrintType = PhotoPrintSettings.IdPrintType.Size24X30;
                updatePrintSettings(mIdPrintType);
                gotoNextIntent();
            }
        });
        m40x30Button = mMainLayout.findViewById(R.id.select_id_type_40x30_button);
        m40x30Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIdPrintType = PhotoPrintSettings.IdPrintType.Size30X40;
                updatePrintSettings(mIdPrintType);
                gotoNextIntent();
            }
        });
        m35x45Button = mMainLayout.findViewById(R.id.select_id_type_45x35_button);
        m35x45Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIdPrintType = PhotoPrintSettings.IdPrintType.Size35X45;
                updatePrintSettings(mIdPrintType);
                gotoNextIntent();
            }
        });
        m50x50Button = mMainLayout.findViewById(R.id.select_id_type_50x50_button);
        m50x50Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIdPrintType = PhotoPrintSettings.IdPrintType.Size50X50;
                updatePrintSettings(mIdPrintType);
                gotoNextIntent();
            }
        });
    }

    private void initPriceButton() {
        mPrintPriceButton = mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Creates a new settings object when none is stored yet, sets the size, and writes the object
     * back through updatePhotoPrintSettings.
     */
    private void updatePrintSettings(PhotoPrintSettings.IdPrintType idPrintType) {
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (photoPrintSettings == null) photoPrintSettings = new PhotoPrintSettings();

        photoPrintSettings.setIdPrintType(idPrintType);
        AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
    }

    @Override
    protected String getFragmentName() {
        return null;
    }

    /**
     * The destination depends on isExistPrintFile for the current sub-service type; the
     * application context is used for the intent.
     */
    private void gotoNextIntent() {

        PhotoPrintSettings.SubServiceType subServiceType = AppBean.getAppSettings()
                .getPhotoPrintSubServiceType();
        Intent intent = AppBean.getAppSettings().isExistPrintFile(subServiceType)
                ? new Intent(getActivity().getApplicationContext(), SelectIdPrintListActivity.class)
                : new Intent(getActivity().getApplicationContext(), JukouFileChoiceModeActivity.class);
        startActivity(intent);

        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }
}
