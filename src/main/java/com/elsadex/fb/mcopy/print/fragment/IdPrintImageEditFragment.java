/*
 * Shows an editor where the user positions one image for an ID photo. The chosen image goes into a
 * PhotoPrintMultiTouchImageView whose size keeps the ID size's width-to-height ratio, scaled to
 * fit the screen, with a guide image for that size on top. onCreateView first clears the edit
 * folder, then createIdView sets mImageWidth and mImageHeight, which createSendImage later reuses
 * as the output size. Saving draws the image through the view's matrix onto a white canvas and
 * writes it as a JPEG under the edit folder, with tags copied from the original. It then stores
 * the result and matrix values in mDocument and opens IdPrintSettingActivity. Other controls
 * cancel, rotate, toggle skin smoothing and show file details.
 */
package com.elsadex.fb.mcopy.print.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGE;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.activities.IdPrintImageEditActivity;
import com.elsadex.fb.mcopy.print.activities.IdPrintSettingActivity;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.IdPrintLayout;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.ui.views.PhotoPrintMultiTouchImageView;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;

/**
 * IDプリント設定の編集画面の表示を制御するクラス
 */
public class IdPrintImageEditFragment extends JukouBaseFragment implements
        View.OnLongClickListener {

    private static final String NAME = "IdPrintImageEditFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Wraps the originally selected document; saveEdit later adds the edited document and the
     * matrix values to it.
     */
    private EditDocumentInfo mDocument;

    private PhotoPrintMultiTouchImageView mImageView;

    /**
     * Pixel size of the edit area and of the saved image, set only by createIdView; both stay 0 if
     * no ID type case matched.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Initial state of the skin-smoothing switch; it is always false when the view is created.
     */
    private boolean mCanSmoothSkin;

    private Button mSave;
    private Button mCancel;
    private ImageButton mInformation;
    private Button mRotate;
    private Switch mSmoothSkin;
    /**
     * Separator placed between a label's colon and its value in the detail text.
     */
    private static String SPACE = " ";
    protected View mMainLayout;
    protected RelativeLayout mIdPreviewView;
    /**
     * Buffer for the nine values of a 3x3 Matrix, filled by getValues in saveEdit.
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * Both values are in dp and are multiplied by the display density before use: 50 is margin
     * around the edit area, 25 is status-bar height.
     */
    private float mPadding = 50;
    private float mStatesBarHeight = 25;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * 編集画面のレイアウトを生成し、view型で返します。
     *
     * @param inflater           LayoutInflaterオブジェクト
     * @param container          親となるViewGroup
     * @param savedInstanceState 保存されたインスタンスステータス
     * @return 生成された編集画面のレイアウトを返します。
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        LOGI(TAG, "IdPrintImageEditFragment-onCreateView");
        // Runs before anything is inflated, so each new view starts with an empty edit folder and
        // no images left from earlier edits.
        initEditFolder();
        mMainLayout = inflater.inflate(
                R.layout.fragment_id_print_image_edit,
                container,
                false);
        // ユーザーが選択したファイル情報を設定
        JukouDocument originDocument = ((JukouDocument) getActivity().getIntent().getParcelableExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT"));
        // mDocument must exist before initIdPrintPreviewArea, because createIdView reads the
        // original file path from it.
        mDocument = new EditDocumentInfo(originDocument);
        // 画像の補正に初期値は使用しない。
        mCanSmoothSkin = false;
        // IDプリントの編集領域を作成
        mIdPreviewView = mMainLayout.findViewById(R.id.id_image_view);
        // IDプリントの編集領域を作成
        initIdPrintPreviewArea();
        // IDプリントの設定情報を設定
        initIdPrintImageEditView();

        // The returned layout already holds the image view and the guide view, both added by
        // createIdView.
        return mMainLayout;
    }

    /**
     * 編集画像用のファイル・フォルダを初期化します。
     */
    private void initEditFolder() {
        try {
            // This path must match the editRoot built in saveEdit, or old edited images would not
            // be cleared.
            String editFolderPath = AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator +
                    "modified" + File.separator +
                    "edit";
            // Any exception is ignored, so the editor opens even if the old folder cannot be
            // deleted.
            FileUtils.deleteDirectory(new File(editFolderPath));
        } catch (Exception ex) {
            // 何もしない。
        }
    }

    /**
     * IDプリントエリアの作成を行います。
     */
    private void initIdPrintPreviewArea() {

        // 選択されたサイズを読み込みます。
        switch (AppBean.getAppSettings().getPhotoPrintSettings().getIdPrintType()) {
            // Each ID size uses row 0 of its layout table. Note that the enum names the dimensions
            // in the opposite order from the table names.
            case Size30X40:
                this.createIdView(IdPrintLayout.DisplayLayout.ID_TYPE40x30_PHOTO_LAYOUT[0]);
                break;
            case Size24X30:
                this.createIdView(IdPrintLayout.DisplayLayout.ID_TYPE30x24_PHOTO_LAYOUT[0]);
                break;
            case Size35X45:
                this.createIdView(IdPrintLayout.DisplayLayout.ID_TYPE45x35_PHOTO_LAYOUT[0]);
                break;
            case Size50X50:
                this.createIdView(IdPrintLayout.DisplayLayout.ID_TYPE50x50_PHOTO_LAYOUT[0]);
                break;
            // For an unknown type no image view is created, so mImageView stays null and saveEdit
            // or rotateImage would fail.
            default:
                break;
        }
    }

    /**
     * ディスプレイのサイズを取得
     *
     * @param activity 画面
     * @return 表示サイズ
     */
    private Point getDisplaySize(Activity activity) {
        Display displayInfo = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Fills size with the default display's width and height in pixels.
        displayInfo.getSize(size);
        return size;
    }

    /**
     * IDプリントのレイアウト領域をを構築（編集エリアのみ）
     */
    private void createIdView(float[] idPrintAreaInfo) {
        IdPrintImageEditActivity activity = (IdPrintImageEditActivity) getActivity();
        // 端末のサイズを読み込みます。
        float displayWidth = this.getDisplaySize(activity).x;
        // Queries the display a second time for the height.
        float displayHeight = this.getDisplaySize(activity).y;
        // 端末の解像度を読み込みます。
        float densityDpi = getResources().getDisplayMetrics().densityDpi;
        // 端末の密度を読み込みます。
        float density = getResources().getDisplayMetrics().density;

        // Adds up the heights of the fixed screen areas in pixels, counting the message area
        // twice, plus the status bar converted from dp. These layout params must hold fixed
        // heights: MATCH_PARENT (-1) or WRAP_CONTENT (-2) would lower the total.
        float borderHeight = mMainLayout.findViewById(R.id.setting_button_area).getLayoutParams().height +
                mMainLayout.findViewById(R.id.image_sample_id_print_message_area).getLayoutParams().height * 2 +
                mMainLayout.findViewById(R.id.image_sample_id_print_area).getLayoutParams().height +
                mMainLayout.findViewById(R.id.image_edit_area).getLayoutParams().height +
                mMainLayout.findViewById(R.id.item_smooth_skin_container).getLayoutParams().height +
                (mStatesBarHeight * density);

        // Entries 4 and 5 of the layout row are the ID width and height in millimetres, converted
        // to pixels at the screen's dpi.
        float idPhysicalWidth = UnitConvertUtils.convertMmToPixel(idPrintAreaInfo[4], densityDpi);
        float idPhysicalHeight = UnitConvertUtils.convertMmToPixel(idPrintAreaInfo[5], densityDpi);

        float defaultImageScale;
        // Example: width 1080, density 3 and a 300 px ID width give (1080-150)/300 = 3.1. Height
        // 1920, border 1200 and a 400 px ID height give (1920-1200-150)/400 = 1.425.
        float defaultImageScaleX = (displayWidth - (mPadding * density)) / idPhysicalWidth;
        float defaultImageScaleY = (displayHeight - borderHeight - (mPadding * density)) / idPhysicalHeight;
        // The smaller factor is taken so both sides fit. In the example, 1.425 is chosen, giving a
        // 427 x 570 area.
        if (defaultImageScaleX < defaultImageScaleY) {
            defaultImageScale = defaultImageScaleX;
        } else {
            defaultImageScale = defaultImageScaleY;
        }

        // 撮影ガイドの幅高さ指定
        mImageWidth = (int) (UnitConvertUtils.convertMmToPixel(idPrintAreaInfo[4], densityDpi) * defaultImageScale);
        // Repeats the conversion from above and truncates it to int; these sizes also become the
        // output bitmap size.
        mImageHeight = (int) (UnitConvertUtils.convertMmToPixel(idPrintAreaInfo[5], densityDpi) * defaultImageScale);

        String filePath = mDocument.getOriginalDocument().getFilePath();
        // The image view and the guide view share this one LayoutParams, so both get the same size
        // and position.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
        mImageView = new PhotoPrintMultiTouchImageView(getActivity());
        mImageView.setLayoutParams(layoutParams);
        mImageView.setForegroundGravity(Gravity.CENTER);
        // MATRIX scale type means the image is drawn through the view's matrix rather than fitted
        // to the view; the multi-touch view and rotate rely on this.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The whole image file is decoded to a bitmap at this step.
        Bitmap drawable = ImageHelper.loadImage(filePath);
        mImageView.setImageBitmap(drawable);
        // The image is added first, so the guide added by createGuidView is drawn over it.
        mIdPreviewView.addView(mImageView);

        mIdPreviewView.setBackgroundResource(R.drawable.border_gray);

        createGuidView(layoutParams);
    }

    private void createGuidView(RelativeLayout.LayoutParams layoutParams) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The guide drawable is chosen with the same ID-type switch as initIdPrintPreviewArea, so
        // it matches the edit area's size.
        switch (AppBean.getAppSettings().getPhotoPrintSettings().getIdPrintType()) {
            case Size30X40:
                imageView.setBackgroundResource(R.drawable.id_print_guide_40x30);
                break;
            case Size24X30:
                imageView.setBackgroundResource(R.drawable.id_print_guide_30x24);
                break;
            case Size35X45:
                imageView.setBackgroundResource(R.drawable.id_print_guide_45x35);
                break;
            case Size50X50:
                imageView.setBackgroundResource(R.drawable.id_print_guide_50x50);
                break;
            default:
                break;
        }
        // Added after the image view, so it sits on top as the guide overlay.
        mIdPreviewView.addView(imageView);
    }

    /**
     * IDプリント設定の設定情報を編集画面に設定します。
     */
    private void initIdPrintImageEditView() {
        mSave = (Button) mMainLayout.findViewById(R.id.button_save_setting);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving renders and writes the image before it navigates; see saveEdit.
                saveEdit();
            }
        });

        mCancel = (Button) mMainLayout.findViewById(R.id.button_cancel_setting);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the screen without saving, and any edit folder is cleared the next
                // time the view is created.
                getActivity().finish();
            }
        });

        ((TextView) mMainLayout.findViewById(R.id.text_file_name))
                .setText(mDocument.getOriginalDocument().getFileName());

        // 画像詳細を表示する情報ボタンの設定
        mInformation = mMainLayout.findViewById(R.id.image_button_information);
        mInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetail();
            }
        });
        // 回転ボタンの設定
        mRotate = mMainLayout.findViewById(R.id.image_button_rotate);
        mRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateImage();
            }
        });

        // 補正機能のスイッチを登録し、初期状態を設定
        mSmoothSkin = mMainLayout.findViewById(R.id.switch_smooth_skin);
        // The switch state is read only in saveEdit, where it is passed on to the settings screen.
        mSmoothSkin.setChecked(mCanSmoothSkin);

        // 補正機能の説明アイコンにイベントを付加
        ImageButton smoothSkin = mMainLayout.findViewById(R.id.smooth_skin_icon);
        smoothSkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_smooth_skin);
                String message = getString(R.string.help_item_smooth_skin);
                String buttonMessage = getString(R.string.act_item_close);
                // Help for skin smoothing uses the same single-button dialog as the file details.
                showDialog(title, message, buttonMessage);
            }
        });
    }

    /**
     * ドキュメント情報を表示します。
     */
    public void showDetail() {
        JukouDocument document = mDocument.getOriginalDocument();
        String title = document.getFileName();
        // Builds the date, pixel size, file size and (when shown) path lines from the original
        // document, not the edited one.
        String contents = this.getDetailDialogMessage(document.getLastModifiedToFormat(), document.getFilePath(),
                document.getFileSize());
        String buttonMessage = this.getString(R.string.act_item_close);
        this.showDialog(title, contents, buttonMessage);
    }

    private void showDialog(String title, String message, String buttonMessage) {
        // Builds a confirm dialog showing one button labelled buttonMessage.
        DialogFragment dialogFragment = JukouConfirmDialog.newInstance(
                new JukouConfirmDialog.DialogSettings(
                        title,
                        message,
                        true,
                        buttonMessage,
                        false,
                        "",
                        "",
                        true));
        // バックキー押下でダイアログを閉じなくするために、キャンセルフラグを設定する。
        dialogFragment.setCancelable(false);
        // コールバックを設定する。
        dialogFragment.setTargetFragment(this, 0);
        // Fragmentを表示する。
        dialogFragment.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * ファイル情報の詳細表示用のメッセージを作成します。
     */
    private String getDetailDialogMessage(String date, String filePath, long fileSize) {
        String dateTime = this.getDateTimeString(date);
        String imageSize = this.getWidthAndHeightString(filePath);
        String fileSizeString = this.getFileSizeString(fileSize);
        // Lines are joined with newlines; the path line is added only when isShowFilePath allows
        // it.
        String contents = dateTime + "\n" + imageSize + "\n" + fileSizeString;
        if (this.isShowFilePath(filePath)) {
            String realPath = this.getFilePathString(filePath);
            contents = contents + "\n" + realPath;
        }
        return contents;
    }

    private String getDateTimeString(String dateTime) {
        return this.getString(R.string.act_item_date_time_update)
                + this.getString(R.string.attach_colon)
                + SPACE
                + dateTime;
    }

    private String getWidthAndHeightString(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no bitmap is kept; if the file
        // cannot be decoded, outWidth and outHeight are -1.
        BitmapFactory.decodeFile(filePath, options);
        String imageWidthString = this.getString(R.string.act_item_width)
                + this.getString(R.string.attach_colon)
                + SPACE
                + options.outWidth + this.getString(R.string.attach_pixel);
        String imageHeightString = this.getString(R.string.act_item_height)
                + this.getString(R.string.attach_colon)
                + SPACE
                + options.outHeight + this.getString(R.string.attach_pixel);
        // Gives two lines, width then height, each ending in the pixel unit string.
        return imageWidthString + "\n" + imageHeightString;
    }

    private String getFileSizeString(long fileSize) {
        return this.getString(R.string.act_item_file_size)
                + this.getString(R.string.attach_colon)
                + SPACE
                + JukouHelper.getDisplayFileSizeAndUnit(fileSize, this.getActivity());
    }

    private String getFilePathString(String filePath) {
        return this.getString(R.string.act_item_file_path)
                + this.getString(R.string.attach_colon)
                + SPACE
                + filePath;
    }

    private boolean isShowFilePath(String filePath) {
        // The app's internal files directory is used as the prefix to hide.
        String rootPath = this.getActivity().getFilesDir().getAbsolutePath();
        boolean isShowFilePath = true;
        // This is a plain character-prefix check. Example: with a root of "/x/files", the path
        // "/x/files/a.jpg" is hidden and "/y/a.jpg" is shown. A path shorter than the root is
        // always shown.
        if (filePath.length() >= rootPath.length()) {
            filePath = filePath.substring(0, rootPath.length());
            int result = filePath.compareTo(rootPath);
            if (result == 0) {
                isShowFilePath = false;
            }
        }
        return isShowFilePath;
    }

    /**
     * 編集した画像を保存し、IDプリント設定画面に遷移します。
     */
    public void saveEdit() {
        JukouDocument originDocument = mDocument.getOriginalDocument();
        // 保存フォルダを取得
        String editRoot = AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator +
                "modified" + File.separator +
                "edit";
        // The same Matrix object is used to render the output and, further down, to read the
        // stored matrix values.
        Matrix currentMatrix = mImageView.getMatrix();
        Bitmap resultImage = this.createSendImage(currentMatrix);
        String tempSubPath = editRoot + File.separator + (new File(originDocument.getFolderPath())).getName();
        File editFolder = new File(tempSubPath);
        if (!editFolder.exists()) {
            // If the folder cannot be created, the error is logged and the user stays on this
            // screen.
            if (!editFolder.mkdirs()) {
                // エラーログを出力して処理を中断。
                LOGE(TAG, "Create edit image folder failed");
                return;
            }
        }

        // The saved file keeps the original file name even though it is always written as JPEG.
        String saveFilePath = tempSubPath + File.separator + originDocument.getFileName();
        // The CR tag, date and folder time are read from the original file, so they can be written
        // onto the saved copy afterwards.
        int originCR = ImageHelper.getCRTag(originDocument.getFilePath());
        // The CR tag, date and folder time are read from the original before anything is written.
        String originDateTime = ImageHelper.getDateTime(originDocument.getFilePath());
        long originLastModified = FileHelper.getFolderDateTime(originDocument.getFilePath());
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(new File(saveFilePath));
            // Quality 100 is the highest JPEG quality setting.
            resultImage.compress(Bitmap.CompressFormat.JPEG, 100, output);
            // The stream is closed before the tags are written, so ImageHelper works on a complete
            // file; closing it again in finally has no effect on an already-closed
            // FileOutputStream.
            output.close();
            ImageHelper.setCRTag(saveFilePath, originCR);
            ImageHelper.setDateTime(saveFilePath, originDateTime);
            // Gives the saved copy the original's last-modified time.
            FileHelper.setFolderDateTime(saveFilePath, originLastModified);
        } catch (Exception ex) {
            // 保存に失敗した場合は画面遷移しない。
            LOGE(TAG, "Save edit image failed: " + ex);
            // Any write or tag failure logs the error and returns without navigating, so mDocument
            // is not updated.
            return;
        } finally {
            try {
                if (null != output) {
                    output.close();
                }
            } catch (Exception ex) {
                // 何もしない。
            }
        }
        JukouDocument document = new JukouDocument(new File(saveFilePath));
        // mDocument now points at the saved file; the original stays available through
        // getOriginalDocument.
        mDocument.setEditDocument(document);
        // 移動・回転成分を取得
        currentMatrix.getValues(mMatrixValues);
        // The nine matrix values are copied into mDocument after the image is saved.
        mDocument.setMatrixValue(mMatrixValues);
        // 次の設定の画面に遷移
        Intent intent = new Intent(this.getContext(), IdPrintSettingActivity.class);
        intent.putExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT", originDocument);
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT", document);
        // The settings screen receives the original, the edited file and the skin-smoothing switch
        // state.
        intent.putExtra("INTENT_KEY_PRINT_SETTING_OPTIONS_SMOOTH_SKIN", mSmoothSkin.isChecked());
        startActivityForResult(intent, 6);
        this.getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    /**
     * 印刷用の画像の作成を行います。
     * @param  currentMatrix 印刷用の情報
     */
    private Bitmap createSendImage(Matrix currentMatrix) {
        // This cast needs a BitmapDrawable, which setImageBitmap in createIdView provides.
        Bitmap bitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
        // Example: a 427 x 570 ARGB_8888 bitmap uses 427*570*4 = 973,560 bytes.
        Bitmap result_bitmap = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result_bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The white fill makes any area the moved or rotated image does not cover come out white
        // in the JPEG.
        canvas.drawRect(0, 0, mImageWidth, mImageHeight, paint);
        // The matrix places the source bitmap in output pixels, and anything outside the
        // mImageWidth x mImageHeight canvas is clipped.
        canvas.drawBitmap(bitmap, currentMatrix, paint);
        return result_bitmap;
    }

    /**
     * IDプリント詳細設定 - 写真回転のボタンtap
     */
    public void rotateImage() {
        // Each tap calls rotate(90.0f) on the multi-touch view.
        mImageView.rotate(90.0f);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        LOGI(TAG, "onResume");
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onLongClick(View view) {

        // Starts a drag with no ClipData, using the view itself as the shadow and as the local
        // state; returning true consumes the long click.
        view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mImageView can be null if no ID type matched; otherwise the drawable is cleared so the
        // view no longer references the decoded bitmap.
        if (mImageView != null) {
            mImageView.setImageDrawable(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFragmentName() {
        // Gives the parent class this fragment's name.
        return NAME;
    }

}
