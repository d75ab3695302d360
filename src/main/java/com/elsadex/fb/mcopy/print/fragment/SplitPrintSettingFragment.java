/*
 * Sets up and submits a split photo print, where several photos are placed in frames on one sheet.
 * onCreate lists the imported files on a background thread, and its success callback calls
 * createUI, which picks one document per frame (from the intent, or the first imported file
 * repeated). createUI then chooses the on-screen and print layouts and the output pixel size from
 * the shared settings, and draws scaled preview frames with thumbnails. The copies spinner and
 * date switch feed showQRCode, which checks the copy and price limits, renders the composite image
 * in a background task, checks free storage, saves the print info and opens the saved-print list.
 * The layout arrays, print size and mSelectedDocuments set during createUI are shared by both the
 * preview and the print paths.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.elsadex.fb.mcopy.app.PreviewType;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.async_task.GetImportedFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.models.CreateImageSplitPrintTask;
import com.elsadex.fb.mcopy.print.models.DateTextInfo;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.SplitPrintLayout;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.PriceUtil;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The split photo type, split type and photo size are read from the shared app settings each time
 * they are needed rather than cached, so layout, orientation, rotation and date size all follow
 * the settings as they are at each call.
 */
public class SplitPrintSettingFragment extends JukouBaseFragment {

	private static final String NAME = "SplitPrintSettingFragment";

	private static final String TAG = LogHelper.makeLogTag(NAME);

	private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();

	/**
	 * Captured once when the fragment object is constructed and handed to the import listing task
	 * in onCreate.
	 */
	protected final ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();

	protected View mMainLayout;

	private RelativeLayout mSplitView;

	private ImageView[] mImageViews;

	private Spinner mCopies;

	private Button mMakeQrCode;

	private Button mPrintPrice;
	/**
	 * Switch for printing the date on the photos.
	 */
	private Switch mShowDate;

	private TextView mPrintCount;

	private ImageButton mHelpShowData;

	private ImageButton mHelpPaperSize;

	/**
	 * Screen density in dots per inch, set in createUI; createPhotoView uses it to turn the layout
	 * millimetre values into pixels.
	 */
	private float mDpi;
	/**
	 * Frame count taken from the intent in createUI (0 when the extra is absent); it sizes
	 * mImageViews and the same-photo document array.
	 */
	private int mFrameNum;
	// Scale factor for the on-screen preview
	private float mScale;

	// Photo layout for the on-screen preview
	private float[][] mDisplayImagePhotoLayout = null;
	// Photo layout for the image sent to print
	private float[][] mSendImagePhotoLayout = null;
	// Date layout for the image sent to print
	private float[][] mSendImageDateLayout = null;
	// Width of the image sent to print (px)
	private int mSendImageWidth = 0;
	// Height of the image sent to print (px)
	private int mSendImageHeight = 0;

	/**
	 * One entry per frame, indexed like the layout rows and the ImageView tags; an entry may be
	 * null, and such a frame shows only its white background and ignores clicks.
	 */
	private JukouDocument[] mSelectedDocuments;
	// Imported file info used when the same photo fills every frame
	private GetImportedFileListTask.ImportedInfo mImportedInfo;

	/**
	 * The whole screen build waits for the import listing to finish; createUI runs from the
	 * success callback and depends on mMainLayout, which onCreateView assigns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			showProgressDialog();

			GetImportedFileListTask getImportedFileListTask = new GetImportedFileListTask(mJukouFileOperator,
					mCurrentServiceType,
					new GetImportedFileListTask.ImportedFileListTaskEventListener() {

						@Override
						public void onSuccess(GetImportedFileListTask.ImportedInfo importedInfo) {

							// For DifferentPhotos the imported info is not kept, and createUI
							// takes the per-frame documents from the intent instead.
							final PhotoPrintSettings tmpSetting = AppBean.getAppSettings().getPhotoPrintSettings();
							// Only the imported file is used unless different photos were chosen per frame
							if (tmpSetting.getSplitPrintType() != PhotoPrintSettings.SplitPrintType.DifferentPhotos) {
								mImportedInfo = importedInfo;

								List<JukouDocument> importedFiles = mImportedInfo.getImportedFiles();
								if (null != importedFiles && !importedFiles.isEmpty()) {
									// This array is sized by mFrameNum as it stands at this point;
									// createUI calls initDocuments again after reading the frame
									// count from the intent, and that rebuilt array is the one the
									// frames use.
									initDocuments(importedFiles.get(0));
								}
							}
							// The UI is built before the dialog is dismissed, so the progress
							// dialog stays up while the thumbnails are loaded.
							createUI();
							dismissProgressDialog();

						}

						@Override
						public void onFinish() {
							dismissProgressDialog();
						}
					});
			// The thread pool executor lets this task run alongside other AsyncTasks instead of
			// queueing behind them on the default serial executor.
			getImportedFileListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			// Any exception while creating or starting the task is only logged, and the screen is
			// then left without its built UI.
			LogHelper.LOGD(TAG, "SplitPrintSettingFragment-CreateView", e);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Asks the file operator that was handed to the import task to cancel its import work once
		// the fragment is destroyed.
		mJukouFileOperator.cancelImportFileTask();
	}

	/**
	 * Shows the progress dialog.
	 */
	private void showProgressDialog() {
		UIHelper.showProgressDialog(getParentFragmentManager());
	}

	/**
	 * Dismisses the progress dialog.
	 */
	protected void dismissProgressDialog() {
		UIHelper.dismissProgressDialog(getParentFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogHelper.LOGD(TAG, "SplitPrintSettingFragment-CreateView");
		// Kept in a field because every later view lookup in createUI and its helpers goes through
		// this root view.
		mMainLayout = inflater.inflate(R.layout.fragment_split_print_setting, container, false);
		return mMainLayout;
	}

	/**
	 * Builds the screen.
	 */
	private void createUI() {
		Intent intent = getActivity().getIntent();

		// Number of frames on the sheet
		mFrameNum = intent.getIntExtra("INTENT_KEY_SPLIT_FRAME_COUNT", 0);

		final Parcelable[] selectedRawDocuments;
		// DifferentPhotos takes the documents chosen per frame from the intent, so the array
		// length comes from that extra, not from mFrameNum; otherwise the first imported file
		// fills every frame, and when mImportedInfo is null the array keeps whatever value it
		// already had.
		if(AppBean.getAppSettings().getPhotoPrintSettings().getSplitPrintType() == PhotoPrintSettings.SplitPrintType.DifferentPhotos) {
			selectedRawDocuments = intent.getParcelableArrayExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT");
			initDocuments(selectedRawDocuments);

		} else {
			if (null != mImportedInfo) {
				List<JukouDocument> importedFiles = mImportedInfo.getImportedFiles();
				initDocuments(null != importedFiles && !importedFiles.isEmpty() ? importedFiles.get(0) : null);
			}
		}

		// createPhotoView stores one view per layout row here, so the chosen layout must have no
		// more rows than mFrameNum.
		mImageViews = new ImageView[mFrameNum];

		mPrintCount = (TextView) mMainLayout.findViewById(R.id.text_print_count);

		// Starts the total at 1; the spinner listener replaces it when an item is selected.
		mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));

		mDpi = getResources().getDisplayMetrics().densityDpi;

		// Order matters: initLayout fills the layout fields that initSplitPreviewArea reads, and
		// the preview needs mImageViews and mDpi set just above.
		initLayout();

		initSplitPreviewArea();

		initSettingArea();

		initButton();
	}

	/**
	 * Sets one document per frame from the selected documents.
	 *
	 * @param parcelables selected documents
	 */
	private void initDocuments(final Parcelable[] parcelables) {
		// Expects a non-null array whose every element is a JukouDocument; a null array throws
		// NullPointerException and any other element type throws ClassCastException.
		mSelectedDocuments = new JukouDocument[parcelables.length];
		for (int i = 0; i < parcelables.length; i++) {
			mSelectedDocuments[i] = (JukouDocument) parcelables[i];
		}
	}

	/**
	 * Puts the same document into every frame.
	 *
	 * @param documents document
	 */
	private void initDocuments(final JukouDocument documents) {
		// Every slot holds the same reference; for example mFrameNum 4 and document d give [d, d,
		// d, d], a null document gives four null frames, and mFrameNum 0 gives an empty array.
		mSelectedDocuments = new JukouDocument[mFrameNum];
		for (int i = 0; i < mSelectedDocuments.length; i++) {
			mSelectedDocuments[i] = documents;
		}

	}

	/**
	 * Picks the preview layout, the print-image photo and date layouts, and the print-image width
	 * and height from the photo type, split type and photo size; the pixel size is passed
	 * unchanged to CreateImageSplitPrintTask.
	 */
	private void initLayout() {
		// In the normal branch the 2-in-1 and 8-in-1 print sizes are taller than wide (for example
		// 1082 by 1550), while 4-, 6- and 12-in-1 are wider than tall; isPortraitImage picks the
		// portrait container for exactly those first two.
		if (AppBean.getAppSettings().getPhotoPrintSettings().getSplitPhotoType() == PhotoPrintSettings.SplitPhotoType.Normal) {
			switch (AppBean.getAppSettings().getPhotoPrintSettings().getSplitType()) {
				case Type2In1:
					if (AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.NORMAL_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE2_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1082;
						mSendImageHeight = 1550;

					} else {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.NORMAL_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE2_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 2134;

					}
					break;
				case Type4In1:
					if (AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.NORMAL_TYPE4_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE4_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE4_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;

					} else {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.NORMAL_TYPE4_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE4_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE4_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;

					}
					break;
				case Type6In1:
					if (AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.NORMAL_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE6_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;

					} else {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.NORMAL_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE6_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;

					}
					break;
				case Type8In1:
					if (AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.NORMAL_TYPE8_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE8_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE8_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1082;
						mSendImageHeight = 1550;

					} else {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.NORMAL_TYPE8_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE8_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE8_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 2134;

					}
					break;
				case Type12In1:
					if (AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.NORMAL_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE12_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;

					} else {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.NORMAL_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.NORMAL_TYPE12_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;

					}
					break;
				// A split type without a case here leaves all five fields at their earlier values,
				// which are null and 0 on first use, and initSplitPreviewArea needs a non-null
				// display layout.
				default:
					break;
			}

		} else {
			// Every square case sets a print size that is wider than tall, matching
			// isPortraitImage, which returns false for all square layouts.
			switch (AppBean.getAppSettings().getPhotoPrintSettings().getSplitType()) {
				case Type2In1:
					if (AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.SQUARE_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE2_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;

					} else {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.SQUARE_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE2_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;

					}
					break;
				case Type6In1:
					if (AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.SQUARE_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE6_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;

					} else {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.SQUARE_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE6_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;

					}
					break;
				case Type12In1:
					if (AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.SQUARE_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE12_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;

					} else {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.SQUARE_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE12_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;

					}
					break;
				case Type24In1:
					if (AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.SQUARE_TYPE24_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE24_IN_1_SIZE_L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE24_IN_1_SIZE_L_DATE_LAYOUT;
						mSendImageWidth = 1550;
						mSendImageHeight = 1082;

					} else {
						mDisplayImagePhotoLayout = SplitPrintLayout.DisplayLayout.SQUARE_TYPE24_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImagePhotoLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE24_IN_1_SIZE_2L_PHOTO_LAYOUT;
						mSendImageDateLayout = SplitPrintLayout.PrintLayout.SQUARE_TYPE24_IN_1_SIZE_2L_DATE_LAYOUT;
						mSendImageWidth = 2134;
						mSendImageHeight = 1550;

					}
					break;
				default:
					break;
			}
		}


	}

	/**
	 * Sets up the split preview area.
	 */
	private void initSplitPreviewArea() {
		// Orientation only chooses which of the two preview containers receives the frames.
		final boolean isPortrait = isPortraitImage();

		createSplitView(mDisplayImagePhotoLayout, isPortrait);

	}

	/**
	 * @param splitInfo  frame layout data
	 * @param isPortrait whether the sheet is portrait
	 */
	private void createSplitView(final float[][] splitInfo, final boolean isPortrait) {
		final RelativeLayout splitViewPortrait = (RelativeLayout) mMainLayout.findViewById(R.id.split_view_portrait);
		final RelativeLayout splitViewLandscape = (RelativeLayout) mMainLayout.findViewById(R.id.split_view_landscape);

		// The unused container is set to GONE so that only the container holding the frames is
		// shown and laid out.
		if (isPortrait) {
			mSplitView = splitViewPortrait;
			splitViewPortrait.setVisibility(View.VISIBLE);
			splitViewLandscape.setVisibility(View.GONE);
			// The base width passed to calcDisplayScale depends only on the photo size, and both
			// orientation branches compute it the same way.
			int width = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize
					? 1500
					: 2100;
			mScale = UIHelper.calcDisplayScale(width);
		} else {
			mSplitView = splitViewLandscape;
			splitViewPortrait.setVisibility(View.GONE);
			splitViewLandscape.setVisibility(View.VISIBLE);
			int width = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize
					? 1500
					: 2100;
			mScale = UIHelper.calcDisplayScale(width);
		}

		createPhotoView(splitInfo);
	}

	/**
	 * @param splitInfo frame layout data (top, bottom, left, right, width, height in mm)
	 */
	private void createPhotoView(final float[][] splitInfo) {
		// Each layout row holds six millimetre values (top, bottom, left, right, width, height);
		// they are converted to pixels at mDpi and then multiplied by mScale, so a converted width
		// of 300 px with mScale 0.5 gives a 150 px view.
		for (int i = 0; i < splitInfo.length; i++) {
			float[] item = UnitConvertUtils.convertMmToPx(splitInfo[i], mDpi);

			// Top is kept as a float and is scaled and cast when the margin is set; the other five
			// values are scaled and truncated here.
			float top = item[0];
			int bottom = (int) (item[1] * mScale);
			int left = (int) (item[2] * mScale);
			int right = (int) (item[3] * mScale);
			int width = (int) (item[4] * mScale);
			int height = (int) (item[5] * mScale);

			RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(width, height);
			iParams.topMargin = (int) (top * mScale);
			iParams.bottomMargin = bottom;
			iParams.leftMargin = left;
			iParams.rightMargin = right;

			final ImageView imageView = new ImageView(getActivity());
			// The tag stores the frame index, which the click listener passes to
			// gotoImagePreviewIntent.
			imageView.setTag(i);
			imageView.setBackgroundColor(Color.WHITE);
			imageView.setLayoutParams(iParams);
			imageView.setForegroundGravity(Gravity.CENTER);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Thumbnail for the frame
			Bitmap sampledBitmap = null;
			if (mSelectedDocuments[i] != null) {
				// The longer side of the frame is the size asked for when loading the thumbnail,
				// so one value covers both portrait and landscape frames.
				int size = iParams.width > iParams.height ? iParams.width : iParams.height;
				sampledBitmap = ImageHelper.loadImageWithResize(size, mSelectedDocuments[i].getFilePath(), null);
				// Portrait photos are rotated to fit rectangular frames
				if (isRectangleLayout() && ImageHelper.isPortrait(mSelectedDocuments[i].getFilePath())) {
					Bitmap bitmap = ImageHelper.rotateImage(sampledBitmap, -90);
					sampledBitmap = bitmap;
				}
			}

			// A null bitmap leaves the frame showing its white background.
			imageView.setImageBitmap(sampledBitmap);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoImagePreviewIntent((int) imageView.getTag());

				}
			});
			mSplitView.addView(imageView);
			mImageViews[i] = imageView;
		}
	}

	/**
	 * Whether the frames are rectangular (normal photos).
	 *
	 * @return true/false
	 */
	private boolean isRectangleLayout() {
		return AppBean.getAppSettings().getPhotoPrintSettings().getSplitPhotoType() == PhotoPrintSettings.SplitPhotoType.Normal;
	}

	/**
	 * Opens the photo preview.
	 *
	 * @param position index of the clicked frame
	 */
	private void gotoImagePreviewIntent(int position) {
		// Empty frames have nothing to preview, so their clicks do nothing.
		if (mSelectedDocuments[position] == null) {
			return;
		}
		JukouHelper.showDocument(getActivity(), this, mSelectedDocuments[position], PreviewType.PRINT_PREVIEW);
	}

	/**
	 * Sets up the settings area.
	 */
	private void initSettingArea() {
		// The spinner items must be numeric strings, because both the listener and showQRCode
		// parse them with Integer.parseInt, which throws NumberFormatException on anything else.
		mCopies = (Spinner) mMainLayout.findViewById(R.id.spinner_print_count);

		mCopies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				Spinner spinner = (Spinner) parent;
				// The total print count shows the selected number of copies, so choosing "5"
				// displays 5.
				int photoNum = Integer.parseInt((String) spinner.getSelectedItem());
				mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), photoNum));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));
			}
		});

		// The switch is read twice in showQRCode: to decide whether date text info is built, and
		// to set canApplyDate on the saved options.
		mShowDate = (Switch) mMainLayout.findViewById(R.id.switch_show_date);
		// Help icon for the date setting
		mHelpShowData = (ImageButton) mMainLayout.findViewById(R.id.show_date_icon);
		mHelpShowData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getString(R.string.set_item_show_date);
				String helpText = getString(R.string.help_item_show_date);
				showDialog(title, helpText, getString(R.string.act_item_close));
			}
		});
		// Help icon for the paper size
		mHelpPaperSize = (ImageButton) mMainLayout.findViewById(R.id.paper_size_icon);
		mHelpPaperSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getString(R.string.set_item_photo_size);
				String helpText = getString(R.string.help_item_photo_size);
				showDialog(title, helpText, getString(R.string.act_item_close));
			}
		});
		TextView paperSizeText = (TextView) mMainLayout.findViewById(R.id.text_paper_size);
		// Any photo size other than LSize is labelled as 2L, mirroring the L/2L split used in
		// initLayout.
		if (AppBean.getAppSettings()
				.getPhotoPrintSettings()
				.getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
			paperSizeText.setText(R.string.set_item_photo_size_l);
		} else {
			paperSizeText.setText(R.string.set_item_photo_size_2l);
		}

	}

	/**
	 * Sets up the buttons.
	 */
	private void initButton() {
		mMakeQrCode = (Button) mMainLayout.findViewById(R.id.make_qr_code_button);
		mMakeQrCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showQRCode();
			}
		});

		// Opens the unit price screen with the same slide-in transition used for the error screen.
		mPrintPrice = (Button) mMainLayout.findViewById(R.id.button_print_price);
		mPrintPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
						R.anim.activity_slide_out_left);
			}
		});
	}

	/**
	 * Shows a confirmation dialog with a single button.
	 */
	private void showDialog(String title, String message, String buttonPositive) {
		// The dialog cannot be dismissed by cancelling, reports to this fragment with request code
		// 0, and is shown under one fixed tag.
		JukouConfirmDialog.DialogSettings settings = new JukouConfirmDialog
				.DialogSettings(title, message, true
				, buttonPositive, false, "", "",
				true);

		DialogFragment dialogFragment = JukouConfirmDialog.newInstance(settings);
		dialogFragment.setCancelable(false);
		dialogFragment.setTargetFragment(SplitPrintSettingFragment.this, 0);
		dialogFragment.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");

	}

	/**
	 * Checks run in this order: copy limit, then price limit; only when both pass is the print
	 * image built, and each failure shows a dialog and returns before any background work starts.
	 */
	private void showQRCode() {
		String copyItem = (String) mCopies.getSelectedItem();
		final int copy = Integer.parseInt(copyItem);

		// More than 999 copies is rejected before the price is computed.
		if (copy > 999) {
			String title = getString(R.string.title_confirm);
			String message = getString(R.string.message_print_page_limit);
			showDialog(title, message, getString(R.string.act_item_close));
			return;
		}

		PriceUtil priceUtil = new PriceUtil();
		// The total price shown in the message is read from the same PriceUtil instance after this
		// check, so it must come after the photoPrintPriceLimitOver call.
		if (priceUtil.photoPrintPriceLimitOver(
				PhotoPrintSettings.SubServiceType.SplitPrint,
				AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize(), copy)) {
			String title = getString(R.string.title_confirm);
			String message = String.format(getString(R.string.message_print_price_limit_over),priceUtil.getTotalPrice());
			showDialog(title, message, getString(R.string.act_item_close));
			return;
		}

		// Date text settings are only needed when the date is printed
		DateTextInfo dateTextInfo = null;
		if (mShowDate.isChecked()) {
			dateTextInfo = createDateFontInfo();
		}

		try {
			showProgressDialog();
			// The task receives the print pixel size, the print photo and date layouts, the
			// optional date style, the per-frame documents and whether frames are rectangular.
			CreateImageSplitPrintTask task = new CreateImageSplitPrintTask(mSendImageWidth, mSendImageHeight, mSendImagePhotoLayout, mSendImageDateLayout, dateTextInfo, mSelectedDocuments, isRectangleLayout(), new CreateImageSplitPrintTask.CreatedImageTaskEventListener() {
				@Override
				public void onSuccess(File file) {
					dismissProgressDialog();

					// A missing file or empty path ends the flow silently, after the dialog is
					// already dismissed.
					String outputPath = file != null ? file.getAbsolutePath() : null;

					if (file == null || StringUtils.isEmpty(outputPath)) {
						return;
					}

					final JukouDocument document = new JukouDocument(new File(outputPath));
					// The free-space check uses the size of the rendered composite file; on
					// failure the error screen is opened and nothing is saved.
					if (!checkPrintStorageFreeSpace(document)) {
						return;
					}

					ArrayList<PhotoPrintOptions> photoPrintOptions = new ArrayList<>();

					// Copies are read again when the image is ready, so the saved value is
					// whatever the spinner shows at that moment.
					final  String copyItem = (String) mCopies.getSelectedItem();
					final int copy = Integer.parseInt(copyItem);

					// A single options entry is saved because the whole sheet is one composite
					// image.
					PhotoPrintOptions options = new PhotoPrintOptions();
					options.setSheets(copy);
					options.setCanApplyDate(mShowDate.isChecked());

					photoPrintOptions.add(options);
					ArrayList<JukouDocument> originalFileList = createOriginalFileList();
					SavedPrintInfo savedSplitPrintInfo = new SavedPrintInfo();
					// Saves the options, the distinct source photos, one edit entry per frame, and
					// the composite image as the only print document.
					boolean saveResult = savedSplitPrintInfo.saveSelectPhotoInfo(photoPrintOptions,
							originalFileList, createEditDocumentInfoList(mSelectedDocuments), getJukouDocumentArray(outputPath));

					if (saveResult) {
						Intent intent = new Intent(getActivity().getApplicationContext(), SavedPrintListActivity.class);
						// CLEAR_TOP with the SaveComplete mode opens the saved-print list in its
						// post-save state; the activity is started with request code 3.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra(
								"INTENT_KEY_SAVED_PRINT_LIST_TYPE"
								, SavedPrintListActivity.OpenMode.SaveComplete.name()
						);
						startActivityForResult(intent, 3);
					} else {
						String title = getString(R.string.title_confirm);
						String message = getString(R.string.message_failed_create_QrCode);
						showDialog(title, message, getString(R.string.act_item_close));

					}

				}

				@Override
				public void onFailed() {
					// Rendering failure shows the same message as a failed save.
					dismissProgressDialog();

					String title = getString(R.string.title_confirm);
					String message = getString(R.string.message_failed_create_QrCode);
					showDialog(title, message, getString(R.string.act_item_close));
				}
			}
			);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			// Exceptions from building or starting the task are only logged.
			LogHelper.LOGD(TAG, "SplitPrintSettingFragment-CreateView", e);
		}

	}

	/**
	 * @return selected documents without duplicates of the same file
	 */
	private ArrayList<JukouDocument> createOriginalFileList() {
		// Keeps the first document seen for each file path and skips null frames; for example
		// frames [A, A, B, null] give [A, B], and the same photo in all frames gives a one-item
		// list.
		ArrayList<JukouDocument> originalFileList = new ArrayList<>();
		for (final JukouDocument selectedDocument : mSelectedDocuments) {
			if (null == selectedDocument) {
				continue;
			}

			if (containsSameFile(originalFileList, selectedDocument.getFilePath())) {
				// Skip files already in the list
				continue;
			}

			originalFileList.add(selectedDocument);
		}

		return originalFileList;
	}

	/**
	 * @return List<EditDocumentInfo> one entry per document
	 */
	private ArrayList<EditDocumentInfo> createEditDocumentInfoList(JukouDocument[] jukouDocumentsArrays) {
		// One entry per array slot in frame order, null slots included, so the list length always
		// equals the array length.
		final ArrayList<EditDocumentInfo> editDocumentInfos = new ArrayList<>();
		for (final JukouDocument jukouDocument : jukouDocumentsArrays) {
			EditDocumentInfo editDocumentInfo = new EditDocumentInfo(jukouDocument);
			editDocumentInfos.add(editDocumentInfo);
		}
		return editDocumentInfos;
	}

	/**
	 * Checks whether the list already holds a document with the same path.
	 *
	 * @param originalList document list
	 * @param filePathNew  path to compare
	 * @return true / false
	 */
	private boolean containsSameFile(ArrayList<JukouDocument> originalList, String filePathNew) {
		// StringUtils.equals is null-safe, so a null path matches another document whose path is
		// also null; null list entries are skipped.
		boolean containsSameFile = false;
		if (null != originalList && originalList.size() > 0) {
			for (final JukouDocument documentOriginal : originalList) {
				if (null == documentOriginal) {
					continue;
				}
				if (StringUtils.equals(documentOriginal.getFilePath(), filePathNew)) {
					containsSameFile = true;
					break;
				}
			}
		}
		return containsSameFile;
	}

	/**
	 * Wraps the given file in a JukouDocument list.
	 *
	 * @param printImagePath path of the print image
	 * @return list of JukouDocument
	 */
	private ArrayList<JukouDocument> getJukouDocumentArray(final String printImagePath) {

		// Builds a new document for the path, separate from the one onSuccess created for the
		// free-space check.
		final File outputFile = new File(printImagePath);
		final JukouDocument jukouDocument = new JukouDocument(outputFile);

		final ArrayList<JukouDocument> photoPrintJobDocuments = new ArrayList<>();
		photoPrintJobDocuments.add(jukouDocument);

		return photoPrintJobDocuments;
	}

	/**
	 * Date font settings.
	 *
	 * @return DateTextInfo
	 */
	private DateTextInfo createDateFontInfo() {
		DateTextInfo dateTextInfo = new DateTextInfo();

		dateTextInfo.setTextColor(SplitPrintLayout.DATE_FONT_COLOR);

		final Resources res = getResources();
		// The font is loaded from the app assets on every call, and its bold form is derived with
		// Typeface.create.
		final Typeface typeface = Typeface.createFromAsset(res.getAssets(), "ZenKakuGothicNew-Regular.ttf");
		dateTextInfo.setTextAlign(Paint.Align.LEFT);
		dateTextInfo.setTextSize(getDateTextSize());
		dateTextInfo.setTypeFace(Typeface.create(typeface, Typeface.BOLD));
		dateTextInfo.setStrokeColor(Color.WHITE);
		// Outline width is three fortieths of the text size, so 8.0 gives 0.6 and 6.0 gives 0.45.
		dateTextInfo.setStrokeWidth((float) ((getDateTextSize() * 0.75) / 10));

		return dateTextInfo;
	}

	/**
	 * @return date font size (mm)
	 */
	private float getDateTextSize() {
		// Most layouts use 8.0; 6.0 is used for normal 8-in-1 and 12-in-1 at L size, square
		// 12-in-1 at L size, and square 24-in-1 at either size; for example normal 8-in-1 at 2L
		// gives 8.0.
		final float result;
		final AppSettings appSettings = AppBean.getAppSettings();
		final PhotoPrintSettings settings = appSettings.getPhotoPrintSettings();

		if (settings.getSplitPhotoType() == PhotoPrintSettings.SplitPhotoType.Normal) {
			if (settings.getSplitType() == PhotoPrintSettings.SplitType.Type8In1) {
				if (settings.getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
					// Normal / 8-in-1 / L size
					result = 6.0f;
				} else {
					result = 8.0f;
				}
			} else if (settings.getSplitType() == PhotoPrintSettings.SplitType.Type12In1) {
				if (settings.getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
					// Normal / 12-in-1 / L size
					result = 6.0f;
				} else {
					result = 8.0f;
				}
			} else {
				result = 8.0f;
			}
		} else {
			if (settings.getSplitType() == PhotoPrintSettings.SplitType.Type12In1) {
				if (settings.getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
					// Square / 12-in-1 / L size
					result = 6.0f;
				} else {
					result = 8.0f;
				}
			} else if (settings.getSplitType() == PhotoPrintSettings.SplitType.Type24In1) {
				// Square / 24-in-1 / any size
				result = 6.0f;
			} else {
				result = 8.0f;
			}
		}

		return result;
	}

	/**
	 * Whether the sheet is shown in portrait orientation.
	 *
	 * @return true only for normal 2-in-1 and 8-in-1
	 */
	private boolean isPortraitImage() {
		// True only for normal 2-in-1 and 8-in-1, the same cases whose print size in initLayout is
		// taller than wide.
		final PhotoPrintSettings.SplitType splitType = AppBean.getAppSettings().getPhotoPrintSettings().getSplitType();
		return AppBean.getAppSettings().getPhotoPrintSettings().getSplitPhotoType() == PhotoPrintSettings.SplitPhotoType.Normal
				&& (splitType == PhotoPrintSettings.SplitType.Type2In1 || splitType == PhotoPrintSettings.SplitType.Type8In1);
	}

	/**
	 * Checks the free storage space and shows the error screen when it is not enough.
	 *
	 * @param jukouDocument file to send
	 * @return true if there is enough free space
	 */
	private boolean checkPrintStorageFreeSpace(final JukouDocument jukouDocument) {
		// The current error type is set globally and the error screen is opened with the flag to
		// return to the previous screen; returning false makes onSuccess stop before saving.
		if (!isPrintStorageFreeSpace(jukouDocument)) {
			Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);
			intent.putExtra(
					"INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY"
					, true
			);
			AppSettings.setCurrentErrorType(Constant.JukouErrorType.PRINT_ERR_DEVICE_MEMORY_HAS_NOT_ENOUGH);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
					R.anim.activity_slide_out_left);
			return false;
		}
		return true;
	}

	/**
	 * Checks whether the free storage space can hold the file.
	 *
	 * @param jukouDocument file to check
	 * @return true if there is enough free space
	 */
	private boolean isPrintStorageFreeSpace(final JukouDocument jukouDocument) {

		final long printSendFreeStorageSize = AppBean.getAppSettings().getPrintSendFreeStorageSize();

		LogHelper.LOGD(TAG, "\u7a7a\u304d\u5bb9\u91cf\u30b5\u30a4\u30ba : " + printSendFreeStorageSize + "Byte");

		final long sendFileSize = jukouDocument.getFileSize();
		LogHelper.LOGD(TAG, "\u9001\u4fe1\u30d5\u30a1\u30a4\u30eb\u30b5\u30a4\u30ba : " + sendFileSize + "Byte");

		// Equal sizes pass; for example 4,000,000 bytes free against a 4,000,000-byte file returns
		// true, and 3,999,999 free returns false.
		return printSendFreeStorageSize >= sendFileSize;

	}

	@Override
	protected String getFragmentName() {
		return null;
	}

}
