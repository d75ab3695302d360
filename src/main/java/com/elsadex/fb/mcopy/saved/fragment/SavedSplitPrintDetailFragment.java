/*
 * Shows one saved split print entry, where several photos share one sheet, as a read-only preview
 * with its settings and actions. onCreateView inflates the layout and calls createUI. createUI
 * reads the saved item index and open mode from the host activity's intent, looks up that
 * SavedPrintInfo in the app settings and copies its edit documents into an array. It then picks
 * the layout tables for the entry's split photo type, split type and photo size, and builds one
 * ImageView per layout cell inside either a portrait or a landscape container. initLayout must run
 * before the preview is built, because it sets the display layout the preview reads. The print
 * button opens the QR code screen with the saved options and document lists after a
 * location-permission check, and it is hidden when the screen was opened in delete mode.
 */
package com.elsadex.fb.mcopy.saved.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.SplitPrintLayout.DisplayLayout;
import com.elsadex.fb.mcopy.print.models.SplitPrintLayout.PrintLayout;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.SavedPrintDetailBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;
import com.elsadex.fb.mcopy.utils.WifiHelper;

import java.util.ArrayList;

/*
 * The SplitPrintSettingFragment[Saved] screen fragment.
 */
public class SavedSplitPrintDetailFragment extends SavedPrintDetailBaseFragment {

	private static final String NAME = "SavedSplitPrintDetailFragment";
	/**
	 * Log tag derived from NAME, used by the LogHelper call in onCreateView.
	 */
	private static final String TAG = LogHelper.makeLogTag(NAME);

	/**
	 * Root view set in onCreateView before createUI runs; every findViewById in this class goes
	 * through it, so it must not be read earlier.
	 */
	protected View mMainLayout;

	private Button mMakeQrCode;
	private Button mPrintPrice;

	/**
	 * Fragment manager tag under which the help dialogs from showDialog are added.
	 */
	private static final String CONFIRM_DIALOG_TAG = "CONFIRM_DIALOG_TAG";
	/**
	 * Read from the app settings once, when the fragment instance is constructed, not when the
	 * view is created.
	 */
	protected final ServiceType mCurrentServiceType = AppBean.getAppSettings()
			.getServiceType();

	/**
	 * Saved entry being shown, looked up by mIndex in createUI; the layout, preview, labels and QR
	 * extras are all derived from it.
	 */
	private SavedPrintInfo mSavedPrintInfo;
	// 保存プリント一覧でのIndex
	private int mIndex = -1;
	/**
	 * Whichever of the portrait or landscape containers createSplitView made visible;
	 * createPhotoView adds the cell views to it.
	 */
	private RelativeLayout mSplitView;
	/**
	 * Factor from UIHelper.calcDisplayScale that multiplies every pixel value in createPhotoView.
	 */
	private float mScale;
	/**
	 * Screen density used to turn the layout's millimetre values into pixels.
	 */
	private float mDpi;
	private Switch mShowDate;
	private ImageButton mHelpShowData;
	private ImageButton mHelpPaperSize;
	/**
	 * One row per cell; createPhotoView reads each row as top, bottom, left and right margin, then
	 * width and height, all in millimetres.
	 */
	private float[][] mDisplayImagePhotoLayout = null;
	private float[][] mSendImagePhotoLayout = null;
	private float[][] mSendImageDateLayout = null;
	/**
	 * Pixel size chosen by initLayout for each split and size case; for example, Normal Type4In1
	 * at 2L gives 2134 by 1550.
	 */
	private int mSendImageWidth = 0;
	private int mSendImageHeight = 0;
	// 画面に表示している分割数に応じたImageViewをキャッシュする
	private ImageView[] mImageViews;
	/**
	 * Documents in cell order: entry i fills cell i of the layout, and a null entry leaves that
	 * cell white.
	 */
	private JukouDocument[] mSelectedDocuments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The layout is inflated and stored in mMainLayout before createUI, which depends on it for
	 * every view lookup.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogHelper.LOGD(TAG, "SavedSplitPrintDetailFragment-CreateView");

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(
				R.layout.fragment_split_print_setting, container, false);
		mMainLayout = rootView;

		createUI();

		return rootView;
	}

	private void createUI() {
		Intent intent = getActivity().getIntent();
		// Defaults to entry 0 when the intent carries no index.
		mIndex = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", 0);
		String openMode = intent.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE");
		// Delete mode applies only when the open mode string is present and names Delete; valueOf
		// throws IllegalArgumentException for a string that matches no constant.
		boolean isDelete = openMode != null && SavedPrintListActivity.OpenMode.valueOf(openMode) == SavedPrintListActivity.OpenMode.Delete;

		// get throws IndexOutOfBoundsException if the index is outside the saved list.
		mSavedPrintInfo = AppBean.getAppSettings().getSavedPrintList().get(mIndex);
		ArrayList<JukouDocument> jukouDocuments = mSavedPrintInfo.getEditDocumentList();
		initDocuments(jukouDocuments);

		// Only the first options entry is used, since a saved split print is stored as a single
		// set.
		ArrayList<PhotoPrintOptions> photoPrintOptions = mSavedPrintInfo.getPhotoPrintOptions();
		// Save Split Image is one Set
		PhotoPrintOptions options = photoPrintOptions.get(0);
		// Update Image Views
		mImageViews = new ImageView[mSavedPrintInfo.getFrameNum()];
		// mPrintCount is inherited from the base fragment and bound to this layout's view here.
		mPrintCount = (TextView) mMainLayout.findViewById(R.id.text_print_count);

		// densityDpi is an int in dots per inch, stored as a float for the millimetre conversion.
		mDpi = getResources().getDisplayMetrics().densityDpi;

		// Order matters: initLayout sets mDisplayImagePhotoLayout for the preview, and initButton
		// creates mMakeQrCode before updateMakeQrCodeButton uses it.
		initLayout();
		initSplitPreviewArea();
		initSettingArea();
		initButton();

		// The settings views found in initSettingArea must exist before the saved values are
		// applied below.
		updateMakeQrCodeButton(isDelete);

		// 項目を画面に表示する

		updateControlsWithSavedPrintInfoPhoto(mSavedPrintInfo.getSubServiceType(), options);
	}

	@Override
	protected String getFragmentName() {
		// Returns null rather than a name.
		return null;
	}

	/**
	 * Fills the display layout, the print photo and date layouts and the send image size from
	 * three saved values. Normal covers Type2In1, 4, 6, 8 and 12, and the square branch covers
	 * Type2In1, 6, 12 and 24. Any other combination matches no case and leaves the fields at null
	 * and 0.
	 */
	private void initLayout() {
		PhotoPrintSettings.PhotoSizeType photoSizeType = mSavedPrintInfo.getPhotoSizeType();
		PhotoPrintSettings.SplitPhotoType splitPhotoType = mSavedPrintInfo.getSplitPhotoType();
		PhotoPrintSettings.SplitType splitType = mSavedPrintInfo.getSplitType();
		// Any split photo type other than Normal takes the square tables.
		if (splitPhotoType == PhotoPrintSettings.SplitPhotoType.Normal) {
			switch (splitType) {
				case Type2In1:
					if (photoSizeType == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = DisplayLayout.NORMAL_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.NORMAL_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.NORMAL_TYPE2_IN_1_SIZE_L_DATE_LAYOUT;
						// Normal Type2In1 and Type8In1 are the only cases where width is less than
						// height, matching the cases isPortraitImage treats as portrait.
						mSendImageWidth = 1082;
						mSendImageHeight = 1550;
					} else {
						mDisplayImagePhotoLayout = DisplayLayout.NORMAL_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.NORMAL_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.NORMAL_TYPE2_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 2134;
					}
					break;
				case Type4In1:
					if (photoSizeType == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = DisplayLayout.NORMAL_TYPE4_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.NORMAL_TYPE4_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.NORMAL_TYPE4_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;
					} else {
						mDisplayImagePhotoLayout = DisplayLayout.NORMAL_TYPE4_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.NORMAL_TYPE4_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.NORMAL_TYPE4_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;
					}
					break;
				case Type6In1:
					if (photoSizeType == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = DisplayLayout.NORMAL_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.NORMAL_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.NORMAL_TYPE6_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;
					} else {
						mDisplayImagePhotoLayout = DisplayLayout.NORMAL_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.NORMAL_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.NORMAL_TYPE6_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;
					}
					break;
				case Type8In1:
					if (photoSizeType == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = DisplayLayout.NORMAL_TYPE8_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.NORMAL_TYPE8_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.NORMAL_TYPE8_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1082;
						mSendImageHeight = 1550;
					} else {
						mDisplayImagePhotoLayout = DisplayLayout.NORMAL_TYPE8_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.NORMAL_TYPE8_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.NORMAL_TYPE8_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 2134;
					}
					break;
				case Type12In1:
					if (photoSizeType == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = DisplayLayout.NORMAL_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.NORMAL_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.NORMAL_TYPE12_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;
					} else {
						mDisplayImagePhotoLayout = DisplayLayout.NORMAL_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.NORMAL_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.NORMAL_TYPE12_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;
					}
					break;
			}
		} else {
			switch (splitType) {
				case Type2In1:
					if (photoSizeType == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = DisplayLayout.SQUARE_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.SQUARE_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.SQUARE_TYPE2_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;
					} else {
						mDisplayImagePhotoLayout = DisplayLayout.SQUARE_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.SQUARE_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.SQUARE_TYPE2_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;
					}
					break;
				case Type6In1:
					if (photoSizeType == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = DisplayLayout.SQUARE_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.SQUARE_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.SQUARE_TYPE6_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;
					} else {
						mDisplayImagePhotoLayout = DisplayLayout.SQUARE_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.SQUARE_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.SQUARE_TYPE6_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;
					}
					break;
				case Type12In1:
					if (photoSizeType == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = DisplayLayout.SQUARE_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.SQUARE_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.SQUARE_TYPE12_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;
					} else {
						mDisplayImagePhotoLayout = DisplayLayout.SQUARE_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.SQUARE_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.SQUARE_TYPE12_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;
					}
					break;
				case Type24In1:
					if (photoSizeType == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = DisplayLayout.SQUARE_TYPE24_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.SQUARE_TYPE24_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.SQUARE_TYPE24_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;
					} else {
						mDisplayImagePhotoLayout = DisplayLayout.SQUARE_TYPE24_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = PrintLayout.SQUARE_TYPE24_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = PrintLayout.SQUARE_TYPE24_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;
					}
					break;
			}
		}
	}

	/**
	 * Builds the preview from the layout chosen by initLayout, using the portrait container only
	 * for the cases isPortraitImage accepts.
	 */
	private void initSplitPreviewArea() {
		// プレビュー画面ImageView作成

		final boolean isPortraitImage = isPortraitImage();
		final float[][] displayImagePhotoLayout = mDisplayImagePhotoLayout;

		// スプリット画像のサイズ、フレームの数、表示する画像のイメージの数に応じてImageViewを作成する。
		// また、画像をImageViewにセットする。

		createSplitView(displayImagePhotoLayout, isPortraitImage);
	}

	// スプリット画像のサイズ、フレームの数、表示する画像のイメージの数に応じてImageViewを作成する。
	private void createSplitView(float[][] placeLayout, boolean isPortraitImage) {
		// Both containers are in the inflated layout; one is shown and the other is set to GONE.
		RelativeLayout splitViewForPortrait = (RelativeLayout) mMainLayout
				.findViewById(R.id.split_view_portrait);
		RelativeLayout splitViewForLandscape = (RelativeLayout) mMainLayout
				.findViewById(R.id.split_view_landscape);

		PhotoPrintSettings.PhotoSizeType photoSizeType = mSavedPrintInfo.getPhotoSizeType();
		if (isPortraitImage) {
			mSplitView = splitViewForPortrait;

			splitViewForPortrait.setVisibility(View.VISIBLE);
			splitViewForLandscape.setVisibility(View.GONE);

			// Both branches compute the same scale, 1500 for L size and 2100 otherwise; they
			// differ only in which container is made visible.
			mScale = UIHelper.calcDisplayScale((photoSizeType == PhotoPrintSettings.PhotoSizeType.LSize) ? 1500 : 2100);
		} else {
			mSplitView = splitViewForLandscape;

			splitViewForPortrait.setVisibility(View.GONE);
			splitViewForLandscape.setVisibility(View.VISIBLE);

			mScale = UIHelper.calcDisplayScale((photoSizeType == PhotoPrintSettings.PhotoSizeType.LSize) ? 1500 : 2100);
		}

		createPhotoView(placeLayout);
	}

	/**
	 * Makes one white, centre-cropped ImageView per layout row. It sizes and places the view from
	 * the row's millimetre values converted to pixels and multiplied by mScale, loads the cell's
	 * document if there is one, and caches the view in mImageViews at the same index.
	 */
	private void createPhotoView(float[][] placeLayout) {
		for (int i = 0; i < placeLayout.length; i++) {
			// The conversion uses mDpi first, then mScale is applied to each value.
			final float[] layout = UnitConvertUtils.convertMmToPx(placeLayout[i], mDpi);

			// The top margin stays a float until it is scaled and truncated when assigned to
			// lp.topMargin; the other values are truncated to int right after scaling.
			final float topMargin = layout[0];
			final int bottomMargin = (int) (layout[1] * mScale);
			final int leftMargin = (int) (layout[2] * mScale);
			final int rightMargin = (int) (layout[3] * mScale);
			final int width = (int) (layout[4] * mScale);
			final int height = (int) (layout[5] * mScale);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
			lp.topMargin = (int) (topMargin * mScale);
			lp.bottomMargin = bottomMargin;
			lp.leftMargin = leftMargin;
			lp.rightMargin = rightMargin;

			ImageView imageView = new ImageView(getActivity());
			// Tag holds the cell index, matching the document and mImageViews index.
			imageView.setTag(Integer.valueOf(i));
			imageView.setBackgroundColor(Color.WHITE);
			imageView.setLayoutParams(lp);
			imageView.setForegroundGravity(Gravity.CENTER);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			Bitmap loadedBitmap = null;
			float requestedSize = 0;

			// Indexes documents by layout row, so the document array must have at least as many
			// entries as the layout has rows.
			if (mSelectedDocuments[i] != null) {
				// The decode size is the larger cell side; for a 300 by 200 pixel cell,
				// requestedSize is 300.
				if (lp.width > lp.height) {
					requestedSize = lp.width;
				} else {
					requestedSize = lp.height;
				}
				loadedBitmap = ImageHelper.loadImageWithResize((int)requestedSize, mSelectedDocuments[i].getFilePath(), null);
				// In Normal (rectangular) layouts, a portrait source image is rotated by -90
				// degrees so that it fills the cell's orientation.
				if (isRectangleLayout() && ImageHelper.isPortrait(mSelectedDocuments[i].getFilePath())) {
					loadedBitmap = ImageHelper.rotateImage(loadedBitmap, -90);
				}
			}
			// With no document, loadedBitmap stays null and the cell shows only its white
			// background.
			imageView.setImageBitmap(loadedBitmap);
			mSplitView.addView(imageView);

			// キャッシュする
			mImageViews[i] = imageView;
		}
	}

	/**
	 * Normal counts as rectangular; every other split photo type counts as square.
	 */
	private boolean isRectangleLayout() {
		return mSavedPrintInfo.getSplitPhotoType() == PhotoPrintSettings.SplitPhotoType.Normal;
	}

	/**
	 * Binds the copies spinner and date switch, wires the two help buttons to close-only dialogs,
	 * and sets the paper size label.
	 */
	private void initSettingArea() {
		mCopies = (Spinner) mMainLayout
				.findViewById(R.id.spinner_print_count);
		mShowDate = (Switch) mMainLayout
				.findViewById(R.id.switch_show_date);

		mHelpShowData = (ImageButton) mMainLayout
				.findViewById(R.id.show_date_icon);
		mHelpShowData.setOnClickListener(v -> {
			String message = getString(R.string.help_item_show_date);
			showDialog(getString(R.string.set_item_show_date), message, getString(R.string.act_item_close));
		});

		mHelpPaperSize = (ImageButton) mMainLayout
				.findViewById(R.id.paper_size_icon);
		mHelpPaperSize.setOnClickListener(v -> {
			String message = getString(R.string.help_item_photo_size);
			showDialog(getString(R.string.set_item_photo_size), message, getString(R.string.act_item_close));
		});

		TextView paperSize = (TextView) mMainLayout
				.findViewById(R.id.text_paper_size);
		// L size shows the L label; any other size shows the 2L label.
		if (mSavedPrintInfo.getPhotoSizeType() == PhotoPrintSettings.PhotoSizeType.LSize) {
			paperSize.setText(R.string.set_item_photo_size_l);
		} else {
			paperSize.setText(R.string.set_item_photo_size_2l);
		}
	}

	/**
	 * Wires the print button to showQRCode and the price button to the price screen.
	 */
	private void initButton() {
		// QRコード作成
		mMakeQrCode = (Button) mMainLayout
				.findViewById(R.id.make_qr_code_button);
		mMakeQrCode.setOnClickListener(v -> {
			showQRCode();
		});

		// プリント価格確認
		mPrintPrice = (Button) mMainLayout.findViewById(R.id.button_print_price);
		mPrintPrice.setOnClickListener(v -> {

			// The price screen is started with no extras, using the same slide transition as the
			// error screen.
			Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
			startActivity(intent);

			getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
		});
	}

	/**
	 * Shows a one-button confirm dialog that can't be dismissed by cancelling, targeted at this
	 * fragment with request code 0.
	 */
	private void showDialog(
			String title,
			String message,
			String button
	) {
		DialogFragment dialog = JukouConfirmDialog
				.newInstance(new JukouConfirmDialog.DialogSettings(
						title,
						message,
						true,
						button,
						false,
						"",
						"",
						true));
		dialog.setCancelable(false);
		dialog.setTargetFragment(this, 0);
		dialog.show(getParentFragmentManager(), CONFIRM_DIALOG_TAG);
	}

	/**
	 * True only for Normal layouts split as Type2In1 or Type8In1; every square layout and the
	 * other Normal splits use the landscape container.
	 */
	private boolean isPortraitImage() {
		PhotoPrintSettings.SplitType splitType = mSavedPrintInfo.getSplitType();
		return mSavedPrintInfo.getSplitPhotoType() == PhotoPrintSettings.SplitPhotoType.Normal &&
				(splitType == PhotoPrintSettings.SplitType.Type2In1 || splitType == PhotoPrintSettings.SplitType.Type8In1);
	}

	@Override
	protected void updateControlsWithSavedPrintInfoPhoto(PhotoPrintSettings.SubServiceType subServiceType, PhotoPrintOptions photoPrintOptions) {
		// The base class applies the shared controls first; the date switch then mirrors the saved
		// option and is disabled, so it can't be changed on this screen.
		super.updateControlsWithSavedPrintInfoPhoto(subServiceType, photoPrintOptions);
		mShowDate.setChecked(photoPrintOptions.isCanApplyDate());
		mShowDate.setEnabled(false);
	}

	private void updateMakeQrCodeButton(boolean isDelete) {
		// The button is labelled as a print action whatever the mode.
		mMakeQrCode.setText(R.string.act_print);
		// 削除モードの場合は非表示
		if (isDelete) {
			mMakeQrCode.setVisibility(View.GONE);
		} else {
			mMakeQrCode.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the list into an array of the same size, keeping the order that maps documents to
	 * cells.
	 */
	private void initDocuments(ArrayList<JukouDocument> jukouDocuments) {
		mSelectedDocuments = new JukouDocument[jukouDocuments.size()];
		for (int i = 0; i < jukouDocuments.size(); i++) {
			mSelectedDocuments[i] = jukouDocuments.get(i);
		}
	}

	/*
	 * QR Code照合画面表示処理<br>
	 * QR Code照合画面へ移動する<br>
	 */
	private void showQRCode() {
		// A non-null error type stores the error in AppSettings, opens the error detail screen
		// with a flag to return to this one, and stops before the QR screen is started.
		Constant.JukouErrorType errorType = WifiHelper.checkLocationPermission();
		if (errorType != null) {
			AppSettings.setCurrentErrorType(errorType);
			Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);
			intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
			return;
		}
		// Carries fixed type codes, the saved print options, the original and selected document
		// lists and the saved index to the QR code screen.
		Intent intent = new Intent(
				getActivity().getApplicationContext(),
				QRCodeActivity.class);

		// アプリケーション種別
		intent.putExtra("INTENT_KEY_APP_TYPE", "01");
		// QRコードORのアプリ作成による作成の判断フラグ
		intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "01");

		// 構築したIntentにプリント設定情報を渡す
		intent.putParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", mSavedPrintInfo.getPhotoPrintOptions());
		// 構築したIntentに取込終えた画像を送る
		// 分割一覧の取込画像リスト
		intent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT", mSavedPrintInfo.getOriginalDocumentList());
		intent.putExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", mSavedPrintInfo.getSendDocumentList());
		// index
		intent.putExtra("INTENT_SAVED_ITEM_INDEX", mIndex);
		// Started for a result with request code 3.
		startActivityForResult(intent, 3);
	}
}
