/*
 * Lets the user place and rotate one photo inside one slot of a share-print layout, then saves the
 * result as a new JPEG. onCreateView reads the document, the slot index and a starting 3x3 matrix
 * from the host activity's intent, wires the save, cancel and rotate buttons, then picks the
 * layout table for the current share type and sizes a multi-touch image view to fit that slot on
 * screen. A circle or rectangle border view is stacked over the image in the same preview
 * container. Saving draws the image through a matrix onto a white bitmap the size of the preview
 * and writes it under the print target directory, carrying over the source's CR tag and
 * timestamps. It then returns the matrix values and the new path to the caller and finishes the
 * activity.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.activities.SharePrintImageEditActivity;
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.CircleBorderView;
import com.elsadex.fb.mcopy.print.models.SharePrintLayout;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.ui.views.PhotoPrintMultiTouchImageView;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FilenameUtils;

/**
 * SharePrintImageEditFragment.java
 * <p>
 * This class is used to edit share images before printing.
 */
public class SharePrintImageEditFragment extends JukouBaseFragment implements View.OnLongClickListener
{
	private static final String TAG = LogHelper.makeLogTag("SharePrintImageEditFragment");

	/**
	 * Returned by getFragmentName.
	 */
	private static final String NAME = "SharePrintImageEditFragment";
	protected RelativeLayout mPreviewView;
	protected View mMainLayout;
	private JukouDocument mDocument;
	/**
	 * Picks the row of the layout table for this slot, and is added as "_<index>" to the saved
	 * directory and file names.
	 */
	private int mIndex;
	private PhotoPrintMultiTouchImageView mImageView;

	/**
	 * Preview size in pixels, set in createPreviewArea; the border views and the saved bitmap all
	 * use these sizes.
	 */
	private int mImageWidth;
	private int mImageHeight;

	private Button mSaveSetting;
	private Button mCancelSetting;
	private Button mRotate;
	/**
	 * Starting placement rebuilt from the intent; it is applied to the image view before the
	 * bitmap is set.
	 */
	private Matrix mMatrix;
	/**
	 * Reused nine-element buffer that receives Matrix.getValues when the edit is returned to the
	 * caller.
	 */
	private final float[] mMatrixValues = new float[9];
	private PhotoPrintSettings.SharePrintType mShareType;
	/**
	 * Both values are multiplied by display density before use, so they act as dp: at density 2.0
	 * the padding is 100 px and the status bar 50 px.
	 */
	private float mPadding = 50;
	private float mStatesBarHeight = 25;

	public SharePrintImageEditFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		LogHelper.LOGI(TAG, "onCreate");
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogHelper.LOGI(TAG, "SharePrintImageEditFragment" + "-onCreateView");

		mMainLayout = inflater.inflate(R.layout.fragment_share_print_image_edit, container, false);

		mPreviewView = (RelativeLayout)mMainLayout.findViewById(R.id.share_image_view);
		mShareType = AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType();
		Intent intent = getActivity().getIntent();
		mDocument = intent.getParcelableExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT");
		// The slot index defaults to 0 when the intent does not carry it.
		mIndex = intent.getIntExtra("INTENT_KEY_PRINT_SELECTED_INDEX", 0);
		// The nine floats read under this key use the same layout that saveEdit writes back under
		// it, so a second edit starts from the last saved placement.
		float[] values = intent.getFloatArrayExtra("INTENT_KEY_EDIT_MATRIX");
		Matrix editMatrix = new Matrix();
		editMatrix.setValues(values);
		mMatrix = editMatrix;

		// set file name
		TextView fileNameText = (TextView)mMainLayout.findViewById(R.id.text_file_name);
		fileNameText.setText(mDocument.getFileName());

		initButton();

		// Must run after the fields above are set, because it reads mShareType, mIndex, mDocument
		// and mMatrix.
		initImageEditView();

		return mMainLayout;
	}

	private void initButton()
	{
		// save setting button view
		mSaveSetting = (Button)mMainLayout.findViewById(R.id.button_save_setting);
		mSaveSetting.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogHelper.LOGI(TAG, "Click button_save_setting");
				saveEdit();
			}
		});
		// Cancel setting button view
		mCancelSetting = (Button)mMainLayout.findViewById(R.id.button_cancel_setting);
		mCancelSetting.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogHelper.LOGI(TAG, "Click button_cancel_setting");
				getActivity().finish();
			}
		});

		// Rotate button view
		mRotate = (Button)mMainLayout.findViewById(R.id.image_button_rotate);
		mRotate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogHelper.LOGI(TAG, "Click button_rotate");
				rotateImage();
			}
		});
	}

	private void initImageEditView()
	{
		float[][] layout = null;
		// Each of Share1 to Share16 maps to its own layout table; any other type returns early, so
		// no image view or border is created.
		switch (mShareType)
		{
			case Share1:
				layout = SharePrintLayout.PrintLayout.SHARE_1_LAYOUT;
				break;
			case Share2:
				layout = SharePrintLayout.PrintLayout.SHARE_2_LAYOUT;
				break;
			case Share3:
				layout = SharePrintLayout.PrintLayout.SHARE_3_LAYOUT;
				break;
			case Share4:
				layout = SharePrintLayout.PrintLayout.SHARE_4_LAYOUT;
				break;
			case Share5:
				layout = SharePrintLayout.PrintLayout.SHARE_5_LAYOUT;
				break;
			case Share6:
				layout = SharePrintLayout.PrintLayout.SHARE_6_LAYOUT;
				break;
			case Share7:
				layout = SharePrintLayout.PrintLayout.SHARE_7_LAYOUT;
				break;
			case Share8:
				layout = SharePrintLayout.PrintLayout.SHARE_8_LAYOUT;
				break;
			case Share9:
				layout = SharePrintLayout.PrintLayout.SHARE_9_LAYOUT;
				break;
			case Share10:
				layout = SharePrintLayout.PrintLayout.SHARE_10_LAYOUT;
				break;
			case Share11:
				layout = SharePrintLayout.PrintLayout.SHARE_11_LAYOUT;
				break;
			case Share12:
				layout = SharePrintLayout.PrintLayout.SHARE_12_LAYOUT;
				break;
			case Share13:
				layout = SharePrintLayout.PrintLayout.SHARE_13_LAYOUT;
				break;
			case Share14:
				layout = SharePrintLayout.PrintLayout.SHARE_14_LAYOUT;
				break;
			case Share15:
				layout = SharePrintLayout.PrintLayout.SHARE_15_LAYOUT;
				break;
			case Share16:
				layout = SharePrintLayout.PrintLayout.SHARE_16_LAYOUT;
				break;
			default:
				return;
		}

		// mIndex must be a valid row of the chosen table; elements 2 and 3 of that row are passed
		// as the slot's width and height in millimetres.
		createPreviewArea(layout[mIndex]);
	}

	/**
	 * Returns the default display's size in pixels, as Display.getSize gives it.
	 */
	private Point getDisplaySize(Activity activity)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point ret = new Point();
		display.getSize(ret);
		return ret;
	}

	private void createPreviewArea(float[] layout)
	{
		SharePrintImageEditActivity activity = (SharePrintImageEditActivity)getActivity();
		float displayWidthPixel = getDisplaySize(activity).x;
		float displayHeightPixel = getDisplaySize(activity).y;
		float screenWidthDpi = getResources().getDisplayMetrics().densityDpi;
		float scale = getResources().getDisplayMetrics().density;
		View bottomArea = mMainLayout.findViewById(R.id.setting_button_area);
		float bottomHeight = bottomArea.getLayoutParams().height;
		View topArea = mMainLayout.findViewById(R.id.image_edit_area);
		float topHeight = topArea.getLayoutParams().height;

		// Vertical space taken by the button bar, the edit bar and the status bar; it is
		// subtracted from the screen height before fitting the slot.
		float imageHeight = bottomHeight + topHeight + mStatesBarHeight * scale;

		// calculate zoom scale base on page layout
		float widthScale = (displayWidthPixel - mPadding * scale) / UnitConvertUtils.convertMmToPixel(layout[2],
				screenWidthDpi);
		float heightScale = (displayHeightPixel - imageHeight - mPadding * scale) / UnitConvertUtils.convertMmToPixel(
				layout[3], screenWidthDpi);
		// Uses the smaller scale so the slot fits both ways. For example, a 1080x1920 screen at
		// density 2.0 with bars of 120 and 100 px gives 270 px of used height. A slot that
		// converts to 800x600 px then gets widthScale (1080-100)/800 = 1.225 and heightScale
		// (1920-270-100)/600 ≈ 2.58, so the view becomes 980x735.
		float zoomScale = widthScale < heightScale ? widthScale : heightScale;

		// calculate the size of preview ImageView
		mImageWidth = (int)(UnitConvertUtils.convertMmToPixel(layout[2], screenWidthDpi) * zoomScale);
		mImageHeight = (int)(UnitConvertUtils.convertMmToPixel(layout[3], screenWidthDpi) * zoomScale);

		// load image
		String imagePath = mDocument.getFilePath();

		// create image view
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);

		mImageView = new PhotoPrintMultiTouchImageView(getActivity());
		mImageView.setLayoutParams(imageLayoutParams);
		mImageView.setForegroundGravity(Gravity.CENTER);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		Bitmap img = ImageHelper.loadImage(imagePath);
		// The matrix goes on before the bitmap so that the earlier placement shows at once.
		if (null != mMatrix)
		{
			mImageView.setMatrix(mMatrix);
		}
		mImageView.setImageBitmap(img);
		mPreviewView.addView(mImageView);

		// Circle frames also get a dashed background on the preview container; other types get
		// only a thin gray rectangle.
		if (isCircleFrame())
		{
			mPreviewView.setBackgroundResource(R.drawable.image_border_dashed);
			createCircleBorder();
		}
		else
		{
			createImageBorder();
		}
	}

	/**
	 * Only Share7 to Share10 count as circle frames.
	 */
	private boolean isCircleFrame()
	{
		switch (mShareType)
		{
			case Share7:
			case Share8:
			case Share9:
			case Share10:
				return true;
			default:
				return false;
		}

	}

	private void createCircleBorder()
	{
		// The circle border uses the image view's size, so it lines up with the image in the same
		// RelativeLayout.
		CircleBorderView border = new CircleBorderView(getContext(), mImageWidth, mImageHeight,
				Constant.BORDER_COLOR_FOR_SELECTED_FRAME, 15.0f);
		border.setLayoutParams(new RelativeLayout.LayoutParams(mImageWidth, mImageHeight));
		mPreviewView.addView(border);
	}

	private void createImageBorder()
	{
		BorderView border = new BorderView(getContext(), mImageWidth, mImageHeight, Color.GRAY, 1.0f);
		border.setLayoutParams(new RelativeLayout.LayoutParams(mImageWidth, mImageHeight));
		mPreviewView.addView(border);
	}

	/**
	 * Renders the current placement, saves it to disk and returns RESULT_OK with the edit flag,
	 * matrix values and file path; any failure logs and returns without setting a result, so the
	 * activity stays open.
	 */
	public void saveEdit()
	{
		String path = AppBean.getAppSettings().getPrintTargetSaveDirectory() + java.io.File.separator + "modified"
				+ File.separator + "edit";
		Matrix matrix = mImageView.getMatrix();
		Bitmap img = createSendImage(matrix);

		// create the directory for the file if not exist
		String folderName = new File(mDocument.getFolderPath()).getName();
		String folderNameWithoutExt = FilenameUtils.removeExtension(folderName);
		String folderExt = FilenameUtils.getExtension(folderName);
		// The directory name is the document folder's name with "_<index>" put before its
		// extension.
		path = path + java.io.File.separator + folderNameWithoutExt + "_" + Integer.toString(mIndex) + "." + folderExt;
		File dir = new File(path);
		// If mkdirs fails the method stops here, before anything is written.
		if (!dir.exists())
		{
			final boolean made = dir.mkdirs();
			if (!made)
			{
				LogHelper.LOGE(TAG, "Create edit image folder failed");
				return;
			}
		}

		String fileName = mDocument.getFileName();
		String fileNameWithoutExt = FilenameUtils.removeExtension(fileName);
		String fileNameExt = FilenameUtils.getExtension(fileName);
		// With file "IMG_01.jpg" and index 2, the output is "IMG_01_2.jpg" inside the directory
		// built above.
		path = path + java.io.File.separator + fileNameWithoutExt + "_" + Integer.toString(mIndex) + "." + fileNameExt;

		// get cr tag, date time and folder date time before save image
		int crTag = ImageHelper.getCRTag(mDocument.getFilePath());
		String dateTime = ImageHelper.getDateTime(mDocument.getFilePath());
		long folderTime = FileHelper.getFolderDateTime(mDocument.getFilePath());

		// save new edit image
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(new File(path));
			// Written as JPEG at quality 100 whatever the source extension was.
			img.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();

			// set cr tag date and folder date time after save image
			ImageHelper.setCRTag(path, crTag);
			ImageHelper.setDateTime(path, dateTime);
			FileHelper.setFolderDateTime(path, folderTime);

		}
		catch (Exception e)
		{
			LogHelper.LOGE(TAG, "Save edit image failed: " + e);
			// Removes a partial or untagged file so the caller never gets a path to a broken
			// image.
			new File(path).delete();
			return;
		}
		finally
		{
			try
			{
				fos.close();
			}
			catch (Exception e)
			{
			}
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("INTENT_KEY_PRINT_IMAGE_EDIT", true);
		intent.putExtras(bundle);

		// Copies the matrix into the shared buffer; the caller can pass it back under
		// INTENT_KEY_EDIT_MATRIX to restore this placement.
		matrix.getValues(mMatrixValues);
		intent.putExtra("INTENT_KEY_EDIT_MATRIX", mMatrixValues);
		intent.putExtra("INTENT_KEY_EDIT_FILE_PATH", path);

		getActivity().setResult(FragmentActivity.RESULT_OK, intent);

		getActivity().finish();

	}

	/**
	 * Builds an ARGB_8888 bitmap the size of the preview, fills it white so uncovered areas print
	 * white, then draws the loaded bitmap through the given matrix; pixels outside the preview
	 * bounds are cropped.
	 */
	private Bitmap createSendImage(Matrix matrix)
	{
		Bitmap tmp = ((BitmapDrawable)mImageView.getDrawable()).getBitmap();
		Bitmap bitmap = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, mImageWidth, mImageHeight, paint);
		canvas.drawBitmap(tmp, matrix, paint);
		return bitmap;
	}

	public void rotateImage()
	{
		// Each press rotates by 90 degrees inside the image view.
		mImageView.rotate(90);
	}

	@Override
	public void onResume()
	{
		LogHelper.LOGI(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected String getFragmentName()
	{
		return NAME;
	}

	@Override
	public boolean onLongClick(View v)
	{
		View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

		// Starts a drag with no clip data, passing the pressed view as local state; returning true
		// consumes the long click.
		v.startDrag(null, myShadow, v, 0);

		return true;
	}

	@Override
	public void onDestroy()
	{
		// release the image drawable
		super.onDestroy();

		// mImageView is null when the share type matched no layout, so this check avoids a null
		// access.
		if (null != mImageView)
		{
			mImageView.setImageDrawable(null);
		}
	}

}
