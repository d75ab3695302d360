/*
 * Displays a bitmap in a zoomable MultiTouchImageView with a three-button footer and carries out
 * the host activity's footer actions. A gesture detector on the image view zooms on double tap. On
 * a single tap it toggles the action bar and slides the footer in or out over 250 ms. The host
 * pushes the bitmap in through setImageBitmap, and the second and third footer buttons are hidden
 * unless the intent's preview type is SCAN_PREVIEW. showDetail builds a multi-line dialog of date,
 * pixel size, file size and, for files outside the app's files directory, the path;
 * sendExternalApp reports two failure results of JukouHelper.throwIntent in dialogs.
 */
package com.elsadex.fb.mcopy.common.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.PreviewType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.ui.views.MultiTouchImageView;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.ArrayList;

/***************************************************************************************************
 * スキャンしたファイルのプレビューを表示するFragment.<br>
 *
 **************************************************************************************************/
public class JukouImagePreviewFragment extends JukouBaseFragment implements JukouBaseDialog.OnDialogClickListener {

    /**
     * log
     */
    private static final String TAG = LogHelper.makeLogTag("JukouImagePreviewFragment");
    /**
     * fragment名
     */
    private static final String NAME = "JukouImagePreviewFragment";

    /**
     * Single space placed after each label's colon in the detail lines.
     */
    private static String SPACE = " ";

    private MultiTouchImageView mImageView;

    /**
     * Last bitmap handed in through setImageBitmap; onCreateView applies it to a newly created
     * image view, and onCreate clears it.
     */
    private Bitmap mBitmap;
    /**
     * Footer container that the single-tap handler slides; its GONE state tells the handler
     * whether to slide it in or out.
     */
    private View mPreviewFooter;
    private ActionBar mActionBar;
    /**
     * Read from the activity intent in setFooterVisibility; any value other than SCAN_PREVIEW,
     * including null for a missing extra, hides the second and third buttons.
     */
    private PreviewType mPreviewType;

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mBitmap = null;
    }

    /**
     * Fragmentのビューを生成します<br>
     * MultiTouchImageViewとフッターのボタンを準備します<br>
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "JukouImagePreviewFragment-CreateView");
        View view = inflater.inflate(R.layout.fragment_scan_file_preview, container, false);
        this.mImageView = (MultiTouchImageView)view.findViewById(R.id.scan_preview_image_view);

        // Must come after the findViewById above, because setGestureDetector attaches the detector
        // to mImageView.
        setGestureDetector();

        // Reapplies a bitmap kept from an earlier setImageBitmap when the view is recreated while
        // this fragment instance lives on.
        if(this.mBitmap != null) {
            this.mImageView.setImageBitmap(this.mBitmap);
        }

        ImageButton button1 = (ImageButton)view.findViewById(R.id.image_button_1_of_3_in_footer);
        button1.setEnabled(true);
        button1.setImageResource(R.drawable.ic_information);

        ImageButton button2 = (ImageButton)view.findViewById(R.id.image_button_2_of_3_in_footer);
        button2.setEnabled(true);
        button2.setImageResource(R.drawable.ic_open_app);

        ImageButton button3 = (ImageButton)view.findViewById(R.id.image_button_3_of_3_in_footer);
        button3.setEnabled(true);
        button3.setImageResource(R.drawable.ic_send_mail);

        mPreviewFooter = view.findViewById(R.id.scan_preview_footer);
        this.mActionBar = getActivity().getActionBar();
        if (this.mActionBar != null) {
            // Passing 0 with the mask DISPLAY_SHOW_HOME clears only the home-icon flag and leaves
            // the other display options unchanged.
            this.mActionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
            // ヘッダーの戻るボタンを表示するよう設定
            this.mActionBar.setDisplayHomeAsUpEnabled(true);
            this.mActionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }

        // Runs after mPreviewFooter is assigned, since it looks up the button layouts inside the
        // footer.
        setFooterVisibility();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the detector for the image view; its listener reads mImageView, mActionBar and
     * mPreviewFooter, which onCreateView assigns before calling this.
     */
    private void setGestureDetector() {
        GestureDetector gestureDetector = new GestureDetector(this.getActivity().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(JukouImagePreviewFragment.this.mImageView != null) {
                    JukouImagePreviewFragment.this.mImageView.doubleTapZoom(e);
                    return true;
                }
                // Without an image view the double tap goes to the default listener, which returns
                // false.
                return super.onDoubleTap(e);
            }

            /**
             * シングルタップ完了後に呼ばれる.<br>
             *
             * @param e MotionEvent
             * @return boolean 動作完了判定
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                // The action bar and the footer both flip on the same tap, each based on its own
                // current state.
                if(JukouImagePreviewFragment.this.mActionBar.isShowing()) {
                    JukouImagePreviewFragment.this.mActionBar.hide();
                } else {
                    JukouImagePreviewFragment.this.mActionBar.show();
                }

                // To show the footer, it is made visible first so that its slide back to
                // translationY 0 can be seen.
                if(JukouImagePreviewFragment.this.mPreviewFooter.getVisibility() == View.GONE) {
                    JukouImagePreviewFragment.this.mPreviewFooter.setVisibility(View.VISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(JukouImagePreviewFragment.this.mPreviewFooter, "translationY", 0);
                    objectAnimator.setDuration(250);
                    objectAnimator.start();
                } else {
                    // To hide the footer, it slides down by its own height (a 120-pixel footer
                    // moves to translationY 120), and mFooterSlidOutAnimator sets it GONE when the
                    // animation ends.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(JukouImagePreviewFragment.this.mPreviewFooter, "translationY", JukouImagePreviewFragment.this.mPreviewFooter.getHeight());

                    objectAnimator.addListener(JukouImagePreviewFragment.this.mFooterSlidOutAnimator);
                    objectAnimator.setDuration(250);
                    objectAnimator.start();
                }
                // Returning true consumes the confirmed tap.
                return true;
            }
        });
        this.mImageView.setGestureDetector(gestureDetector);
    }


    /**
     * 引数のBitmapをフィールドに保持します.<br>
     *
     * @param setBitmap セットするBitmap
     */
    public void setImageBitmap(Bitmap setBitmap) {
        // The bitmap is stored and also shown at once, so mImageView must already exist when this
        // is called.
        this.mBitmap = setBitmap;
        this.mImageView.setImageBitmap(setBitmap);
    }

    /**
     * 外部アプリケーションの連携設定<br>
     *
     * @param intentType インテント処理の区分
     * @param selectedList インテント処理の選択リスト
     */
    public void sendExternalApp(final JukouHelper.IntentType intentType, final ArrayList<JukouDocument> selectedList) {
        // The result decides the outcome. CANNOT_START_INTENT shows the application-not-found
        // message, CANNOT_CREATE_INTENT shows the unexpected-problem message, and any other result
        // shows nothing.
        JukouHelper.ThrowIntentResult throwIntentResult
            = JukouHelper.throwIntent(JukouImagePreviewFragment.this.getActivity().getApplicationContext(), selectedList, intentType);
        if (throwIntentResult == JukouHelper.ThrowIntentResult.CANNOT_START_INTENT) {
            // Both error dialogs share the tag SEND_EXTERNAL_APP_ERROR, which onPositiveClicked
            // checks for.
            UIHelper.showSingleActionDialog(getParentFragmentManager(), JukouImagePreviewFragment.this, getString(R.string.title_confirm),
                    getString(R.string.message_error_support_application_not_found), getString(R.string.act_item_ok), "SEND_EXTERNAL_APP_ERROR");
        } else if (throwIntentResult == JukouHelper.ThrowIntentResult.CANNOT_CREATE_INTENT) {
            UIHelper.showSingleActionDialog(getParentFragmentManager(), JukouImagePreviewFragment.this, getString(R.string.title_confirm),
                    getString(R.string.message_error_unexpected_problem), getString(R.string.act_item_ok), "SEND_EXTERNAL_APP_ERROR");
        }
    }

    /**
     * 遷移元のPreviewTypeによってFooterの各ボタンの表示/非表示を切り替えます.<br>
     */
    private void setFooterVisibility() {
        // Returns early when there is no activity or no intent, leaving every footer button
        // visible and mPreviewType null.
        if (getActivity() == null) {
            return;
        }
        Intent intent = this.getActivity().getIntent();
        if (intent == null) {
            return;
        }
        this.mPreviewType = (PreviewType)intent.getSerializableExtra("INTENT_KEY_PREVIEW_TYPE");
        LogHelper.LOGD(TAG, "PreviewType : " + this.mPreviewType);
        // スキャンプレビュー以外の場合は2,3ボタンを非表示にする
        if (this.mPreviewType != PreviewType.SCAN_PREVIEW) {
            this.mPreviewFooter.findViewById(R.id.second_image_button_layout).setVisibility(View.GONE);
            this.mPreviewFooter.findViewById(R.id.third_image_button_layout).setVisibility(View.GONE);
        }
    }

    // エラーダイアログの「OK」ボタンをタップした際の処理を呼び出します。
    @Override
    public void onPositiveClicked(String tag) {

        // The OK tap on either external-app error dialog only logs a warning; other tags are
        // ignored.
        if ("SEND_EXTERNAL_APP_ERROR".equals(tag)) {
            LogHelper.LOGW(TAG, "application not found error!!!");
            return;
        }
    }
    @Override
    public void onNegativeClicked(String tag) {

    }

    /**
     * ユーザーのアクション<br>
     *  フッター表示切替時の処理を設定します。
     *
     */
    private final Animator.AnimatorListener mFooterSlidOutAnimator = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            LogHelper.LOGD(TAG, "onAnimationStart");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            LogHelper.LOGD(TAG, "onAnimationRepeat");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            LogHelper.LOGD(TAG, "onAnimationEnd");
            // GONE is set at the end, not at the start, so the slide-out can play; the single-tap
            // handler then treats GONE as hidden and slides the footer back in.
            JukouImagePreviewFragment.this.mPreviewFooter.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            LogHelper.LOGD(TAG, "onAnimationCancel");
        }
    };

    /**
     *「詳細」ボタン押下時処理
     *@param document ドキュメント
     *
     */
    public void showDetail(final JukouDocument document) {
        // Gathers the document's formatted date, path and size and shows them in a dialog titled
        // with the file name.
        String detailMessage = getDetailDialogMessage(document.getLastModifiedToFormat(), document.getFilePath(), document.getFileSize());
        showDialog(document.getFileName(), detailMessage, getString(R.string.act_item_close));
    }

    /**
     * 確認ダイアログを表示します<br>
     * 
     * @param title タイトル
     * @param message 表示メッセージ
     * @param confirmLabel OKボタンの名称
     */
    private void showDialog(String title, String message, String confirmLabel) {
        JukouConfirmDialog.DialogSettings settings = new JukouConfirmDialog.DialogSettings(
                    title,
                    message,
                    true,
                    confirmLabel,
                    false,
                    "",
                    "",
                    true);
        DialogFragment dialog = JukouConfirmDialog.newInstance(settings);
        // setCancelable(false) keeps a back press or an outside tap from dismissing the dialog,
        // and setTargetFragment names this fragment as its target.
        dialog.setCancelable(false);
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }
    /**
     * 「説明」詳細ダイアログメッセージの生成
     *@param modifiedDateToFormat ドキュメントの更新日付
     *@param filePath ドキュメントのファイルパス
     *@param fileSize ドキュメントのファイルサイズ
     *
     */
    private String getDetailDialogMessage(String modifiedDateToFormat, String filePath, long fileSize) {
        // Lines are joined with newlines in a fixed order: date, width, height and file size, then
        // the path only when isShowFilePath allows it.
        StringBuilder sb = new StringBuilder()
            .append(getDateTimeString(modifiedDateToFormat)).append("\n")
            .append(getWidthAndHeightString(filePath)).append("\n")
            .append(getFileSizeString(fileSize));

        if (isShowFilePath(filePath)) {
            sb.append("\n")
                .append(getFilePathString(filePath));
        }

        return sb.toString();
    }

    /**
     * 「更新日時」行の生成
     *@param date String
     *
     */
    private String getDateTimeString(String date) {
        return new StringBuilder()
        .append(getString(R.string.act_item_date_time_update))
        .append(getString(R.string.attach_colon))
        .append(SPACE)
        .append(date).toString();
    }

    /**
     * 「幅・高さ」行の生成
     *@param filePath String
     *
     */
    private String getWidthAndHeightString(String filePath) {
        // inJustDecodeBounds makes decodeFile read only the image bounds, so it returns no bitmap
        // and allocates no pixels but fills outWidth and outHeight; if the file cannot be decoded,
        // both are -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Produces two lines: for a 1240 by 1754 image, the width label, colon, space, 1240 and
        // the pixel unit, then the same for the height with 1754.
        return new StringBuilder()
        .append(getString(R.string.act_item_width))
        .append(getString(R.string.attach_colon))
        .append(SPACE)
        .append(options.outWidth)
        .append(getString(R.string.attach_pixel)).append("\n")
        .append(getString(R.string.act_item_height))
        .append(getString(R.string.attach_colon))
        .append(SPACE)
        .append(options.outHeight)
        .append(getString(R.string.attach_pixel)).toString();
    }
    /**
     * 「ファイルサイズ」行の生成
     *@param fileSize select File Size
     *
     */
    private String getFileSizeString(long fileSize) {
        return new StringBuilder()
        .append(getString(R.string.act_item_file_size))
        .append(getString(R.string.attach_colon))
        .append(SPACE)
        .append(JukouHelper.getDisplayFileSizeAndUnit(fileSize, this.getActivity()))
            .toString();
    }

    /**
     * 「保存先」行の生成
     *@param filePath String
     *
     */
    private String getFilePathString(String filePath) {
        return new StringBuilder()
        .append(getString(R.string.act_item_file_path))
        .append(getString(R.string.attach_colon))
        .append(SPACE)
        .append(filePath).toString();
    }


    /**
     * 「保存先」行を表示するかしないかの判定
     *@param filePath String
     *
     */
    private boolean isShowFilePath(String filePath) {
        // Absolute path of the app's private files directory, used as a string prefix test on the
        // document path.
        final String pathDir = this.getActivity().getFilesDir().getAbsolutePath();
        // The length check keeps substring from throwing on a shorter path. With a 20-character
        // files directory, a 15-character path fails the check and gets a path line, while a path
        // that starts with the directory hides it.
        if (filePath.length() >= pathDir.length()
                && filePath.substring(0, pathDir.length()).compareTo(pathDir) == 0) {
            return false;
        } else {
            return true;
        }
    }
}
