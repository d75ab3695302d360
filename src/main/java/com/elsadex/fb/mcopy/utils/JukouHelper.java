package com.elsadex.fb.mcopy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.PreviewType;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.common.activities.JukouImagePreviewActivity;
import com.elsadex.fb.mcopy.document.JukouDocument;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 受光対応用の共通処理
 */
public abstract class JukouHelper {
    private final static String TAG = LogHelper.makeLogTag("JukouHelper");
    /**
     * 「ファイル送信」のファイル別サイズを取得する
     *
     * @param byteSize サイズ
     * @return {String} サイズ+単位
     */
    public static String getDisplayFileSizeAndUnit(long byteSize, Context context) {
        LogHelper.LOGD(TAG, "getDisplayFileSizeAndUnit byteSize=>" + byteSize);

        if (byteSize <= 0) {
            return 0 + context.getString(R.string.attach_kilobyte);
        } else if (byteSize < 1024L) {
            return 1 + context.getString(R.string.attach_kilobyte);
        } else if (1024L <= byteSize && byteSize < 1048576L) {
            return FileHelper.byte2Kilobyte(byteSize) + context.getString(R.string.attach_kilobyte);
        } else if (1048576L <= byteSize && byteSize < 1073741824L) {
            return FileHelper.setbyte2Megabyte(byteSize) + context.getString(R.string.attach_megabyte);
        } else {
            return FileHelper.setbyte2Gigabyte(byteSize) + context.getString(R.string.attach_gigabyte);
        }
    }

    /**
     * 「ファイル送信」のファイル別サイズを取得する
     * 受光ファイル情報状態変更APIの fileSize 用
     *
     * @param byteSize サイズ
     * @return size ファイルサイズ
     */
    public static double getDisplaySize(long byteSize) {
        LogHelper.LOGD(TAG, "getDisplaySize byteSize=>" + byteSize);

        if (byteSize <= 0) {
            return 0;
        } else if (byteSize < 1024L) {
            return 1;
        } else if (1024L <= byteSize && byteSize < 1048576L) {
            return FileHelper.byte2Kilobyte(byteSize);
        } else if (1048576L <= byteSize && byteSize < 1073741824L) {
            return FileHelper.setbyte2Megabyte(byteSize);
        } else {
            return FileHelper.setbyte2Gigabyte(byteSize);
        }
    }

    /**
     * 「ファイル送信」のファイル別サイズ単位を取得する
     * 受光ファイル情報状態変更APIの unit 用
     *
     * @param byteSize サイズ
     * @return {String} 単位
     */
    public static String getDisplayUnit(long byteSize, Context context) {
        LogHelper.LOGD(TAG, "getDisplayUnit byteSize=>" + byteSize);

        if (byteSize < 1048576L) {
            return context.getString(R.string.attach_kilobyte);
        } else if (byteSize < 1073741824L) {
            return context.getString(R.string.attach_megabyte);
        } else {
            return context.getString(R.string.attach_gigabyte);
        }
    }

    /**
     * 「受光ファイル送信」のファイル別サイズを取得する
     *
     * @param byteSize サイズ
     * @return {String} サイズ+単位
     */
    public static String getDisplayFileSizeCeiling(long byteSize, Context context) {
        LogHelper.LOGD(TAG, "getDisplayFileSize byteSize=>" + byteSize);

        if (byteSize < 1024L) {
            return 1 + context.getString(R.string.attach_kilobyte);
        } else if (1024L <= byteSize && byteSize < 1048576L) {
            return FileHelper.byte2KilobyteCeiling(byteSize) + context.getString(R.string.attach_kilobyte);
        } else {
            return FileHelper.setbyte2MegabyteCeiling(byteSize) + context.getString(R.string.attach_megabyte);
        }
    }

    /**
     * スキャンのために残空き領域サイズを取得する
     *
     * @param context Context
     * @return {String} サイズ+単位
     */
    public static String getDisplayFreeStorageSize(Context context) {
        long size = AppBean.getAppSettings().getScanSaveFreeStorageSize() / 2;
        if (1024L < size && size < 1048576L) {
            return FileHelper.setbyte2Kilobyte(size) + context.getString(R.string.attach_kilobyte);
        } else if (1048576L < size && size < 1073741824L) {
            return FileHelper.setbyte2Megabyte(size) + context.getString(R.string.attach_megabyte);
        } else if (1073741824L < size) {
            return FileHelper.setbyte2Gigabyte(size) + context.getString(R.string.attach_gigabyte);
        } else if (size < 1024L && size > 0) {
            return context.getString(R.string.attach_zero) + context.getString(R.string.attach_kilobyte);
        } else {
            return context.getString(R.string.attach_hyphen);
        }
    }

    /**
     * スキャンのために残空き領域サイズを取得する
     *
     * @return long フリーサイズ（KB値）
     */
    public static long getFreeStorageSizeKB() {
        return (int) FileHelper.setbyte2Kilobyte(AppBean.getAppSettings().getScanSaveFreeStorageSize() / 2);
    }

    /**
     * スキャンのために残空き領域サイズを取得する
     *
     * @return long サイズ
     */
    public static long getFreeStorageSize() {
        return AppBean.getAppSettings().getScanSaveFreeStorageSize();
    }

    /**
     * スキャン(ＢＭＰ→ＰＤＦ)
     * スキャンするサイズに対して保存領域が広いか判定する
     *
     * @param pageFileList ページ単位のファイルリスト
     * @return <code><b>true</b></code> 保存領域が広い<br>
     * <code><b>false</b></code> 保存領域が狭い
     */
    public static boolean isAvailableStorageEnough(List<String> pageFileList) {
        // 一時ファイルの合計サイズと保存先の空き容量
        long tmpSize = FileHelper.getSizeOfListFile(pageFileList);
        long avaSize = FileHelper.getFreeStorageSize(
                AppBean.getAppSettings().getPrintTargetSaveDirectory());

        // 保存領域 > 一時ファイル容量 ＊2 であるか
        return (avaSize > tmpSize * 2);
    }

    /**
     * 選択ファイルのパスを指定してアプリを起動しようとした場合、
     * 全てのアプリが、動くわけではないためその確認を行う
     */
    public static ThrowIntentResult throwIntent(Context context, ArrayList<JukouDocument> docList, IntentType throwIntentType) {
        Intent intent = null;

        // 送るアプリに選択されたファイルを送る
        LinkedList<String> sendFiles = new LinkedList<>();

        // 選択ファイルのパスを集める
        for (JukouDocument doc : docList) {
            sendFiles.add(doc.getFilePath());
        }

        // IntentType
        switch (throwIntentType) {
            case SEND:
                // 送る対象によりアクション設定
                intent = IntentFactory.createIntent(
                        context,
                        sendFiles.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE,
                        sendFiles);
                break;
            case OPEN_APP:
                // アクションviewでファイルを開く
                intent = IntentFactory.createIntent(
                        context,
                        android.content.Intent.ACTION_VIEW,
                        sendFiles);
                break;
            default:
                break;
        }

        // Intentが取得できなかった場合
        if (intent == null) {
            return ThrowIntentResult.CANNOT_CREATE_INTENT;
        }

        // 起動
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent = settingSendIntent(intent, context, throwIntentType);

            // アプリケーションのContextから起動する
            AppBean.getContext().startActivity(intent);
            return ThrowIntentResult.OK;

        } catch (ActivityNotFoundException e) {
            // 起動できなかった場合はエラーメッセージを表示する
            return ThrowIntentResult.CANNOT_START_INTENT;
        }
    }

    /**
     * 起動させるアプリのセッティングを行う
     *
     * @param intent 起動Intent
     * @return settingIntent
     */
    private static Intent settingSendIntent(Intent intent, Context context, IntentType intentType) {

        if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            // 起動可能なアプリがある場合はChooserを挟む
            return createChooserIntent(createShareIntent(intent, intentType), context);
        } else {
            // 起動可能なアプリが見つからない場合
            // そのままintentを返す
            return intent;
        }
    }

    /**
     * Intentの作成
     *
     * @param originalIntent 元のIntent
     * @return newIntent
     */
    private static Intent createShareIntent(Intent originalIntent, IntentType intentType) {

        Intent intent = new Intent(originalIntent.getAction());
        intent.setType(originalIntent.getType());
        intent.setFlags(originalIntent.getFlags());
        if (intentType.equals(IntentType.SEND)) {
            if (originalIntent.getExtras() != null) {
                intent.putExtras(originalIntent.getExtras());
            }
        } else if (intentType.equals(IntentType.OPEN_APP)) {
            if (originalIntent.getData() != null) {
                intent.setData(originalIntent.getData());
            }
        }
        return intent;
    }

    /**
     * アプリを選択するChooserIntentを取得する
     *
     * @param intent Intent
     * @return ChooserIntent
     */
    private static Intent createChooserIntent(Intent intent, Context context) {
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.title_select_application));
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return chooser;
    }

    /**
     * 取り込みに対応したファイルか否かを判定します。
     *
     * @param ext 拡張子
     * @return {@code true}: ファイルは取り込み対応 / {@code false}: ファイルは取り込み非対応
     */
    private static boolean isAppTargetFile(String ext) {
        return Constant.APP_TARGET_FILE_EXT.contains(ext);
    }

    /**
     * 対象の画像ファイル拡張子か判定する
     */
    public static boolean isTargetImageFile(String extension){
        return Constant.APP_TARGET_IMAGE_FILE_EXT.contains(extension);
    }

    /**
     * 接続用　確認用4桁　番号生成
     *
     * @return 4桁の番号 (0付き)
     */
    public static String generateConnectionConfirmNumber() {
        final int number_limited = 4;           // 設定4桁
        final int number_bounds = 10;           // 設定数字範囲 0～9
        SecureRandom random = new SecureRandom();
        StringBuilder confirmNumber = new StringBuilder();
        for (int i = 0; i < number_limited; i++) {
            confirmNumber.append(random.nextInt(number_bounds));
        }
        return confirmNumber.toString();
    }

    public static String generateScanSaveDirName() {
        long now = System.currentTimeMillis();
        return "scan-"
                + (new SimpleDateFormat("yyMMddHHmm", Locale.ENGLISH))
                .format(new Date(now));
    }

    /**
     * スキャン用ディレクトリ名を決定し、そのパスを返します。
     *
     * <p>
     *     すでにディレクトリが存在する場合は、
     *     "（ディレクトリ名）_xxxx"で新しいディレクトリ名を決め、
     *     そのパスを返します。<br>
     *     なお"xxxx"の部分には、0詰めの4桁連番が入ります。
     * </p>
     *
     * @param saveDirPath 保存先ディレクトリパス
     * @return ディレクトリ名を決定出来なかった場合 {@code null}/それ以外の場合ディレクトリパス
     */
    public static String createScanDirectoryName(String saveDirPath) {
        String createDirPath = null;

        if (TextUtils.isEmpty(saveDirPath)) {
            LogHelper.LOGW(TAG, "mkdirScanIfNotExists 引数が空文字もしくはnull");
            return null;
        }

        for(int i = 0; ; i++){
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            sb.append(saveDirPath);
            if(i > 0){
                sb.append("_").append(String.format("%1$04d", i));
            }

            File checkFile = new File(sb.toString());
            if(!checkFile.exists()){
                createDirPath = sb.toString();
                break;
            }
            else if( i == 9999){
                createDirPath = null;
                break;
            }
        }

        return createDirPath;
    }

    public static int fileExt2ResId(String ext) {

        // 拡張子に応じたアイコンのリソースIDを返す
        if ("tif".equals(ext) || "tiff".equals(ext)) {
            return R.drawable.ic_grid_tif;

        } else if ("pdf".equals(ext)) {
            return R.drawable.ic_grid_pdf;

        } else if ("xdw".equals(ext) || "xbd".equals(ext)) {
            return R.drawable.ic_grid_xdw;

        } else if ("xps".equals(ext) || "oxps".equals(ext) ) {
            return R.drawable.ic_grid_xps;

        } else {
            return R.drawable.ic_grid_dummy;
        }
    }

    /**
     * SDカードの状態をチェックする。
     * SDカードの設定が"有効"の場合、マウントポイントの有無をチェックする
     * @return SDcard状態  "true":有効 "false":マウントエラー
     */
    public static boolean isAvailableSDCard() {

        boolean isMountError = AppBean.getAppSettings().isUseSdcardForScanFileSaveDir()
                && SDCardHelper.getSdcardsMountPoints().isEmpty();

        if (isMountError) {
            // SDCARDマウントエラー
            LogHelper.LOGE(TAG, "SDCard Mount Error!!!");
            return false;

        } else {
            // SDCARDマウント済み
            LogHelper.LOGD(TAG, "SDCard Mount Success!!!");
            return true;
        }
    }


    /**
     * 取り込むファイル名に禁則文字が使われていた場合、置き換える
     *
     * @param original オリジナルファイルパス
     * @return 置き換え後のファイル名
     */
    public static String convertProhibitedCharacters(String original) {

        String add_filename = original.replaceAll("^\\.|\\?|;|:|\"|<|>|/|\\*|,|\\||\\u00a5|\\u005c", "_");

        LogHelper.LOGD(TAG, "fileName => " + add_filename);

        return add_filename;
    }

    /**
     * 取り込みが可能なファイルかチェックする
     * 対応拡張子かチェック
     * 最大文字数200文字までか (文字数)
     * 最大ファイルネーム255バイトか (バイト数)
     *
     * @param original ファイル名
     * @return 判定結果
     */
    public static ImportResults canImportFile(String original) {
        if (TextUtils.isEmpty(original)) {
            return ImportResults.UNSUPPORTED_FILE;
        }

        String extension = FileHelper.getFileExt(original);
        if (TextUtils.isEmpty(extension)) {
            return ImportResults.UNSUPPORTED_FILE;
        }

        if (!isAppTargetFile(extension)) {
            // 対応拡張子か否か
            return ImportResults.UNSUPPORTED_FILE;
        }

        // ファイル名が長すぎる場合OKにしない（取り込ませない）
        if (original.length() > 200
                || original.getBytes().length > 255) {
            //ファイル名長すぎエラー対応
            return ImportResults.FILE_NAME_LIMIT_OVER;
        }

        return ImportResults.SUCCESS;
    }

    /**
     * 引数originalが空の場合は失敗とし、
     * originalの文字数とバイト数で
     * エラーの判定を行う
     * ※本メソッドは主にギャラリーからの取り込み時に使用される
     *
     * @param original ファイル名
     * @return 判定結果
     */
    public static ImportResults canImportFileFromGallery(String original) {
        if (TextUtils.isEmpty(original)) {
            //空の場合は失敗
            return ImportResults.FAILED;
        }
        // ファイル名が長すぎる場合OKにしない（取り込ませない）
        if (original.length() > 200
                || original.getBytes().length > 255) {
            //ファイル名長すぎエラー対応
            return ImportResults.FILE_NAME_LIMIT_OVER;
        }
        return ImportResults.SUCCESS;
    }

    /**
     * ファイル取り込み失敗時のエラーダイアログを表示する
     *
     * @param fileImportResult ファイルビューがデータを受け取った後の状態
     * @param fragmentManager  dialog表示に使用するFragmentManager
     * @param fragment         dialog表示に使用するFragment
     * @param isAllCanNotAdd   追加可能なファイルが1件もない場合true
     * @param canNotAddCount   追加不可だったファイルの数
     */
    public static void showErrorDialog(ImportResults fileImportResult, FragmentManager fragmentManager,
                                       Fragment fragment, boolean isAllCanNotAdd, int canNotAddCount) {
        String title;
        String message = "";
        String dialogTag = "FILE_ADD_FAILURE_ERROR_DIALOG";
        if (fileImportResult == ImportResults.STORAGE_NOT_ENOUGH) {
            title = fragment.getString(R.string.title_confirm);
            message = fragment.getString(R.string.message_error_add_storage_not_enough);
            dialogTag = "";

        } else if (fileImportResult == ImportResults.FILE_NAME_LIMIT_OVER) {
            title = fragment.getString(R.string.title_confirm);
            message = String.format(fragment.getString(R.string.message_error_add_file_name_too_long_with_count),
                    canNotAddCount, fragment.getString(R.string.attach_number));
        } else if (fileImportResult == ImportResults.FILE_SIZE_LIMIT_OVER) {
            title = fragment.getString(R.string.title_confirm);
            message = String.format(fragment.getString(R.string.message_error_add_file_size_limit_over_with_count),
                    30,
                    fragment.getString(R.string.attach_megabyte), canNotAddCount,
                    fragment.getString(R.string.attach_number), 30,
                    fragment.getString(R.string.attach_megabyte));

        } else if (fileImportResult == ImportResults.FAILED
                && isAllCanNotAdd) {
            title = fragment.getString(R.string.title_confirm);
            message = fragment.getString(R.string.message_error_add);

        } else {
            // 上記以外の取り込み失敗の場合
            title = fragment.getString(R.string.title_confirm);
            message = fragment.getString(R.string.message_error_add);
        }

        UIHelper.showSingleActionDialog(fragmentManager, fragment,
                title,
                message,
                fragment.getString(R.string.act_item_ok), dialogTag);
    }

    /**
     * 外部ネットワークに接続可能か調べる
     */
    public static boolean canConnectExternalNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppBean.getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            LogHelper.LOGE(TAG, "ConnectivityManager is null...");
            return false;
        }

        Network network = cm.getActiveNetwork();
        if (network == null) {
            LogHelper.LOGD(TAG, "Network is null...");
            return false;
        }

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        if (capabilities == null) {
            LogHelper.LOGD(TAG, "NetworkCapabilities is null...");
            return false;
        }

        if (!(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
            LogHelper.LOGD(TAG, "Network isn't connected...");
            return false;
        }

        // WiFiに繋がっていてもSSIDが業務用の場合は、外部接続していないと判定する
        String currentSSID = WifiHelper.getCurrentSSID();
        LogHelper.LOGD(TAG, "currentSSID => " + currentSSID);

        if (AppBean.getAppSettings().getWiFiSSIDOfEisai().equals(currentSSID)
                || AppBean.getAppSettings().getJukouWiFiSSID().equals(currentSSID)) {
            // 業務用と受光SSID接続の場合は外部ネットワーク無し
            LogHelper.LOGD(TAG, "currentSSID can't connect...");
            return false;

        } else {
            return true;
        }
    }

    /**
     * プレビュー画面を開く
     *
     * @param activity         起動元Activity
     * @param fragment         dialog表示に使用するFragment
     * @param selectDocument   選択ドキュメント
     * @param previewType      表示種別
     */
    public static void showDocument(Activity activity,
                                    Fragment fragment,
                                    JukouDocument selectDocument,
                                    PreviewType previewType) {
        Context appContext = activity.getApplicationContext();
        FragmentManager fragmentManager = fragment.getParentFragmentManager();

        // 選択中の画像をプレビュー表示する
        if (ThumbnailLoader.canRenderThumbnail(selectDocument.getFileExt())) {

            // プレビュー画像へ遷移
            Intent imagePreviewActivity = new Intent(appContext, JukouImagePreviewActivity.class);
            imagePreviewActivity.putExtra("INTENT_KEY_SCAN_SELECTED_DOCUMENT", selectDocument);
            imagePreviewActivity.putExtra("INTENT_KEY_PREVIEW_TYPE", previewType);
            activity.startActivity(imagePreviewActivity);

        } else {
            // 外部アプリ起動
            ArrayList<JukouDocument> documentList = new ArrayList<>();
            documentList.add(selectDocument);
            ThrowIntentResult result = throwIntent(appContext, documentList, IntentType.OPEN_APP);

            if(result == ThrowIntentResult.CANNOT_START_INTENT){

                UIHelper.showSingleActionDialog(fragmentManager, fragment,
                        appContext.getString(R.string.title_confirm),
                        appContext.getString(R.string.message_error_support_application_not_found),
                        appContext.getString(R.string.act_item_ok),
                        "SEND_EXTERNAL_APP_ERROR");

            } else if(result == ThrowIntentResult.CANNOT_CREATE_INTENT){

                UIHelper.showSingleActionDialog(fragmentManager, fragment,
                        appContext.getString(R.string.title_confirm),
                        appContext.getString(R.string.message_error_unexpected_problem),
                        appContext.getString(R.string.act_item_ok),
                        "SEND_EXTERNAL_APP_ERROR");

            }
        }
    }

    public static boolean canFileAdded(Fragment fragment, int addSize) {
        // 全ての機能の印刷設定が未設定の場合は999件の制限
        // それ以外は60件制限

        PhotoPrintSettings.SubServiceType mPhotoPrintSubServiceType = AppBean.getAppSettings().getPhotoPrintSubServiceType();
        PlainPaperPrintSettings.SubServiceType mPlainPaperPrintSubServiceType = AppBean.getAppSettings().getPlainPaperPrintSubServiceType();
        PostCardPrintSettings.SubServiceType mPostCardPrintSubServiceType = AppBean.getAppSettings().getPostCardPrintSubServiceType();

        if (mPhotoPrintSubServiceType == PhotoPrintSettings.SubServiceType.NotSettingPrint
                && mPlainPaperPrintSubServiceType == PlainPaperPrintSettings.SubServiceType.NotSettingPrint
                && mPostCardPrintSubServiceType == PostCardPrintSettings.SubServiceType.NotSettingPrint) {
            return canFileAddedCheck(fragment, addSize, 999);
        } else {
            return canFileAddedCheck(fragment, addSize, 60);
        }
    }

    private static boolean canFileAddedCheck(Fragment fragment, int addSize, int maxFileSize) {
        int fileSize = AppBean.getAppSettings().getPrintTargetFileCount();
        if ((fileSize + addSize) > maxFileSize) {
            FragmentManager fragmentManager = fragment.getParentFragmentManager();
            // 上限超過のダイアログを表示する
            UIHelper.showSingleActionDialog(fragmentManager, fragment,
                    fragment.getString(R.string.title_confirm),
                    fragment.getString(R.string.message_guide_limit_add_file,
                            maxFileSize, fragment.getString(R.string.attach_piece)),
                    fragment.getString(R.string.act_item_ok),
                    "FILE_ADDED_ERROR");
            return false;
        }
        return true;
    }

    /**
     * 設定画面のサービスのタイトル部押下時および送信完了画面＞OKボタン押下時などメインメニューに戻るケースで
     * 表示するボタンラベルを取得
     */
    public static String getLabelDependOnServiceType() {
        if (AppBean.getAppSettings().getServiceType() == ServiceType.SCAN) {
            return AppBean.getContext().getResources().getString(R.string.act_return_scan);
        }

        return AppBean.getContext().getResources().getString(R.string.act_back_to_main_menu);
    }

    /**
     * 言語が引数と合致するか判定する。
     *
     * @param language 合致判定を行いたい言語
     * @return result 合致時true、不合致時false
     */
    public static boolean isMatchLanguage(String language) {
        // 端末のロケール文字列が引数で始まるかで判定する
        String device_language = Locale.getDefault().toString();
        return device_language.startsWith(language);
    }

    /**
     * リストのnull、空判定を行う
     *
     * @param list 対象のリスト
     * @return null、空の場合はtrue、それ以外は、false
     */
    public static boolean isEmptyList(List list) {

        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 印刷可能な画像ファイルか判定する
     * @param type サービス種別
     * @param fileFullPath ファイルパス
     * @return 印刷可能な場合true
     */
    public static boolean canSupportImageFile(ServiceType type, String fileFullPath){

        if (isNoSettingPrint(type)) {
            //印刷設定が「設定を選択」の場合は判定しない
            return true;
        }

        if (fileFullPath.isEmpty()) {
            return false;
        }

        // BMP、JPEG、PNG以外は不能判定対象外
        if(!isSupportedImageFile(fileFullPath)){
            return true;
        }

        // Bitmapに取り込んで判定
        Bitmap tmpBmp = ImageHelper.loadImage(fileFullPath);


        // Bitmap画像データ容量の判定
        if(tmpBmp.getByteCount() > 104857600) {
            return false;
        }

        // 範囲確認
        BitmapFactory.Options options = ImageHelper.loadImageOptions(fileFullPath);
        if(options == null){
            return false;
        }
        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;

        // 最小
        if(originalHeight < 54 || originalWidth < 54) {
            return false;
        }

        // 最大
        // フォトプリントとそれ以外の機能で範囲が違う
        if(type == ServiceType.PHOTO_PRINT){
            // フォトプリント

            // 最大画素数
            if((originalWidth * originalHeight)> 40000000){
                return false;
            }

            float ratio;
            if (originalWidth > originalHeight) {
                ratio = (float) originalWidth / (float) originalHeight;
            } else {
                ratio = (float) originalHeight / (float) originalWidth;
            }

            // アスペクト比が、11:1を超えない
            if(ratio > 11.0F) {
                return false;
            }

        }else{
            // フォトプリント以外

            // 最大画素数
            if((originalWidth * originalHeight)> 70000000){
                return false;
            }

        }

        return true;
    }

    /**
     * プリント送信容量の見積りサイズを取得する
     * ファイルサイズに固定サイズを加算したもの
     */
    public static long getPrintSendStorageSize(long totalFileSize){
        long headerSize = 126038832L;
        return (totalFileSize + headerSize);
    }

    /**
     * 指定サービスの印刷設定が未設定か
     * @return 未設定の場合true
     */
    private static boolean isNoSettingPrint(ServiceType type) {
        switch (type) {
            case PHOTO_PRINT:
            return AppBean.getAppSettings().getPhotoPrintSubServiceType() == PhotoPrintSettings.SubServiceType.NotSettingPrint;

            case PLAIN_PAPER_PRINT:
            return AppBean.getAppSettings().getPlainPaperPrintSubServiceType() == PlainPaperPrintSettings.SubServiceType.NotSettingPrint;

            case POSTCARD_PRINT:
            return AppBean.getAppSettings().getPostCardPrintSubServiceType() == PostCardPrintSettings.SubServiceType.NotSettingPrint;
        }
        return false;
    }

    /**
     * BMP、JPEG、PNG以外は判定対象外
     * JPEGはjpgとjpegとjpeでOKとする
     * @param filePath ファイルパス
     * @return 判定対象の場合true
     */
    private static boolean isSupportedImageFile(String filePath){
        File targetFile = new File(filePath);
        String extension = FileHelper.getFileExt(targetFile.getName());
        if(extension.equals("png")){
            return true;
        } else if(extension.equals("bmp")){
            return true;
        } else if(extension.equals("jpg")
                || extension.equals("jpeg")
                || extension.equals("jpe")){
            return true;
        }
        return false;
    }

    public enum ThrowIntentResult {
        OK,
        CANNOT_START_INTENT,
        CANNOT_CREATE_INTENT,
    }

    public enum IntentType {
        SEND,
        OPEN_APP
    }
}
