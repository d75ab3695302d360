/*
 * Central holder for the app's storage layout, its persisted preferences and some in-memory
 * session state. The constructor builds the directory paths under the app's files directory and
 * reads the scan-location flag from default SharedPreferences. It then removes empty folders left
 * in three photo-print subfolders, loads a seed line from an asset, and starts an asynchronous
 * Play Core update check. Last, it prepares the native II library by setting environment
 * variables, unpacking an asset archive and calling its initializer. Most persisted values are
 * Gson JSON strings or flags in the default SharedPreferences, with keys chosen from the current
 * service type or sub-service type. Several methods reach this object through
 * AppBean.getAppSettings() instead of using this, so they depend on AppBean holding the same
 * instance.
 */
package com.elsadex.fb.mcopy.app;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.main.fragment.ImportFileFromExternalAppFragment;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SDCardHelper;
import com.elsadex.fb.mcopy.utils.iilib.IIUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class AppSettings {
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = LogHelper.makeLogTag("AppSettings");

    // スキャンファイルの保存先ディレクトリ名
    private static final String
            SCAN_SAVE_DIR_NAME = "scan";

    /**
     * Static, so it lives apart from any AppSettings instance; setCurrentErrorType mirrors it into
     * the "current_error" preference so getCurrentErrorType can recover it after the process
     * restarts.
     */
    private static Constant.JukouErrorType sCurrentErrorType = null;

    // アプリ領域ルート
    private final String mAppStoragePath;
    // 写真プリント
    private final String mPhotoPrintDirectory;
    // プレーンプリント
    private final String mPlainPaperPrintDirectory;
    // ハガキプリント
    private final String mPostcardPrintDirectory;
    // テンポラリ
    private final String mTemporaryImportDirectory;
    // 保存ファイル印刷用
    private final File mPrintDirectory;
    // 作業用ディレクトリ
    private final String mAppWorkDirectory;
    // スキャンファイルの保存先
    private String mScanSaveDirectory;
    // 保存ファイル取得用
    private final String mSavedPrintInfoDirectory;

    // mc iiライブラリ用作業用ディレクトリ
    private final String mAppWorkScanDirectory;

    // 共有設定
    private final Settings mSettings = new Settings();
    /**
     * Lazily filled from preferences by getPreviousWiFiSettings; null means "not loaded yet" or
     * "cleared by removePreviousWiFiSettings".
     */
    private PreviousWiFiSettings mPreviousWiFiSettings;
    /**
     * Null until getServiceType restores it or setServiceType assigns it;
     * getPrintTargetSaveDirectory and getListStateKey read this field directly and treat null like
     * SCAN.
     */
    private ServiceType mServiceType;

    // 写真プリントのサブメニュー状態
    private PhotoPrintSettings.SubServiceType mPhotoPrintSubServiceType = PhotoPrintSettings.SubServiceType.NotSettingPrint;
    // プレーンプリントのサブメニュー状態
    private PlainPaperPrintSettings.SubServiceType mPlainPaperPrintSubServiceType = PlainPaperPrintSettings.SubServiceType.NotSettingPrint;
    // ハガキプリントのサブメニュー状態
    private PostCardPrintSettings.SubServiceType mPostCardPrintSubServiceType = PostCardPrintSettings.SubServiceType.NotSettingPrint;
    /**
     * In-memory flag only; it starts true for each new instance and is not persisted.
     */
    private boolean mRequestDfeTcpConnection = true;
    /**
     * The three import holders below are plain in-memory handoff slots; each setter replaces the
     * previous object and nothing clears them.
     */
    private HandleImportFile mHandleImportFile = null;
    private ContentImportFile mContentImportFile = null;
    private ContentImportFiles mContentImportFiles = null;

    /**
     * Initialised in the constructor to the EISAI constant and changed only through
     * setSelectedDfe.
     */
    private String mSelectedDfe;
    /**
     * These two codes are compared as strings by isDfeConnectPreparationScan and isDfeConnectScan;
     * while either is null both checks return false.
     */
    private String mDfeServiceId;
    private String mDfePreparationScanFlag;

    /**
     * Holds whatever list reference setSearchDataSet receives; getSearchDataSet returns that same
     * reference.
     */
    private ArrayList<JukouDocument> searchDataSet = new ArrayList<>();

    /**
     * Session-only choice set by setSelectedLocalFolder; it starts false and is not persisted.
     */
    private boolean mSelectedLocalFolder = false;

    /**
     * 鍵生成シード値
     */
    private String mKeySeed = "";

    /**
     * アプリ内更新の有無
     */
    private boolean mExistAppNewerVersionFlag = false;

    /**
     * マルチ保存ダイアログを既に表示済みか判断するためのフラグ
     */
    private boolean mAlreadyDisplayedNoticeMultiSaveQRFlag = false;


    /**
     * Package-private, so instances are created inside this package. The order matters: mSettings
     * must be initialised from preferences before the scan directory is chosen, and the II library
     * setup runs last and synchronously, including file extraction.
     */
    AppSettings(Context context) {
        LogHelper.LOGI(TAG, "AppSettings create");
        // Default DFE for every new instance; it is not read back from preferences.
        mSelectedDfe = Constant.Dfe.EISAI.getString();

        // アプリ領域となるディレクトリ
        mAppStoragePath = context.getFilesDir().getPath();

        // 種別毎のファイル保存先ディレクトリのルートにあたるディレクトリ
        mPhotoPrintDirectory = mAppStoragePath + File.separator + "printPhotograph/";
        // Each root path ends with "/", and the subtype helpers later add File.separator plus a
        // folder name, giving strings such as "<files>//printPhotograph/" style doubles;
        // java.io.File collapses repeated separators when these strings become File objects.
        mPlainPaperPrintDirectory = mAppStoragePath + File.separator + "printPlainPaper/";
        mPostcardPrintDirectory = mAppStoragePath + File.separator + "printPostcard/";
        // The temporary import directory is only a path here; createTemporaryImportDirectory
        // creates it on demand.
        mTemporaryImportDirectory = mAppStoragePath + File.separator + "temp/";
        // Unlike the other roots, this one is kept as a File and exposed by getPrintDirectory.
        mPrintDirectory = new File(mAppStoragePath + File.separator + "print/");

        // 設定値
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        // Loads PREF_KEY_SCAN_FILE_SAVE_SDCARD into mSettings; the branch below depends on it, so
        // this call must come first.
        mSettings.initialize(preferences);

        // スキャンファイルの保存先
        if (mSettings.mUseSdcardForScanFileSaveDir) {
            // Uses the path stored by updateScanSaveDirectoryToSdcard; if the key is missing the
            // default "" is used and the directory is not checked or created here.
            mScanSaveDirectory = preferences.getString("PREF_KEY_SCAN_FILE_SAVE_PATH", "");
        } else {
            // Same location that updateScanSaveDirectoryToInternal builds from SCAN_SAVE_DIR_NAME.
            mScanSaveDirectory = mAppStoragePath + File.separator + "scan/";
        }

        // mobile copy作業ディレクトリ
        mAppWorkDirectory = mAppStoragePath + File.separator + "work/";
        // mobile copy iiライブラリ作業ディレクトリ
        mAppWorkScanDirectory = mAppStoragePath + File.separator + "workScan/";

        // 保存ファイル取得用
        mSavedPrintInfoDirectory = mAppStoragePath + File.separator + "savePrint/";

        //写真プリントのディレクトリ内に残った空のフォルダを削除する
        deleteFileEmptyFolder(mPhotoPrintDirectory + File.separator + "LSize/");
        // Only the L, 2L and Square photo folders are swept at startup; Split, Share, Shuffle and
        // Id folders are left as they are.
        deleteFileEmptyFolder(mPhotoPrintDirectory + File.separator + "2LSize/");
        deleteFileEmptyFolder(mPhotoPrintDirectory + File.separator + "Square/");

        // The seed read is synchronous and finishes before the update check is started.
        initKeySeed(context);

        //Appupdater関係
        setExistsNewerVersionOnStore(context);

        //IIlib
        initIILib(context);
    }

    /**
     * Passes each direct child of the directory to FileHelper.deleteFileEmptyFolder and logs each
     * result. A missing directory, an unreadable one (listFiles returns null) or one with no
     * children returns early. The directory at path is not itself removed here.
     */
    private void deleteFileEmptyFolder(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            return;
        }

        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            LogHelper.LOGW(TAG, "deleteFileEmptyFolder : " + FileHelper.deleteFileEmptyFolder(file));
        }
    }

    /**
     * The do/while(false) acts as a breakable block: each failing step logs and breaks, so later
     * steps are skipped. The order is library search path, Data directory, archive extraction,
     * config-path variable, then initialisation, because each step needs the previous one. A
     * non-zero return from IIUtils counts as failure.
     */
    private void initIILib(Context context) {
        do {
            //保存先にライブラリのパスを設定
            if (IIUtils.SetEnv("LD_LIBRARY_PATH", context.getApplicationInfo().nativeLibraryDir) != 0) {
                LogHelper.LOGE(TAG, "set library path key to environment value failed");
                break;
            }

            AssetManager assetManager = context.getAssets();
            // Extraction goes under the application's dataDir, not under getFilesDir() which the
            // other app directories use.
            String defaultPath = context.getApplicationInfo().dataDir;
            //Data保存先ディレクトリを作成する
            if (!createIIDataDirectory(defaultPath + File.separator + "Data/")) {
                LogHelper.LOGE(TAG, "create ii data directory failed");
                break;
            }

            // On success pathName is "<dataDir>/Data", the archive's base name appended to the
            // data directory; this becomes the config path passed to the library below.
            String pathName =
                    unzipFromAssets(assetManager, defaultPath, "Data.zip");
            if (pathName == null) {
                LogHelper.LOGE(TAG, "set library data files failed");
                break;
            }

            //データファイルがコピーしたフォルダのパスを指定
            if (IIUtils.SetEnv("FFAIPII10_CONFIG_PATH", pathName) != 0) {
                LogHelper.LOGE(TAG, "set library data path key to environment value failed");
                break;
            }

            String APIKey = "YOUR_II_LIBRARY_KEY";
            //IIlibの初期化処理
            if (IIUtils.AIPII_Initialize(APIKey) != 0) {
                LogHelper.LOGE(TAG, "II library failed to initialize.");
            }
        } while (false);
    }

    /**
     * Returns the absolute path of defaultPath with the archive's base name appended; for
     * "Data.zip" that is "<defaultPath>/Data". It returns null only if something before the
     * assignment throws, such as opening the asset. unzip reports no errors, so a partial
     * extraction still yields the path.
     */
    private String unzipFromAssets(AssetManager assetManager, String defaultPath, String fileName) {
        String pathName = null;
        try {

            String filenameNoExt = FilenameUtils.getBaseName(fileName);

            //データファイルがコピーするフォルダを作成する
            File file = new File(defaultPath);
            // mkdir creates only the last path element, so the parent of defaultPath must already
            // exist.
            if (!file.exists()) {
                file.mkdir();
            }

            // unzip wraps this stream in a ZipInputStream, and closing that wrapper at the end of
            // unzip also closes this asset stream.
            InputStream is = assetManager.open(fileName);

            //データファイルを保存先に展開する
            unzip(is, defaultPath);

            pathName = file.getAbsolutePath() + "/" + filenameNoExt;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pathName;
    }

    /**
     * Walks the archive entry by entry: directory entries become directories, and file entries are
     * copied in 10240-byte chunks into files under destPath. Every entry is resolved to a
     * canonical path and must start with the canonical destPath. Otherwise the stream is closed
     * and an exception thrown. The empty catch swallows it, so extraction stops at that entry, and
     * entries already written stay on disk.
     */
    private void unzip(InputStream is, String destPath) {
        ZipInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {

            inputStream = new ZipInputStream(is);
            ZipEntry zipEntry = null;
            // getNextEntry returns null after the last entry and positions the stream at the start
            // of the returned entry's data.
            while ((zipEntry = inputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {

                    File parentPath = new File(destPath).getCanonicalFile();
                    // getCanonicalFile resolves ".." segments, so an entry named "../x" under
                    // "/d/p" becomes "/d/x", which does not start with "/d/p" and is rejected by
                    // the check below.
                    File file = new File(destPath, zipEntry.getName()).getCanonicalFile();

                    if (!file.getPath().startsWith(parentPath.getPath())) {
                        inputStream.close();
                        throw new Exception("It failed to destPath invalid.");
                    }

                    if (!file.exists()) {
                        // mkdirs also creates any missing parents, so the archive's directory
                        // entries may appear in any order.
                        file.mkdirs();
                    }
                } else {

                    File parentPath = new File(destPath).getCanonicalFile();
                    File file = new File(destPath, zipEntry.getName()).getCanonicalFile();

                    if (!file.getPath().startsWith(parentPath.getPath())) {
                        inputStream.close();
                        throw new Exception("It failed to destPath invalid.");
                    }

                    if (!file.exists()) {
                        // FileOutputStream truncates an existing file anyway, so an entry that
                        // already exists on disk is overwritten.
                        file.createNewFile();
                    }
                    fileOutputStream = new FileOutputStream(file.getPath());
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                    int readByte = 0;
                    final int BUF_MAX = 10240;
                    byte[] buf = new byte[BUF_MAX];
                    // On a ZipInputStream, read returns -1 at the end of the current entry, not at
                    // the end of the archive.
                    while ((readByte = inputStream.read(buf)) != -1) {
                        bufferedOutputStream.write(buf, 0, readByte);
                    }

                    // closeEntry moves past the current entry. Closing the buffered stream flushes
                    // its buffer into fileOutputStream, which is why it is closed before
                    // fileOutputStream.
                    inputStream.closeEntry();
                    bufferedOutputStream.close();
                    fileOutputStream.close();
                }
            }

            // Reached only when every entry was processed; this also closes the asset stream
            // passed in.
            inputStream.close();

        } catch (Exception e) {
        }
    }

    /**
     * 鍵生成シードを取得する
     *
     * @param context コンテキスト
     */
    private void initKeySeed(Context context) {
        InputStream inputStream = null;
        BufferedReader br = null;

        try {
            // Only the first line of the asset is kept. Any exception is ignored, leaving mKeySeed
            // at its initial value, and an empty asset makes readLine return null, so mKeySeed can
            // end up null.
            inputStream = context.getAssets().open("mpb");
            br = new BufferedReader(new InputStreamReader(inputStream));
            mKeySeed = br.readLine();
        } catch (Exception e) {
        } finally {
            // Both streams are closed in the finally block, and any exception while closing is
            // ignored.
            try {
                if (inputStream != null) inputStream.close();
                if (br != null) br.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 写真/プレーンプリント用ディレクトリの作成
     *
     * @param path パス
     * @return 正常に作成できたかどうか
     */
    public boolean createPrintUseDirectory(String path) {
        // Thin wrapper over FileHelper.mkdirIfNotExists that logs the path and, on failure, a
        // message; it returns the helper's result.
        LogHelper.LOGI(TAG, "create directory with path: " + path);

        if (!FileHelper.mkdirIfNotExists(path)) {
            LogHelper.LOGI(TAG, "プリント用ファイル保存先ディレクトリの初期化に失敗しました " + path);
            return false;
        }
        return true;
    }

    /**
     * II LibraryのData用ディレクトリの作成
     *
     * @param path パス
     * @return 正常に作成できたかどうか
     */
    public boolean createIIDataDirectory(String path) {
        // Called from initIILib with "<dataDir>/Data/"; a false result there stops the rest of the
        // library setup.
        LogHelper.LOGI(TAG, "create directory with path: " + path);

        if (!FileHelper.mkdirIfNotExists(path)) {
            LogHelper.LOGI(TAG, "I2ライブラリのDataディレクトリの初期化に失敗しました " + path);
            return false;
        }
        return true;
    }


    /**
     * 連携用ファイル保存先ディレクトリの作成
     *
     * @return 正常に作成できたかどうか
     */
    public boolean createTemporaryImportDirectory() {
        // Creates the directory on demand; removeTemporaryImportDirectory deletes it again.
        LogHelper.LOGI(TAG, "create directory with path: " + mTemporaryImportDirectory);

        // テンポラリディレクトリ
        if (!FileHelper.mkdirIfNotExists(mTemporaryImportDirectory)) {
            LogHelper.LOGI(TAG, "連携用ファイル保存先ディレクトリの初期化に失敗しました " + mTemporaryImportDirectory);
            return false;
        }
        return true;
    }

    /**
     * 連携用ファイル保存先ディレクトリの削除
     */
    public void removeTemporaryImportDirectory() {
        // Goes through the getter instead of the field, but both give the same fixed path.
        FileHelper.rmdirAll(new File(getTemporaryImportDirectory()));
    }

    /**
     * 印刷対象ファイルのファイル数の取得
     *
     * @return ファイル数
     */
    public int getPrintTargetFileCount() {
        // Counts only direct entries of the current target directory whose extension, as returned
        // by FileHelper.getFileExt, is contained in Constant.APP_TARGET_FILE_EXT. The target
        // directory comes from getPrintTargetSaveDirectory, so the count follows the current
        // service and sub-service type.
        File[] files = new File(getPrintTargetSaveDirectory()).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (Constant.APP_TARGET_FILE_EXT.contains(FileHelper.getFileExt(name))) {
                    return true;
                }
                return false;
            }
        });

        // listFiles returns null when the directory is missing or cannot be listed, and that case
        // counts as zero files.
        if (files != null) {
            return files.length;
        }
        return 0;
    }

    /**
     * スキャン用ディレクトリの作成
     *
     * @return 正常に作成できたかどうか
     */
    public boolean createScanUseDirectory() {
        LogHelper.LOGI(TAG, "createScanUseDirectory");

        // Uses whatever mScanSaveDirectory currently holds, which may be the SD card path chosen
        // at startup or by updateScanSaveDirectoryToSdcard.
        if (!FileHelper.mkdirIfNotExists(mScanSaveDirectory)) {
            LogHelper.LOGI(TAG, "スキャンファイル保存先ディレクトリの初期化に失敗しました");
            return false;
        }
        return true;
    }

    /**
     * 作業用ルートディレクトリの作成
     *
     * @return 正常に作成できたかどうか
     */
    public boolean createWorkDirectoryRoot() {
        LogHelper.LOGI(TAG, "createWorkDirectory");

        // The directory is created first and then emptied, so a true result means the work root
        // exists and holds no leftovers from earlier runs.
        if (!FileHelper.mkdirIfNotExists(mAppWorkDirectory)) {
            LogHelper.LOGI(TAG, "印刷作業用ディレクトリの初期化に失敗しました");
            return false;
        }
        // 不要データの削除
        if (!clearWorkDirectory()) {
            LogHelper.LOGI(TAG, "作業用サブディレクトリの削除に失敗しました");
            return false;
        }
        return true;
    }

    public String getScanSaveDirectory() {
        return mScanSaveDirectory;
    }

    /**
     * Private; createWorkDirectory and clearWorkDirectory read it through
     * AppBean.getAppSettings().
     */
    private String getAppWorkDirectory() {
        return mAppWorkDirectory;
    }

    /**
     * mobile copy iiライブラリ作業用ディレクトリパスを取得する
     *
     * @return パス
     */
    public String getAppWorkScanDirectory() {
        return mAppWorkScanDirectory;
    }

    /**
     * 現在スキャンファイル保存先で使用可能な容量の取得
     *
     * @return スキャンファイル保存先の空き容量
     */
    public long getScanSaveFreeStorageSize() {
        // Delegates to FileHelper for whichever scan location is active, internal or SD card.
        return FileHelper.getFreeStorageSize(mScanSaveDirectory);
    }

    /**
     * 印刷対象ファイル保存先で使用可能な容量の取得
     *
     * @return 印刷対象ファイル保存先の空き容量
     */
    public long getPrintSendFreeStorageSize() {
        // The measured path depends on the current service and sub-service type through
        // getPrintTargetSaveDirectory.
        return FileHelper.getFreeStorageSize(getPrintTargetSaveDirectory());
    }

    /**
     * スキャンファイル保存先を外部ストレージへ向ける
     */
    public boolean updateScanSaveDirectoryToSdcard(SDCardHelper.MountPoint mountPoint) {

        // 外部ストレージパスの設定
        mSettings.mUseSdcardForScanFileSaveDir = true;
        // The flag is set before the directory is created; the new path is "<mount>/scan/", built
        // from the mount point and SCAN_SAVE_DIR_NAME.
        mScanSaveDirectory =
                mountPoint.mPath + File.separator + SCAN_SAVE_DIR_NAME + File.separator;
        if (!FileHelper.mkdirIfNotExists(mScanSaveDirectory)) {
            // When creation fails, only the flag is set back to false, and nothing is written to
            // preferences.
            mSettings.mUseSdcardForScanFileSaveDir = false;
            return false;
        }

        // 設定値も同時に更新
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        // The flag and the path are written together so the constructor's next run restores the
        // same SD card location.
        editor.putBoolean("PREF_KEY_SCAN_FILE_SAVE_SDCARD", mSettings.mUseSdcardForScanFileSaveDir);
        editor.putString("PREF_KEY_SCAN_FILE_SAVE_PATH", mScanSaveDirectory);
        editor.apply();

        return true;
    }

    /**
     * 外部ストレージの使用停止、スキャンファイル保存先パスを内部ストレージのパスにリセットする
     */
    public boolean updateScanSaveDirectoryToInternal() {

        // 内部ストレージのパス設定
        mSettings.mUseSdcardForScanFileSaveDir = false;
        // Builds "<files>/scan/", the same place the constructor uses when the SD flag is off.
        mScanSaveDirectory = mAppStoragePath + File.separator + SCAN_SAVE_DIR_NAME + File.separator;
        if (!FileHelper.mkdirIfNotExists(mScanSaveDirectory)) {
            LogHelper.LOGE(TAG, "updateScanSaveDirectoryToInternal() Failed");
            // On failure the flag is already false in memory, but preferences are not updated.
            return false;
        }

        // 設定値も同時に更新
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PREF_KEY_SCAN_FILE_SAVE_SDCARD", mSettings.mUseSdcardForScanFileSaveDir);
        editor.putString("PREF_KEY_SCAN_FILE_SAVE_PATH", mScanSaveDirectory);
        editor.apply();

        return true;
    }

    /**
     * 作業用サブディレクトリの作成
     * 作業用ディレクトリ名は毎回ユニークになる
     *
     * @return ディレクトリ名
     */
    public String createWorkDirectory() {

        // 毎回ユニークなファイル名の作成
        String subDirectory = AppBean.getAppSettings().getAppWorkDirectory() +
                System.currentTimeMillis();

        // ファイル/ディレクトリの作成
        if (!FileHelper.mkdirIfNotExists(subDirectory)) {
            return null;
        }
        return subDirectory;

    }

    /**
     * 作業用ディレクトリ内ファイルのクリア
     *
     * @return 正常に削除できたかどうか
     */
    public boolean clearWorkDirectory() {
        try {
            String appWorkDirectory = AppBean.getAppSettings().getAppWorkDirectory();
            // FileUtils.cleanDirectory deletes the contents but keeps the directory itself; an
            // IOException is logged and reported as false.
            FileUtils.cleanDirectory(new File(appWorkDirectory));
        } catch (IOException e) {
            LogHelper.LOGD(TAG, "cleanDirectory IOException", e);
            return false;
        }
        return true;
    }

    public boolean isUseSdcardForScanFileSaveDir() {
        // Reflects the in-memory flag, which updateScanSaveDirectoryToSdcard and
        // updateScanSaveDirectoryToInternal keep in step with preferences.
        return mSettings.mUseSdcardForScanFileSaveDir;
    }

    /**
     * WiFi接続履歴設定情報の更新
     *
     * @param previousWiFiSettings WiFi接続履歴設定情報
     */
    public void setPreviousWiFiSettings(PreviousWiFiSettings previousWiFiSettings) {
        // The argument must not be null, because savePreviousWifiSettings reads its fields; the
        // cache and preferences are updated together.
        mPreviousWiFiSettings = previousWiFiSettings;
        savePreviousWifiSettings(previousWiFiSettings);
    }

    /**
     * WiFi接続履歴設定情報の取得
     *
     * @return WiFi接続履歴設定情報
     */
    public PreviousWiFiSettings getPreviousWiFiSettings() {
        if (mPreviousWiFiSettings == null) {
            // Reads preferences only on the first call, or after removePreviousWiFiSettings
            // cleared the cache; missing keys give wifiEnable false and a null ssid.
            mPreviousWiFiSettings = restorePreviousWiFiSettings();
        }
        return mPreviousWiFiSettings;
    }

    /**
     * WiFi接続履歴の消去
     */
    public void removePreviousWiFiSettings() {
        // Clears only the cached object; the stored keys remain, so the next
        // getPreviousWiFiSettings restores the old values.
        mPreviousWiFiSettings = null;
    }

    public String getPhotoPrintDirectory() {
        // Uses the cached sub-service field, which changes only when the matching sub-service
        // getter or setter runs; these three getters do not re-read preferences themselves.
        return getTargetPhotoPrintSubTypeDirectory(mPhotoPrintSubServiceType);
    }

    public String getPostcardPrintDirectory() {
        return getTargetPostCardPrintSubTypeDirectory(mPostCardPrintSubServiceType);
    }

    public String getPlainPaperPrintDirectory() {
        return getTargetPlainPaperPrintSubTypeDirectory(mPlainPaperPrintSubServiceType);
    }

    public String getTemporaryImportDirectory() {
        return mTemporaryImportDirectory;
    }

    /**
     * 写真プリント/種別毎のディレクトリ
     */
    public String getTargetPhotoPrintSubTypeDirectory(PhotoPrintSettings.SubServiceType type) {
        // A null type throws NullPointerException at the switch; NotSettingPrint and any value
        // without a case fall through to the photo root directory.
        switch (type) {
            case PhotoLPrint:
                return mPhotoPrintDirectory + File.separator + "LSize/";
            case Photo2LPrint:
                return mPhotoPrintDirectory + File.separator + "2LSize/";
            case SquarePrint:
                return mPhotoPrintDirectory + File.separator + "Square/";
            case SplitPrint:
                return mPhotoPrintDirectory + File.separator + "Split/";
            case SharePrint:
                return mPhotoPrintDirectory + File.separator + "Share/";
            case ShufflePrint:
                return mPhotoPrintDirectory + File.separator + "Shuffle/";
            case IdPhotoPrint:
                return mPhotoPrintDirectory + File.separator + "Id/";
        }
        return mPhotoPrintDirectory;
    }

    /**
     * プレーンプリント/種別毎のディレクトリ
     */
    public String getTargetPlainPaperPrintSubTypeDirectory(PlainPaperPrintSettings.SubServiceType type) {
        // Only NormalPrint and TogetherPrint have folders; every other value returns the
        // plain-paper root.
        switch (type) {
            case NormalPrint:
                return mPlainPaperPrintDirectory + File.separator + "Normal/";
            case TogetherPrint:
                return mPlainPaperPrintDirectory + File.separator + "Together/";
        }
        return mPlainPaperPrintDirectory;
    }

    /**
     * ハガキプリント/種別毎のディレクトリ
     */
    public String getTargetPostCardPrintSubTypeDirectory(PostCardPrintSettings.SubServiceType type) {
        // Values without a case, including NotSettingPrint, return the postcard root.
        switch (type) {
            case NormalPrint:
                return mPostcardPrintDirectory + File.separator + "Normal/";
            case PositioningPrint:
                return mPostcardPrintDirectory + File.separator + "Together/";
        }
        return mPostcardPrintDirectory;
    }

    /**
     * アプリのメイン処理状態を取得
     *
     * @return アプリのメイン処理状態
     */
    public ServiceType getServiceType() {
        if (mServiceType == null) {
            // Restores once and then caches; with nothing stored, restoreCurrentService reads its
            // default "01", which gives PHOTO_PRINT.
            mServiceType = restoreCurrentService();
        }
        return mServiceType;
    }

    /**
     * アプリのメイン処理状態を更新
     *
     * @param serviceType アプリのメイン処理状態
     */
    public void setServiceType(ServiceType serviceType) {
        this.mServiceType = serviceType;
        // Updates the cache and persists the value as a two-character code through
        // updateServiceType.
        updateServiceType(serviceType);
    }

    public PhotoPrintSettings.SubServiceType getPhotoPrintSubServiceType() {
        // Re-reads preferences on every call and overwrites the cached field, so it also refreshes
        // the state used by getPhotoPrintDirectory and getSavedFileHashMapStateKey. Photo,
        // plain-paper and postcard sub-types share the key CURRENT_SUB_SERVICE_TYPE, so after a
        // plain-paper value is stored this returns NotSettingPrint.
        mPhotoPrintSubServiceType = restoreCurrentPhotoPrintSubService();
        LogHelper.LOGE(TAG, "getPhotoPrintSubServiceType:" + this.mPhotoPrintSubServiceType);
        return this.mPhotoPrintSubServiceType;
    }

    public void setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType subServiceType) {
        this.mPhotoPrintSubServiceType = subServiceType;
        // Writes to the key shared by all three sub-service kinds, replacing whatever kind was
        // stored before.
        updatePhotoPrintSubServiceType(subServiceType);
        LogHelper.LOGE(TAG, "setPhotoPrintSubServiceType:" + this.mPhotoPrintSubServiceType);
    }

    public PlainPaperPrintSettings.SubServiceType getPlainPaperPrintSubServiceType() {
        // Same shared-key rule: a stored photo or postcard value does not match and reads back as
        // NotSettingPrint.
        mPlainPaperPrintSubServiceType = restoreCurrentPlainPaperPrintSubService();
        LogHelper.LOGE(TAG, "getPlainPaperPrintSubServiceType:" + this.mPlainPaperPrintSubServiceType);
        return this.mPlainPaperPrintSubServiceType;
    }

    public void setPlainPaperPrintSubServiceType(PlainPaperPrintSettings.SubServiceType subServiceType) {
        this.mPlainPaperPrintSubServiceType = subServiceType;
        updatePlainPaperPrintSubServiceType(subServiceType);
        LogHelper.LOGE(TAG, "setPlainPaperPrintSubServiceType:" + this.mPlainPaperPrintSubServiceType);
    }

    public PostCardPrintSettings.SubServiceType getPostCardPrintSubServiceType() {
        // Same shared-key rule as the other two sub-service getters.
        mPostCardPrintSubServiceType = restoreCurrentPostCardPrintSubService();
        LogHelper.LOGE(TAG, "getPostCardPrintSubServiceType:" + this.mPostCardPrintSubServiceType);
        return this.mPostCardPrintSubServiceType;
    }

    public void setPostCardPrintSubServiceType(PostCardPrintSettings.SubServiceType subServiceType) {
        this.mPostCardPrintSubServiceType = subServiceType;
        updatePostCardPrintSubServiceType(subServiceType);
        LogHelper.LOGE(TAG, "setPostCardPrintSubServiceType:" + this.mPostCardPrintSubServiceType);
    }

    public String getPrintTargetSaveDirectory() {
        // Reads mServiceType directly instead of calling getServiceType, so while the field is
        // still null this falls through to the scan directory, as it does for SCAN.
        if (mServiceType == ServiceType.PHOTO_PRINT) {
            return getPhotoPrintDirectory();
        } else if (mServiceType == ServiceType.POSTCARD_PRINT) {
            return getPostcardPrintDirectory();
        } else if (mServiceType == ServiceType.PLAIN_PAPER_PRINT) {
            return getPlainPaperPrintDirectory();
        }
        return getScanSaveDirectory();
    }

    /** ローカルフォルダから取り込んだファイルの保存先は、ルートのフォルダとする */
    public String getPrintTargetSaveDirectoryForLocalFolder() {
        // Returns the root folder, not a subtype folder. SCAN, POSTCARD_PRINT and a null field all
        // give the postcard root.
        if (mServiceType == ServiceType.PHOTO_PRINT) {
            return mPhotoPrintDirectory;
        } else if (mServiceType == ServiceType.PLAIN_PAPER_PRINT) {
            return mPlainPaperPrintDirectory;
        }
        return mPostcardPrintDirectory;
    }

    private String getListStateKey() {
        // Chooses the preference key for the document list; SCAN and a null field share
        // "SCAN_LIST_STATE".
        if (mServiceType == ServiceType.PHOTO_PRINT) {
            return "PRINT_LIST_STATE_PHOTO";
        } else if (mServiceType == ServiceType.POSTCARD_PRINT) {
            return "PRINT_LIST_STATE_POSTCARD";
        } else if (mServiceType == ServiceType.PLAIN_PAPER_PRINT) {
            return "PRINT_LIST_STATE_PLAIN_PAPER";
        }
        return "SCAN_LIST_STATE";
    }

    private String getSavedFileHashMapStateKey() {
        // Only L and 2L have their own keys; Square and every other sub-type, including
        // NotSettingPrint, share the square-print key.
        if (mPhotoPrintSubServiceType == PhotoPrintSettings.SubServiceType.PhotoLPrint) {
            return "SAVED_FILE_HASHMAP_PHOTO_L_PRINT";
        } else if (mPhotoPrintSubServiceType == PhotoPrintSettings.SubServiceType.Photo2LPrint) {
            return "SAVED_FILE_HASHMAP_PHOTO_2L_PRINT";
        }
        return "SAVED_FILE_HASHMAP_SQUARE_PRINT";
    }

    /**
     * スキャンにおける文書等をJsonに保存する
     *
     * @param list 文書等のリスト
     */
    public void setList(List<JukouDocument> list) {
        // The whole list is stored as one JSON string under the key for the current service type,
        // replacing the previous list.
        String mListStateKey = AppBean.getAppSettings().getListStateKey();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());

        SharedPreferences.Editor editor = preferences.edit();

        String json = new Gson().toJson(list);

        editor.putString(mListStateKey, json);
        editor.apply();
    }

    /**
     * スキャンにおける文書等をJsonから読み取る
     *
     * @return 文書等のリスト
     */
    public List<JukouDocument> getList() {
        String mListStateKey = AppBean.getAppSettings().getListStateKey();
        Type listType = new TypeToken<List<JukouDocument>>() {
        }.getType();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        // Gson returns null for the empty default string, which the null check below turns into an
        // empty list.
        List<JukouDocument> list = new Gson().fromJson(preferences.getString(mListStateKey, ""), listType);
        //Nullチェック
        if (list == null) list = new ArrayList<>();
        return list;
    }

    /**
     * 保存済みファイル用HashMapをJsonに保存する
     *
     * @param map 保存済みファイル用HashMap
     */
    public void updateSavedFileHashMap(HashMap<String, Boolean> map) {
        // The key follows the cached photo sub-service type, so the current sub-service must be
        // set or read before calling this.
        String mMapStateKey = getSavedFileHashMapStateKey();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());

        SharedPreferences.Editor editor = preferences.edit();

        String json = new Gson().toJson(map);

        editor.putString(mMapStateKey, json);
        editor.apply();
    }

    /**
     * 保存済みファイル用HashMapをJsonから読み取る
     *
     * @return 保存済みファイル用HashMap
     */
    public HashMap<String, Boolean> getSavedFileHashMap() {
        String mMapStateKey = getSavedFileHashMapStateKey();
        Type mapType = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        // A missing key reads as "", which Gson turns into null and the check below replaces with
        // an empty map.
        HashMap<String, Boolean> map = new Gson().fromJson(preferences.getString(mMapStateKey, ""), mapType);
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * 保存済みファイル用HashMapをJsonに保存する
     *
     * @param map 保存済みファイル用HashMap
     */
    public void updateSavedFileHashMap(String mapStateKey, HashMap<String, Boolean> map) {
        // Same storage as the one-argument overload, but the caller picks the key, so the map can
        // be stored independently of the cached sub-service type.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());

        SharedPreferences.Editor editor = preferences.edit();

        String json = new Gson().toJson(map);

        editor.putString(mapStateKey, json);
        editor.apply();
    }

    /**
     * 保存済みファイル用HashMapをJsonから読み取る
     *
     * @return 保存済みファイル用HashMap
     */
    public HashMap<String, Boolean> getSavedFileHashMap(String mapStateKey) {
        Type mapType = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        // Returns an empty map when the key has never been written.
        HashMap<String, Boolean> map = new Gson().fromJson(preferences.getString(mapStateKey, ""), mapType);
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public List<JukouDocument> getSelectedDocuments() {
        // Loads the stored list for the current service type and keeps the documents whose
        // isSelected() is true, in their stored order; the result is a new list.
        List<JukouDocument> list = getList();

        ArrayList<JukouDocument> selectedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JukouDocument jukouDocument = list.get(i);
            if (jukouDocument.isSelected()) {
                // 選択済みに追加しておく
                selectedList.add(jukouDocument);
            }
        }
        return selectedList;
    }

    public int getTitleByServiceType() {
        // SCAN is not handled here and falls into the postcard title; getTitleByService checks
        // SCAN before calling this.
        ServiceType serviceType = AppBean.getAppSettings().getServiceType();

        if (serviceType == ServiceType.PHOTO_PRINT) {
            return R.string.menu_service_print_photo;
        } else if (serviceType == ServiceType.PLAIN_PAPER_PRINT) {
            return R.string.menu_service_print_plain_paper;
        } else {
            return R.string.menu_service_print_postcard;
        }
    }

    public String getTitleByService() {
        int mTitle;
        // Returns the resolved string rather than the resource id.
        if (AppBean.getAppSettings().getServiceType() == ServiceType.SCAN) {
            mTitle = R.string.menu_function_scan;
        } else {
            mTitle = getTitleByServiceType();
        }
        return AppBean.getContext().getResources().getString(mTitle);
    }

    public File getPrintDirectory() {
        return mPrintDirectory;
    }

    public String getAppStoragePath() {
        return mAppStoragePath;
    }

    public List<String> getScanRecoveryList() {
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        // An unwritten key gives an empty list, through the same Gson null rule as getList.
        List<String> list = new Gson().fromJson(preferences.getString("SCAN_RECOVERY_LIST_KEY", ""), listType);
        //Nullチェック
        if (list == null) list = new ArrayList<>();
        return list;
    }

    private void setScanRecoveryList(List<String> list) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        String json = new Gson().toJson(list);
        editor.putString("SCAN_RECOVERY_LIST_KEY", json);
        editor.apply();
    }

    /**
     * Read, modify, write; a path already in the list is added again, so duplicates are possible.
     */
    public void addScanRecoveryFileToList(String path) {
        List<String> target = getScanRecoveryList();
        target.add(path);
        setScanRecoveryList(target);
    }

    public void removeScanRecoveryFileFromList(String path) {
        List<String> target = getScanRecoveryList();
        // List.remove(Object) removes only the first matching path, so one of two duplicates
        // stays.
        target.remove(path);
        setScanRecoveryList(target);
    }

    //スキャンフローにおける説明画像表示の実施有無
    public void updateShowApplicationGuide(boolean flag) {
        // Paired with shouldShowApplicationGuide, which defaults to true until this stores false.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PREF_KEY_SHOW_APPLICATION_GUIDE", flag);
        editor.apply();
    }

    //利用同意表示の実施有無
    public void updateShowConsentToUse(boolean flag) {
        // Paired with shouldShowConsentToUse, which defaults to true.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PREF_KEY_SHOW_CONSENT_TO_USE", flag);
        editor.apply();
    }

    //スキャンフローにおける事前処理の実施有無
    public void updateProcessPreScanService(boolean flag) {
        // Paired with shouldProcessPreScanService, which defaults to true.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PREF_KEY_PROCESS_PRE_SCAN", flag);
        editor.apply();
    }

    private void updateServiceType(ServiceType serviceType) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        // Stored codes: PHOTO_PRINT is "01", PLAIN_PAPER_PRINT "02", POSTCARD_PRINT "04", and
        // anything else, including SCAN and null, "03"; restoreCurrentService reads these back.
        final String serviceTypeStr = serviceType == ServiceType.PHOTO_PRINT ? "01" :
                (serviceType == ServiceType.PLAIN_PAPER_PRINT ? "02" :
                        (serviceType == ServiceType.POSTCARD_PRINT ? "04" :
                                "03"));
        editor.putString("CURRENT_SERVICE_TYPE", serviceTypeStr);
        editor.apply();
    }

    private void updatePhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType subServiceType) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        // Each photo sub-type gets its own string, and NotSettingPrint or any other value gets the
        // NOT_SETTINGS string; restoreCurrentPhotoPrintSubService matches these same strings.
        String subServiceTypeStr =
                subServiceType == PhotoPrintSettings.SubServiceType.PhotoLPrint ? "PHOTO_SUB_SERVICE_TYPE_PHOTO_L" :
                        (subServiceType == PhotoPrintSettings.SubServiceType.Photo2LPrint ? "PHOTO_SUB_SERVICE_TYPE_PHOTO_2L" :
                                (subServiceType == PhotoPrintSettings.SubServiceType.SquarePrint ? "PHOTO_SUB_SERVICE_TYPE_SQUARE" :
                                        (subServiceType == PhotoPrintSettings.SubServiceType.SplitPrint ? "PHOTO_SUB_SERVICE_TYPE_SPLIT" :
                                                (subServiceType == PhotoPrintSettings.SubServiceType.SharePrint ? "PHOTO_SUB_SERVICE_TYPE_SHARE" :
                                                        (subServiceType == PhotoPrintSettings.SubServiceType.ShufflePrint ? "PHOTO_SUB_SERVICE_TYPE_SHUFFLE" :
                                                                (subServiceType == PhotoPrintSettings.SubServiceType.IdPhotoPrint ? "PHOTO_SUB_SERVICE_TYPE_ID" :
                                                                        "PHOTO_SUB_SERVICE_TYPE_NOT_SETTINGS"))))));

        // The same key is written by the plain-paper and postcard variants, so only the most
        // recent sub-service kind is remembered.
        editor.putString("CURRENT_SUB_SERVICE_TYPE", subServiceTypeStr);
        editor.apply();
    }

    private void updatePlainPaperPrintSubServiceType(PlainPaperPrintSettings.SubServiceType subServiceType) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        String subServiceTypeStr =
                subServiceType == PlainPaperPrintSettings.SubServiceType.NormalPrint ? "PLAIN_PAPER_SUB_SERVICE_TYPE_NORMAL" :
                        (subServiceType == PlainPaperPrintSettings.SubServiceType.TogetherPrint ? "PLAIN_PAPER_SUB_SERVICE_TYPE_TOGETHER" :
                                "PLAIN_PAPER_SUB_SERVICE_TYPE_NOT_SETTINGS");
        // Overwrites any photo or postcard sub-type stored under the shared key.
        editor.putString("CURRENT_SUB_SERVICE_TYPE", subServiceTypeStr);
        editor.apply();
    }

    private void updatePostCardPrintSubServiceType(PostCardPrintSettings.SubServiceType subServiceType) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        String subServiceTypeStr = subServiceType == PostCardPrintSettings.SubServiceType.NormalPrint ? "POSTCARD_SUB_SERVICE_TYPE_NORMAL" :
                (subServiceType == PostCardPrintSettings.SubServiceType.PositioningPrint ? "POSTCARD_SUB_SERVICE_TYPE_POSITIONING" :
                        "POSTCARD_SUB_SERVICE_TYPE_NOT_SETTINGS");
        // Overwrites any photo or plain-paper sub-type stored under the shared key.
        editor.putString("CURRENT_SUB_SERVICE_TYPE", subServiceTypeStr);
        editor.apply();
    }

    //スキャンフローにおける説明画像表示の実施有無
    public boolean shouldShowApplicationGuide() {
        // The flags read by these should... methods all default to true, so they hold until the
        // matching update method stores false.
        return PreferenceManager.getDefaultSharedPreferences(AppBean.getContext())
                .getBoolean("PREF_KEY_SHOW_APPLICATION_GUIDE", true);
    }

    //利用同意表示の実施有無
    public boolean shouldShowConsentToUse() {
        return PreferenceManager.getDefaultSharedPreferences(AppBean.getContext())
                .getBoolean("PREF_KEY_SHOW_CONSENT_TO_USE", true);
    }

    //スキャンフローにおける事前処理の実施有無
    public boolean shouldProcessPreScanService() {
        return PreferenceManager.getDefaultSharedPreferences(AppBean.getContext())
                .getBoolean("PREF_KEY_PROCESS_PRE_SCAN", true);
    }

    private ServiceType restoreCurrentService() {
        // With nothing stored the default "01" gives PHOTO_PRINT. "03" and any unknown code give
        // SCAN, because SCAN is the starting value below.
        String serviceTypeStr = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext())
                .getString("CURRENT_SERVICE_TYPE", "01");
        ServiceType serviceType = ServiceType.SCAN;
        if ("01".equals(serviceTypeStr)) {
            serviceType = ServiceType.PHOTO_PRINT;
        } else if ("02".equals(serviceTypeStr)) {
            serviceType = ServiceType.PLAIN_PAPER_PRINT;
        } else if ("04".equals(serviceTypeStr)) {
            serviceType = ServiceType.POSTCARD_PRINT;
        }
        return serviceType;
    }

    private PhotoPrintSettings.SubServiceType restoreCurrentPhotoPrintSubService() {
        // Any string that is not one of the seven photo values, such as a plain-paper value under
        // the shared key, gives NotSettingPrint.
        String serviceTypeStr = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext())
                .getString("CURRENT_SUB_SERVICE_TYPE", "PHOTO_SUB_SERVICE_TYPE_NOT_SETTINGS");

        PhotoPrintSettings.SubServiceType serviceType;

        if ("PHOTO_SUB_SERVICE_TYPE_PHOTO_L".equals(serviceTypeStr)) {
            serviceType = PhotoPrintSettings.SubServiceType.PhotoLPrint;
        } else if ("PHOTO_SUB_SERVICE_TYPE_PHOTO_2L".equals(serviceTypeStr)) {
            serviceType = PhotoPrintSettings.SubServiceType.Photo2LPrint;
        } else if ("PHOTO_SUB_SERVICE_TYPE_SQUARE".equals(serviceTypeStr)) {
            serviceType = PhotoPrintSettings.SubServiceType.SquarePrint;
        } else if ("PHOTO_SUB_SERVICE_TYPE_SPLIT".equals(serviceTypeStr)) {
            serviceType = PhotoPrintSettings.SubServiceType.SplitPrint;
        } else if ("PHOTO_SUB_SERVICE_TYPE_SHARE".equals(serviceTypeStr)) {
            serviceType = PhotoPrintSettings.SubServiceType.SharePrint;
        } else if ("PHOTO_SUB_SERVICE_TYPE_SHUFFLE".equals(serviceTypeStr)) {
            serviceType = PhotoPrintSettings.SubServiceType.ShufflePrint;
        } else if ("PHOTO_SUB_SERVICE_TYPE_ID".equals(serviceTypeStr)) {
            serviceType = PhotoPrintSettings.SubServiceType.IdPhotoPrint;
        } else {
            serviceType = PhotoPrintSettings.SubServiceType.NotSettingPrint;
        }
        return serviceType;
    }

    private PlainPaperPrintSettings.SubServiceType restoreCurrentPlainPaperPrintSubService() {
        String serviceTypeStr = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext())
                .getString("CURRENT_SUB_SERVICE_TYPE", "PLAIN_PAPER_SUB_SERVICE_TYPE_NOT_SETTINGS");

        // Exact string match on the two plain-paper values; everything else gives NotSettingPrint.
        return "PLAIN_PAPER_SUB_SERVICE_TYPE_NORMAL".equals(serviceTypeStr) ?
                PlainPaperPrintSettings.SubServiceType.NormalPrint :
                ("PLAIN_PAPER_SUB_SERVICE_TYPE_TOGETHER".equals(serviceTypeStr) ?
                        PlainPaperPrintSettings.SubServiceType.TogetherPrint :
                        PlainPaperPrintSettings.SubServiceType.NotSettingPrint);
    }

    private PostCardPrintSettings.SubServiceType restoreCurrentPostCardPrintSubService() {
        String serviceTypeStr = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext())
                .getString("CURRENT_SUB_SERVICE_TYPE", "POSTCARD_SUB_SERVICE_TYPE_NOT_SETTINGS");

        // Exact string match on the two postcard values; everything else gives NotSettingPrint.
        return "POSTCARD_SUB_SERVICE_TYPE_NORMAL".equals(serviceTypeStr) ?
                PostCardPrintSettings.SubServiceType.NormalPrint :
                ("POSTCARD_SUB_SERVICE_TYPE_POSITIONING".equals(serviceTypeStr) ?
                        PostCardPrintSettings.SubServiceType.PositioningPrint :
                        PostCardPrintSettings.SubServiceType.NotSettingPrint);
    }

    private void savePreviousWifiSettings(PreviousWiFiSettings previousWiFiSettings) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the two fields as separate keys, which restorePreviousWiFiSettings reads back.
        editor.putBoolean("KEY_WIFI_ENABLE", previousWiFiSettings.wifiEnable);
        editor.putString("KEY_SSID", previousWiFiSettings.ssid);
        editor.apply();
    }

    private PreviousWiFiSettings restorePreviousWiFiSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        boolean wifiEnable = preferences.getBoolean("KEY_WIFI_ENABLE", false);
        String ssid = preferences.getString("KEY_SSID", null);
        // A new object is built on each restore; getPreviousWiFiSettings caches it.
        return new PreviousWiFiSettings(wifiEnable, ssid);
    }

    //初回起動時の要求を実施済みか調べる
    public boolean hasRequested() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        // False until updateHasRequested has run once, and it stays true afterwards because
        // nothing here resets it.
        return prefs.getBoolean("KEY_FIRST_LAUNCH", false);
    }

    public void updateHasRequested() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KEY_FIRST_LAUNCH", true);
        editor.apply();
    }

    public static boolean checkPermission(Context context, String[] permissions) {
        for (String param : permissions) {
            // Every permission must be granted; the first one that is not ends the loop with
            // false, and an empty array returns true.
            boolean judge = ContextCompat.checkSelfPermission(context, param) == PackageManager.PERMISSION_GRANTED;
            if (!judge) return false;
        }
        return true;
    }

    /**
     * Android13対応にともなった、画像読み込み権限
     */
    public static boolean checkPermissionImage(Context context) {

        //権限をすでに許可しているか
        //Android13以上の場合は、権限チェックでの許可を得ているかをチェックするのみ
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.READ_MEDIA_IMAGES)
        ) return true;

        //Android14以上の場合は、写真の選択にて許可を得ているかをチェック
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        ) return true;

        //それ以下の場合は従来のパーミッションチェックでの許可を得ているかをチェックするのみ
        return (PackageManager.PERMISSION_GRANTED ==
                ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    public static void setCurrentErrorType(Constant.JukouErrorType errorType) {
        if (sCurrentErrorType != null) sCurrentErrorType = null;
        // Keeps the value in the static field and also persists its string form; with a null
        // argument putString(null) removes the stored key.
        sCurrentErrorType = errorType;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("current_error", sCurrentErrorType != null ? sCurrentErrorType.toString() : null);
        editor.apply();
    }

    public static Constant.JukouErrorType getCurrentErrorType() {
        // The static value wins when set. Otherwise the stored name is parsed with valueOf, which
        // throws for a name that is not a constant. The parsed value is not cached back into the
        // static field.
        Constant.JukouErrorType tmpType = sCurrentErrorType;
        if (sCurrentErrorType == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
            String currentError = preferences.getString("current_error", null);
            if (currentError == null) {
                return null;
            }
            tmpType = Constant.JukouErrorType.valueOf(currentError);
        }
        return tmpType;
    }

    //アプリダウンロード確認ダイアログの表示有無
    public void updateShowConfirmUpdateDialog(boolean flag) {
        // Paired with shouldShowConfirmUpdateDialog, which defaults to true.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PREF_KEY_SHOW_CONFIRM_UPDATE_DIALOG", flag);
        editor.apply();
    }

    //アプリダウンロード確認ダイアログの表示有無
    public boolean shouldShowConfirmUpdateDialog() {
        return PreferenceManager.getDefaultSharedPreferences(AppBean.getContext())
                .getBoolean("PREF_KEY_SHOW_CONFIRM_UPDATE_DIALOG", true);
    }

    //マルチ保存用QRコード表示確認ダイアログの表示有無
    public void updateShowNoticeMultiSaveQRDialog(boolean flag) {
        // Paired with shouldShowNoticeMultiSaveQRDialog, which defaults to true; the in-memory
        // already-displayed flag further down is separate from this persisted flag.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PREF_KEY_SHOW_NOTICE_MULTI_SAVE_DIALOG", flag);
        editor.apply();
    }

    //マルチ保存用QRコード表示確認ダイアログの表示有無
    public boolean shouldShowNoticeMultiSaveQRDialog() {
        return PreferenceManager.getDefaultSharedPreferences(AppBean.getContext())
                .getBoolean("PREF_KEY_SHOW_NOTICE_MULTI_SAVE_DIALOG", true);
    }

    public void setDfeServiceId(String serviceId) {
        mDfeServiceId = serviceId;
    }

    public void setDfePreparationScanFlag(String preparationScanFlag) {
        mDfePreparationScanFlag = preparationScanFlag;
    }

    public boolean isDfeConnectPreparationScan() {
        // True only for service id "03" with preparation flag "01"; isDfeConnectScan checks the
        // same id with flag "00", so at most one of the two is true.
        return "03".equals(mDfeServiceId) &&
                "01".equals(mDfePreparationScanFlag);
    }

    public boolean isDfeConnectScan() {
        return "03".equals(mDfeServiceId) &&
                "00".equals(mDfePreparationScanFlag);
    }


    public void setHandleImportFiles(String action, String type) {
        // Replaces any earlier holder; the values live only in memory.
        mHandleImportFile = new HandleImportFile(action, type);
    }

    public HandleImportFile getHandleImportFiles() {
        return mHandleImportFile;
    }

    public void setContentImportFile(Uri uri, String textUrl, String htmlTextUrl, ImportFileFromExternalAppFragment.ImportFileFromExternalAppEventListener importFileListener) {
        // The listener is stored alongside the data so later code can notify it; the holder lives
        // only in memory.
        mContentImportFile = new ContentImportFile(uri, textUrl, htmlTextUrl, importFileListener);
    }

    public ContentImportFile getContentImportFile() {
        return mContentImportFile;
    }

    public void setContentMultipleImportFile(ArrayList<Uri> uris,
                                             ArrayList<String> textUrls,
                                             ArrayList<String> htmlTextUrls,
                                             ImportFileFromExternalAppFragment.ImportFileFromExternalAppEventListener importFileListener) {
        // The list references are stored as given.
        mContentImportFiles = new ContentImportFiles(uris, textUrls, htmlTextUrls, importFileListener);
    }

    public ContentImportFiles getContentMultipleImportFile() {
        return mContentImportFiles;
    }

    public void setSelectedDfe(String dfe) {
        mSelectedDfe = dfe;
    }

    public String getSelectedDfe() {
        return mSelectedDfe;
    }

    public void setRequestDfeTcpConnection(boolean requestConnection) {
        mRequestDfeTcpConnection = requestConnection;
    }

    public boolean isRequestDfeTcpConnection() {
        return mRequestDfeTcpConnection;
    }

    public void setSearchDataSet(ArrayList<JukouDocument> set) {
        // Stores the caller's list reference, so later changes to that list show up through
        // getSearchDataSet.
        searchDataSet = set;
    }

    public ArrayList<JukouDocument> getSearchDataSet() {
        return searchDataSet;
    }

    public PhotoPrintSettings getPhotoPrintSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        Gson gson = new Gson();
        String jsonString = preferences.getString("PREF_KEY_PHOTO_PRINT_SETTINGS", "");
        // An absent key gives "", which returns null instead of default settings, so callers must
        // handle null.
        if (!StringUtils.isEmpty(jsonString)) {
            return gson.fromJson(jsonString, PhotoPrintSettings.class);
        }
        return null;
    }

    public void updatePhotoPrintSettings(PhotoPrintSettings photoPrintSettings) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        // The whole settings object is stored as one JSON string.
        editor.putString("PREF_KEY_PHOTO_PRINT_SETTINGS", new Gson().toJson(photoPrintSettings));
        editor.apply();
    }

    public void removePhotoPrintSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        // After removal getPhotoPrintSettings returns null.
        editor.remove("PREF_KEY_PHOTO_PRINT_SETTINGS");
        editor.apply();
    }

    public PostCardPrintSettings getPostCardPrintSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        Gson gson = new Gson();
        String jsonString = preferences.getString("PREF_KEY_POSTCARD_PRINT_SETTINGS", "");
        // Same null-on-absent rule as getPhotoPrintSettings.
        if (!StringUtils.isEmpty(jsonString)) {
            return gson.fromJson(jsonString, PostCardPrintSettings.class);
        }
        return null;
    }

    public void updatePostcardPrintSettings(PostCardPrintSettings postCardPrintSettings) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PREF_KEY_POSTCARD_PRINT_SETTINGS", new Gson().toJson(postCardPrintSettings));
        editor.apply();
    }

    public void removePostcardPrintSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("PREF_KEY_POSTCARD_PRINT_SETTINGS");
        editor.apply();
    }

    public PlainPaperPrintSettings getPlainPaperPrintSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        Gson gson = new Gson();
        String jsonString = preferences.getString("PREF_KEY_PLAIN_PAPER_PRINT_SETTINGS", "");
        // Same null-on-absent rule as getPhotoPrintSettings.
        if (!StringUtils.isEmpty(jsonString)) {
            return gson.fromJson(jsonString, PlainPaperPrintSettings.class);
        }
        return null;
    }

    public void updatePlainPaperPrintSettings(PlainPaperPrintSettings plainPaperPrintSettings) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PREF_KEY_PLAIN_PAPER_PRINT_SETTINGS", new Gson().toJson(plainPaperPrintSettings));
        editor.apply();
    }

    public void removePlainPaperPrintSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("PREF_KEY_PLAIN_PAPER_PRINT_SETTINGS");
        editor.apply();
    }

    public void setSelectedLocalFolder(boolean isLocalFoder) {
        mSelectedLocalFolder = isLocalFoder;
    }

    public boolean getSelectedLocalFolder() {
        return mSelectedLocalFolder;
    }

    public boolean isExistPrintFile(PhotoPrintSettings.SubServiceType subServiceTypeStr) {
        // True when the sub-type folder holds at least one entry other than "modified"; files and
        // subfolders both count, and a missing folder gives false.
        String fileDirStr = getTargetPhotoPrintSubTypeDirectory(subServiceTypeStr);
        File fileDir = new File(fileDirStr);
        if (fileDir.exists() && fileDir.isDirectory()) {
            List<File> files = getDirListExceptModifiedDir(fileDir.listFiles());
            return (files.size() > 0);
        } else {
            return false;
        }
    }

    public boolean isExistPrintFile(PlainPaperPrintSettings.SubServiceType subServiceTypeStr) {
        // Same rule as the photo overload, using the plain-paper folder mapping.
        String fileDirStr = getTargetPlainPaperPrintSubTypeDirectory(subServiceTypeStr);
        File fileDir = new File(fileDirStr);
        if (fileDir.exists() && fileDir.isDirectory()) {
            List<File> files = getDirListExceptModifiedDir(fileDir.listFiles());
            return (files.size() > 0);
        } else {
            return false;
        }
    }

    public boolean isExistPrintFile(PostCardPrintSettings.SubServiceType subServiceTypeStr) {
        // Same rule as the photo overload, using the postcard folder mapping.
        String fileDirStr = getTargetPostCardPrintSubTypeDirectory(subServiceTypeStr);
        File fileDir = new File(fileDirStr);
        if (fileDir.exists() && fileDir.isDirectory()) {
            List<File> files = getDirListExceptModifiedDir(fileDir.listFiles());
            return (files.size() > 0);
        } else {
            return false;
        }
    }

    /**
     * Filters only by exact name, so anything called "modified" is dropped whether it is a file or
     * a folder. The array must not be null, and the callers pass listFiles() only after checking
     * that the folder exists and is a directory.
     */
    public List<File> getDirListExceptModifiedDir(File[] files) {
        List<File> dirList = new ArrayList<>();
        for (File file : files) {
            if (!file.getName().equals("modified")) {
                dirList.add(file);
            }
        }
        return dirList;
    }

    /**
     * 編集済みファイルを格納したmodifiedディレクトリを削除する
     *
     * @param serviceType サブサービス種別
     */
    public void deleteModifiedAndEditFiles(PhotoPrintSettings.SubServiceType serviceType) {
        // Recursively deletes "<sub-type folder>/modified"; a missing folder returns early, and
        // any exception during deletion is ignored.
        try {
            String folderPath = getTargetPhotoPrintSubTypeDirectory(serviceType) + File.separator + "modified";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                return;
            }
            FileUtils.deleteDirectory(folder);
        } catch (Exception e) {
        }
    }

    /**
     * 編集済みファイルを格納したmodifiedディレクトリを削除する
     *
     * @param serviceType サブサービス種別
     */
    public void deleteModifiedAndEditFiles(PlainPaperPrintSettings.SubServiceType serviceType) {
        // Same as the photo overload, using the plain-paper folder mapping.
        try {
            String folderPath = getTargetPlainPaperPrintSubTypeDirectory(serviceType) + File.separator + "modified";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                return;
            }
            FileUtils.deleteDirectory(folder);
        } catch (Exception e) {
        }
    }

    /**
     * 編集済みファイルを格納したmodifiedディレクトリを削除する
     *
     * @param serviceType サブサービス種別
     */
    public void deleteModifiedAndEditFiles(PostCardPrintSettings.SubServiceType serviceType) {
        // Same as the photo overload, using the postcard folder mapping.
        try {
            String folderPath = getTargetPostCardPrintSubTypeDirectory(serviceType) + File.separator + "modified";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                return;
            }
            FileUtils.deleteDirectory(folder);
        } catch (Exception e) {
        }
    }

    /**
     * 鍵生成シードを取得する
     *
     * @return 鍵生成シード
     */
    public String getKeySeed() {
        // Returns whatever initKeySeed read from the asset's first line, which may be null.
        return mKeySeed;
    }

    /**
     * Google Playより最新バージョンが提供されまていないかを確認する
     *
     * @param context コンテキスト
     */
    private void setExistsNewerVersionOnStore(Context context) {
        // Asynchronous: the flag stays false until the success listener runs. Only a success
        // listener is registered, so a failed check leaves the flag as it was. Only
        // UPDATE_AVAILABLE sets it to true; any other availability value sets it to false.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);

        //Storeの最新バージョンが提供されているかを確認する
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                //Storeの最新バージョンが利用できる場合
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    //最新バージョンが利用できるフラグを立てる
                    mExistAppNewerVersionFlag = true;
                } else {
                    mExistAppNewerVersionFlag = false;
                }
            }
        });
    }

    /**
     * アプリ内更新の有無が返却する
     *
     * @return アプリ内更新の有無
     */
    public boolean getExistAppNewerVersionFlag() {
        // Because the check is asynchronous, this can return false before the update query has
        // finished.
        return mExistAppNewerVersionFlag;
    }

    /**
     * マルチ保存ダイアログを既に表示済みか判断するためのフラグを立てる
     */
    public void setAlreadyDisplayedNoticeMultiSaveQRFlag() {
        // In memory only; there is no reset method, and a new instance starts with false again.
        mAlreadyDisplayedNoticeMultiSaveQRFlag = true;
    }

    /**
     * マルチ保存ダイアログを既に表示済みか判断するためのフラグを返却する
     *
     * @return マルチ保存ダイアログを既に表示済み: true 未表示: false
     */
    public boolean getAlreadyDisplayedNoticeMultiSaveQRFlag() {
        return mAlreadyDisplayedNoticeMultiSaveQRFlag;
    }

    /**
     * 保存したプリント情報のディレクトリパスを取得する
     *
     * @return パス
     */
    public String getSavedPrintDirectoryPath() {
        // The path is only computed in the constructor; nothing in this class creates the
        // directory.
        return mSavedPrintInfoDirectory;
    }

    public void addSavedPrintList(SavedPrintInfo savedPrint) {
        // Read, modify, write. The list read back is already sorted, so it is stored sorted with
        // the new item appended at the end, and the next read sorts it again.
        ArrayList<SavedPrintInfo> target = getSavedPrintList();
        target.add(savedPrint);
        saveSavedPrintList(target);
    }

    public void saveSavedPrintList(ArrayList<SavedPrintInfo> list) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());

        SharedPreferences.Editor editor = preferences.edit();

        String json = new Gson().toJson(list);

        // The whole list is stored as one JSON string under "SAVED_PRINT_LIST".
        editor.putString("SAVED_PRINT_LIST", json);
        editor.apply();
    }

    public ArrayList<SavedPrintInfo> getSavedPrintList() {
        Type listType = new TypeToken<List<SavedPrintInfo>>() {
        }.getType();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppBean.getContext());
        // Gson builds an ArrayList for a List type token, which makes the assignment to ArrayList
        // work; an absent key gives null and becomes an empty list.
        ArrayList<SavedPrintInfo> list = new Gson().fromJson(preferences.getString("SAVED_PRINT_LIST", ""), listType);
        if (list == null) {
            list = new ArrayList<>();
        }
        // Sorted newest first by getDisplayDate on every read, so each display date must be
        // non-null and comparable or the sort throws.
        list.sort(Comparator.comparing(SavedPrintInfo::getDisplayDate).reversed());
        return list;
    }

    public int getSavedPrintCount() {
        // Deserialises and sorts the whole list just to count it.
        List<SavedPrintInfo> savedList = getSavedPrintList();
        return savedList.size();
    }

    /**
     * These WiFi getters return fixed literals that match the constants in the nested WiFi
     * settings classes; they do not read those classes or preferences.
     */
    public String getJukouWiFiPassword() {
        return "";
    }

    public String getJukouWiFiSSID() {
        return "711_MultiCopy";
    }

    public String getWiFiPasswordOfEisai() {
        return "YOUR_WIFI_PASSWORD";
    }

    public String getWiFiSSIDOfEisai() {
        return "711_PrintScan";
    }

    /**
     * Holds only the scan-location flag; initialize must run before the flag is read, and the
     * update methods change the field directly.
     */
    public static class Settings {
        private boolean mUseSdcardForScanFileSaveDir;

        public void initialize(SharedPreferences preferences) {
            mUseSdcardForScanFileSaveDir = preferences.getBoolean("PREF_KEY_SCAN_FILE_SAVE_SDCARD", false);
        }
    }

    /**
     * Constant holders for one network's SSID and password; the getters above repeat these
     * literals instead of referring to them.
     */
    private static class JukouWiFiSettings {
        private static final String SSID = "711_MultiCopy";
        private static final String PASSWORD = "";
    }
    private static class EisaiWiFiSettings {
        private static final String SSID = "711_PrintScan";
        private static final String PASSWORD = "YOUR_WIFI_PASSWORD";
    }

    /**
     * Immutable value pair saved and restored by savePreviousWifiSettings and
     * restorePreviousWiFiSettings; ssid may be null when nothing was stored.
     */
    public static class PreviousWiFiSettings {

        public final boolean wifiEnable;
        public final String ssid;

        public PreviousWiFiSettings(boolean wifiEnable, String ssid) {
            this.wifiEnable = wifiEnable;
            this.ssid = ssid;
        }

    }

    /**
     * A non-static inner class, so each instance holds a reference to the AppSettings that created
     * it; its constructor is package-private and setContentImportFile creates it.
     */
    public class ContentImportFile {
        public Uri uri;
        public String textUrl;
        public String htmlTextUrl;
        public ImportFileFromExternalAppFragment.ImportFileFromExternalAppEventListener importFileListener;

        ContentImportFile(Uri import_file, String text, String htmlText, ImportFileFromExternalAppFragment.ImportFileFromExternalAppEventListener import_file_listener) {
            uri = import_file;
            textUrl = text;
            htmlTextUrl = htmlText;
            importFileListener = import_file_listener;
        }
    }

    /**
     * Multi-item counterpart of ContentImportFile; the three lists are kept as separate parallel
     * fields and are stored as given.
     */
    public class ContentImportFiles {
        public ArrayList<Uri> uris;
        public ArrayList<String> textUrls;
        public ArrayList<String> htmlTextUrls;
        public ImportFileFromExternalAppFragment.ImportFileFromExternalAppEventListener importFileListener;

        ContentImportFiles(ArrayList<Uri> import_files, ArrayList<String> text, ArrayList<String> htmlText, ImportFileFromExternalAppFragment.ImportFileFromExternalAppEventListener import_file_listener) {
            uris = import_files;
            textUrls = text;
            htmlTextUrls = htmlText;
            importFileListener = import_file_listener;
        }
    }

    /**
     * Holds the action and type strings passed to setHandleImportFiles, kept in memory until
     * replaced.
     */
    public class HandleImportFile {
        public String action;
        public String type;

        HandleImportFile(String handle_action, String handle_type) {
            action = handle_action;
            type = handle_type;
        }
    }


}
