/*
 * Shows and dismisses the app's progress and confirm dialogs as DialogFragments kept under two
 * fixed fragment tags, filters click bursts, looks up list cells by tag, draws a triangle bitmap
 * and works out display scales for print-sized pictures. Each show and dismiss method first
 * returns early on a null FragmentManager, then looks up its tag. The two progress variants share
 * "PROGRESS_DIALOG_TAG" and the single-action and confirm dialogs share "CONFIRM_DIALOG_TAG", so
 * one dismiss call closes whichever variant is up. A progress dialog is left alone when one is
 * already added, whereas a confirm dialog replaces the one showing. The click filter keeps its
 * last accepted time in static state shared by all callers.
 */
package com.elsadex.fb.mcopy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialogWithCancel;

/**
 * 画面描画関連
 *
 */
public abstract class UIHelper {
    private static final String TAG = LogHelper.makeLogTag("UIHelper");

    /** この時間(ms)以内の再クリックはイベント発火元へ通知しない */
    private static final long CLICK_DELAY = 100;

    /**
     * 直前のクリックイベント発生時刻
     */
    private static long mOldClickTime = 0;

    /**
     * GridViewの縦・列数をサイズ・縦・列幅より算出する
     *
     * @param context
     *              コンテキスト
     * @param columnWidth
     *              列1つの横幅(
     * @return 列数
     */
    public static int calcGridColumn(Context context, int columnWidth) {
        // The screen width in pixels is divided by columnWidth in int arithmetic, so Math.round
        // receives an already whole number: a 1080 px wide display with columnWidth 300 gives 1080
        // / 300 = 3 columns. A columnWidth of 0 throws ArithmeticException.
        int numColumn = Math.round(AndroidHelper.getDisplaySize(context).x / columnWidth);

        LogHelper.LOGD(TAG, "numColumn=>" + numColumn);
        return numColumn;
    }

    /**
     * プログレスダイアログの表示
     *
     * @param fragManager
     *              FragmentManager
     */
    public static void showProgressDialog(FragmentManager fragManager) {
        showProgressDialog(fragManager, "");
    }

    /**
     * プログレスダイアログの表示
     *
     * @param fragManager
     *              FragmentManager
     * @param message
     *              表示するメッセージ
     */
    public static void showProgressDialog(final FragmentManager fragManager, final String message) {
        // FragmentManagerがnull
        if (fragManager == null) {
            LogHelper.LOGD(TAG, "showProgressDialog FragmentManager is null");
            return;
        }

        // Only one progress dialog is kept: if a fragment under this tag is already added, the
        // call does nothing and its message is left unchanged. The tag is shared with
        // showProgressDialogWithCancel, so an open cancel-able progress dialog also blocks this
        // one, and the fragment found must be a DialogFragment or the cast throws.
        DialogFragment dialog = (DialogFragment)fragManager.findFragmentByTag("PROGRESS_DIALOG_TAG");
        if(dialog == null || !dialog.isAdded()) {
            // ダイアログ
            JukouFragmentProgressDialog newDialog = new JukouFragmentProgressDialog();
            newDialog.setMessage(message);
            // Not cancelable, so the back key or a touch outside cannot close it; it stays until
            // the tag is dismissed.
            newDialog.setCancelable(false);
            newDialog.show(fragManager, "PROGRESS_DIALOG_TAG");
        }
    }

    /**
     * プログレスダイアログを閉じる
     *
     * @param fragManager
     *              FragmentManager
     */
    public static void dismissProgressDialog(final FragmentManager fragManager) {
        // The null check must come first because dismissPreviousDialog dereferences the manager
        // without checking it; the tag closes a dialog from either showProgressDialog or
        // showProgressDialogWithCancel.
        if (fragManager == null) {
            LogHelper.LOGD(TAG, "dismissProgressDialog FragmentManager is null");
            return;
        }

        // 開いているだろうダイアログを閉じる
        dismissPreviousDialog(fragManager, "PROGRESS_DIALOG_TAG");
    }

    /**
     * グレスダイアログの表示(閉じずに操作可能)
     *
     * @param fragManager
     *              FragmentManager
     * @param targetFragment
     *              ダイアログの親
     * @param message
     *              表示するメッセージ
     * @param buttonText
     *              ボタンに表示するテキスト
     */
    public static void showProgressDialogWithCancel(FragmentManager fragManager, Fragment targetFragment, String message, String buttonText, String cancelText) {
        // FragmentManagerがnull
        if (fragManager == null) {
            LogHelper.LOGD(TAG, "showProgressDialog FragmentManager is null");
            return;
        }

        // Same single-instance rule and tag as showProgressDialog, so this dialog is not created
        // while a plain progress dialog is added, and the other way round.
        DialogFragment dialog = (DialogFragment)fragManager.findFragmentByTag("PROGRESS_DIALOG_TAG");
        if(dialog == null || !dialog.isAdded()) {
            // ダイアログ
            dialog = JukouFragmentProgressDialogWithCancel.newInstance(new JukouFragmentProgressDialogWithCancel.DialogSettings(
                    message, true, buttonText, cancelText));

            dialog.setCancelable(false);
            // Request code 0 records targetFragment so the dialog can reach its parent through
            // getTargetFragment; the message and both button texts travel in DialogSettings.
            dialog.setTargetFragment(targetFragment, 0);
            dialog.show(fragManager, "PROGRESS_DIALOG_TAG");
        }
    }

    /**
     * グレスダイアログを閉じる(閉じずに操作可能)
     *
     * @param fragManager
     *              FragmentManager
     */
    public static void dismissProgressDialogWithCancel(final FragmentManager fragManager) {
        // Closes the same tag as dismissProgressDialog, so either dismiss method works for either
        // progress variant.
        if (fragManager == null) {
            LogHelper.LOGD(TAG, "dismissProgressDialogWithCancel FragmentManager is null");
            return;
        }

        // 開いているだろうダイアログを閉じる
        dismissPreviousDialog(fragManager, "PROGRESS_DIALOG_TAG");
    }

    /**
     * メッセージダイアログの表示
     *
     * @param title
     *              タイトル
     * @param message
     *              メッセージ
     * @param textOk
     *              ボタン文言
     */
    public static void showSingleActionDialog(final FragmentManager fragManager, final Fragment target,
                                              final String title, final String message, final String textOk, final String requestCode) {
        if (fragManager == null) {
            LogHelper.LOGD(TAG, "showSingleActionDialog FragmentManager is null");
            return;
        }

        // 他にダイアログを開いている場合は閉じる
        dismissPreviousDialog(fragManager, "CONFIRM_DIALOG_TAG");

        // Unlike the progress dialogs, any confirm dialog already added is dismissed first and a
        // new one is always shown, so the latest call wins. The settings pass false and an empty
        // string in the slots that the two-button overload fills with true and textCancel.
        DialogFragment dialog = JukouConfirmDialog.newInstance(new JukouConfirmDialog.DialogSettings(
                title, message, true, textOk, false, "", requestCode, false));

        // The back key and outside touches do not close it.
        dialog.setCancelable(false);
        dialog.setTargetFragment(target, 0);
        dialog.show(fragManager, "CONFIRM_DIALOG_TAG");
    }

    /**
     * 確認ダイアログの表示
     *
     * @param title
     *              タイトル
     * @param message
     *              メッセージ
     * @param textOk
     *              OKボタン文言
     * @param textCancel
     *              キャンセルボタン文言
     */
    public static void showConfirmDialog(final FragmentManager fragManager, final Fragment target,
                                         final String title, final String message, final String textOk, final String textCancel,
                                         final String requestCode) {

        // Delegates with isCancelTop false, keeping the default button order.
        showConfirmDialog(fragManager, target, title, message, textOk, textCancel, requestCode, false);
    }

    /**
     * 確認ダイアログの表示
     *
     * @param title
     *              タイトル
     * @param message
     *              メッセージ
     * @param textOk
     *              OKボタン文言
     * @param textCancel
     *              キャンセルボタン文言
     * @param isCancelTop
     *              ボタン配置順の変更
     */
    public static void showConfirmDialog(final FragmentManager fragManager, final Fragment target,
                                         final String title, final String message, final String textOk, final String textCancel,
                                         final String requestCode, final boolean isCancelTop) {
        if (fragManager == null) {
            LogHelper.LOGD(TAG, "showSingleActionDialog FragmentManager is null");
            return;
        }

        // 他にダイアログを開いている場合は閉じる
        dismissPreviousDialog(fragManager, "CONFIRM_DIALOG_TAG");

        // Same replace-then-show order as showSingleActionDialog; here the second button is
        // enabled with textCancel and isCancelTop is passed on to choose the button order.
        DialogFragment dialog = JukouConfirmDialog.newInstance(new JukouConfirmDialog.DialogSettings(
                title, message, true, textOk, true, textCancel, requestCode, false, isCancelTop));

        dialog.setCancelable(false);
        dialog.setTargetFragment(target, 0);
        dialog.show(fragManager, "CONFIRM_DIALOG_TAG");
    }

    /**
     * 確認ダイアログを閉じる
     *
     * @param fragManager
     *              FragmentManager
     */
    public static void dismissConfirmDialog(final FragmentManager fragManager) {
        // Closes whichever of the single-action or confirm dialogs holds the shared tag.
        if (fragManager == null) {
            LogHelper.LOGD(TAG, "dismissProgressDialog FragmentManager is null");
            return;
        }

        // 開いているだろうダイアログを閉じる
        dismissPreviousDialog(fragManager, "CONFIRM_DIALOG_TAG");
    }

    /**
     * すでに開かれているダイアログを閉じる
     *
     * @param fragManager
     *              FragmentManager
     */
    public static void dismissPreviousDialog(final FragmentManager fragManager, final String tag) {
        LogHelper.LOGD(TAG, "dismissPreviousDialog");

        // 開いているだろうダイアログを閉じる
        DialogFragment dialog = (DialogFragment)fragManager.findFragmentByTag(tag);
        // fragManager is not null-checked here, so callers must do it, and a fragment under tag
        // that is not a DialogFragment makes the cast above throw. Only an added dialog is
        // dismissed, so calling this with nothing open does nothing.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
            LogHelper.LOGD(TAG, "exec dismiss");
        }
    }

    /**
     * UIがクリックされた時によばれる
     *
     * 直前のボタン操作からCLICK_DELAY以上のあった場合のみtrueを返す
     *
     * @return
     *          直前と一定時間内か
     */
    public static boolean canExecuteClickEvent() {
        long currentTime = System.currentTimeMillis();

        // Rejected clicks leave mOldClickTime unchanged, so the 100 ms window is measured from the
        // last accepted click: after a click accepted at 1000 ms, one at 1050 ms gives 50 < 100
        // and returns false, while one at 1100 ms gives 100, which is not below 100, and returns
        // true. The time is shared by all callers, so a click on one view can block a click on
        // another.
        if (currentTime - mOldClickTime < CLICK_DELAY) {
            LogHelper.LOGD(TAG, "canExecuteClickEvent retrun false");
            return false;
        }

        mOldClickTime = currentTime;

        LogHelper.LOGD(TAG, "canExecuteClickEvent retrun true");
        return true;
    }

    public static void dismissForciblyDialog(FragmentManager fm) {
        LogHelper.LOGD(TAG, "dismissForciblyDialog");

        if (fm == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag("CONFIRM_DIALOG_TAG");

        // instanceof also covers a missing fragment (null). Besides dismiss, an explicit remove
        // transaction is committed to take the fragment out of the manager; only the confirm tag
        // is handled, progress dialogs are untouched.
        if (fragment instanceof DialogFragment) {
            LogHelper.LOGD(TAG, "call dismiss fragment => " + fragment);
            DialogFragment dialogFragment = (DialogFragment)fragment;
            dialogFragment.dismiss();
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    public static View getAbsListViewCell(Activity activity, int viewId, String tag) {
        // Returns null when the activity is gone or finishing or the id finds no view; viewId must
        // name an AbsListView or the cast throws.
        if (activity == null || activity.isFinishing()) {
            LogHelper.LOGE(TAG, "Activity Not Available...");
            return null;
        }

        AbsListView lv = (AbsListView) activity.findViewById(viewId);
        if (lv == null) {
            LogHelper.LOGE(TAG,"AbsListView Is Null...");
            return null;
        }
        // findViewWithTag matches with equals against the list and its child views, so only cells
        // currently attached as children can be found, not every adapter position; otherwise null
        // is returned.
        return  lv.findViewWithTag(tag);
    }

    public static Bitmap getFigureTriangle(int width, int height, int color) {
        // The path runs from the top-left to the top-right corner and down to the bottom centre,
        // giving a triangle that points down: width 20 and height 10 yield the points (0,0),
        // (20,0) and (10,10).
        Path path = new Path();

        // 座標の指定 (左上)
        path.moveTo(0, 0);
        // 右上
        path.lineTo(width, 0);
        // 下
        path.lineTo(width / 2.0f, height);
        // 再度、左上(クローズ)
        path.lineTo(0, 0);

        // キャンパスの作成
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // ペイントオブジェクト
        Paint paint = new Paint();

        // 線の幅
        paint.setStrokeWidth(10);
        // 色
        paint.setColor(color);
        // 塗りが必要ならば
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Canvas
        Canvas canvas = new Canvas(layer);
        // 一応、背景を設定
        canvas.drawColor(0);
        // 描画
        canvas.drawPath(path, paint);

        // The bitmap is width by height ARGB_8888 and was cleared to color 0, which is fully
        // transparent, so only the triangle is visible; createBitmap throws for a width or height
        // of 0.
        return layer;
    }

    public static float calcDisplayScale(long printWidth) {
        // densityDpi receives the density scale factor (for example 2.0) and pictureDpi the
        // screen's dots per inch (for example 320), both read through the context held by AppBean.
        float densityDpi = AppBean.getContext().getResources().getDisplayMetrics().density;
        // printWidth is taken as pixels at 300 dpi and rescaled to the screen's dpi, and the 350
        // dp reference width in pixels is divided by it: density 2.0, 320 dpi and printWidth 1200
        // give 700 / 1280 ≈ 0.547. A printWidth of 0 yields an infinite float, not an exception.
        float pictureDpi = AppBean.getContext().getResources().getDisplayMetrics().densityDpi;

        // 画面上の基準幅(350dp)をpxに変換
        float screenWidth = UnitConvertUtils.convertDpToPixel(densityDpi, 350.0f);
        // printWidthの写真の幅
        float pxPicWidth = (float)printWidth * (pictureDpi / 300);
        // 表示倍率
        return screenWidth / pxPicWidth;
    }

    public static float calcDisplayScaleForImageEdit(long printWidth) {
        // Same calculation as calcDisplayScale with a 500 dp reference width: density 2.0, 320 dpi
        // and printWidth 1200 give 1000 / 1280 = 0.78125.
        float densityDpi = AppBean.getContext().getResources().getDisplayMetrics().density;
        float pictureDpi = AppBean.getContext().getResources().getDisplayMetrics().densityDpi;

        // 画面上の基準幅(500dp)をpxに変換
        float screenWidth = UnitConvertUtils.convertDpToPixel(densityDpi, 500.0f);
        // printWidthの写真の幅
        float pxPicWidth = (float)printWidth * (pictureDpi / 300);
        // 表示倍率
        return screenWidth / pxPicWidth;
    }

}
