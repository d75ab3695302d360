/*
 * Lets the user pick one of sixteen share-print frames, each tied to a photo size, saves that
 * choice in the app-wide photo print settings and moves to the next screen. On a fresh creation,
 * onCreate skips the picker and navigates at once when a share print type is already stored.
 * onCreateView inflates the layout and wires the price button and the frame buttons. Each frame
 * click stores size and type through updatePrintSettings, then calls gotoNextIntent.
 * gotoNextIntent opens either a list screen or a file-choice screen, depending on whether a print
 * file exists for the current sub-service type.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings.PhotoSizeType;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings.SharePrintType;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings.SubServiceType;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectSharePrintListActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class SelectSharePrintTypeFragment extends JukouBaseFragment {

	private final static String NAME = "SelectSharePrintTypeFragment";
	/**
	 * Built from NAME through LogHelper. NAME is also joined with each method's label in the debug
	 * log lines.
	 */
	private static final String TAG = LogHelper.makeLogTag(NAME);

	protected View mMainLayout;
	private Button mPrintPriceButton;

	private RelativeLayout mShareFrame1Button;
	private RelativeLayout mShareFrame2Button;
	private RelativeLayout mShareFrame3Button;
	private RelativeLayout mShareFrame4Button;
	private RelativeLayout mShareFrame5Button;
	private RelativeLayout mShareFrame6Button;
	private RelativeLayout mShareFrame7Button;
	private RelativeLayout mShareFrame8Button;
	private RelativeLayout mShareFrame9Button;
	private RelativeLayout mShareFrame10Button;
	private RelativeLayout mShareFrame11Button;
	private RelativeLayout mShareFrame12Button;
	private RelativeLayout mShareFrame13Button;
	private RelativeLayout mShareFrame14Button;
	private RelativeLayout mShareFrame15Button;
	private RelativeLayout mShareFrame16Button;

	/**
	 * Both start null and are set only by the frame click handlers, just before they are passed to
	 * updatePrintSettings.
	 */
	private PhotoSizeType mPhotoSizeType = null;
	private SharePrintType mSharePrintType = null;

	public void onCreate(Bundle savedInstanceState) {
		final String METHOD_NAME = "-onCreate";

        LogHelper.LOGD(TAG, NAME + METHOD_NAME);
		
		
		super.onCreate(savedInstanceState);
		
		PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings()
				.getPhotoPrintSettings();
		// The null savedInstanceState test limits the skip to first creation. When the fragment is
		// recreated, for example after rotation, the picker stays on screen instead of navigating
		// again. A missing settings object or a null share type also keeps the picker.
		if (savedInstanceState == null && photoPrintSettings != null 
				&& photoPrintSettings.getSharePrintType() != null) {
			// 設定済みの場合
			gotoNextIntent();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final String METHOD_NAME = "-CreateView";

        LogHelper.LOGD(TAG, NAME + METHOD_NAME);
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself. Adding it here as well would attach it twice.
		mMainLayout = inflater.inflate(R.layout.fragment_select_share_print_type, 
				container, false);
		
		// ボタン初期化
		initPriceButton();
		initButton();

		return mMainLayout;
	}

	private void initPriceButton() {
		mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);
		// Opens the price list screen and uses the same slide animation as the forward navigation
		// in gotoNextIntent.
		mPrintPriceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectSharePrintTypeFragment.this
						.getActivity().getApplicationContext(),
						ShowPrintPriceActivity.class);
				SelectSharePrintTypeFragment.this.startActivity(intent);
				// overridePendingTransition must follow startActivity directly to replace the
				// default transition for that launch.
				SelectSharePrintTypeFragment.this.getActivity()
						.overridePendingTransition(R.anim.activity_slide_in_right,
								R.anim.activity_slide_out_left);
			}
		});
	}
	
	private void initButton() {

		// Every frame button follows the same steps: find the view, set the size and share type,
		// save both, then navigate. Frames 1 and 2 use TwoLSize and frames 3 to 16 use LSize. For
		// example, tapping frame 5 stores LSize with Share5.
		mShareFrame1Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame1_button);
		mShareFrame1Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.TwoLSize;
				mSharePrintType=SharePrintType.Share1;
				// Saving comes before navigation, so the stored size and type are already in place
				// when the next activity is launched.
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame2Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame2_button);
		mShareFrame2Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.TwoLSize;
				mSharePrintType=SharePrintType.Share2;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});
		
		mShareFrame3Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame3_button);
		mShareFrame3Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Frame 3 is the first frame that uses LSize. The remaining frames differ only in
				// the share type they set.
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share3;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame4Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame4_button);
		mShareFrame4Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share4;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame5Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame5_button);
		mShareFrame5Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share5;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame6Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame6_button);
		mShareFrame6Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share6;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame7Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame7_button);
		mShareFrame7Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share7;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame8Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame8_button);
		mShareFrame8Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share8;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame9Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame9_button);
		mShareFrame9Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share9;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame10Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame10_button);
		mShareFrame10Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share10;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame11Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame11_button);
		mShareFrame11Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share11;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame12Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame12_button);
		mShareFrame12Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share12;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame13Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame13_button);
		mShareFrame13Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share13;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame14Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame14_button);
		mShareFrame14Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share14;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		mShareFrame15Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame15_button);
		mShareFrame15Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share15;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});

		// This is the last frame. Any new frame needs its own view id, its own field and its own
		// listener following this pattern.
		mShareFrame16Button = (RelativeLayout) mMainLayout.findViewById(R.id.
				select_share_type_frame16_button);
		mShareFrame16Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhotoSizeType=PhotoSizeType.LSize;
				mSharePrintType=SharePrintType.Share16;
				updatePrintSettings(mPhotoSizeType,mSharePrintType);
				gotoNextIntent();
			}
		});
	}

	@Override
	protected String getFragmentName() {
		return null;
	}
	
	
	/**
	 * Reads the shared settings, changes only photo size and share print type, and hands the
	 * object back through updatePhotoPrintSettings. Because only these two setters are called, all
	 * other values on an existing settings object are kept.
	 */
	private void updatePrintSettings(PhotoSizeType type1 , SharePrintType type2) {
		PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
		// With no stored settings yet, a new object is created, so the very first selection is
		// still saved.
		if(photoPrintSettings==null)photoPrintSettings = new PhotoPrintSettings();
		photoPrintSettings.setPhotoSize(type1);
		photoPrintSettings.setSharePrintType(type2);
		AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
	}
	
	/**
	 * Chooses the next screen from the current photo print sub-service type. It is called from
	 * onCreate when a type is already set, and from every frame click.
	 */
	private void gotoNextIntent(){
		Intent intent;
		SubServiceType serviceType = AppBean.getAppSettings().getPhotoPrintSubServiceType();
		// When a print file already exists for this sub-service type, the user goes to the list
		// screen. Otherwise the user goes to the file-choice screen to pick files first.
		if(AppBean.getAppSettings().isExistPrintFile(serviceType)){
			// The intent uses the application context. startActivity below is called on the
			// fragment, so the launch runs through the hosting activity.
			intent = new Intent(SelectSharePrintTypeFragment.this
					.getActivity().getApplicationContext(),
					SelectSharePrintListActivity.class);
		}else{
			intent = new Intent(SelectSharePrintTypeFragment.this
					.getActivity().getApplicationContext(),
					JukouFileChoiceModeActivity.class);
		}
		startActivity(intent);
		// Uses the same right-to-left slide as the price button, so every forward move from this
		// picker looks the same.
		getActivity().overridePendingTransition(
				R.anim.activity_slide_in_right,
				R.anim.activity_slide_out_left);
	}
}
