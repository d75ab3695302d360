/*
 * Builds the send images for a photo print batch off the UI thread and reports the outcome to a
 * listener on the UI thread. doInBackground first applies the square print layout once, then for
 * each document may switch to an L or 2L layout fitted to that photo's orientation. It gives each
 * document an output name unique within the batch and submits one CreateImagePhotoPrintTask per
 * document to a pool of three threads. Results are collected in submission order, and one failed
 * image fails the whole batch. The layout fields are shared state, set before each task is built
 * and passed to it.
 */
package com.elsadex.fb.mcopy.print.models;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGE;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings.SubServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FilenameUtils;

public class CreateImagePhotoPrintListTask extends AsyncTask<Void, Void, Boolean> {
    /** タスク名 */
    private static final String NAME = "CreateImagePhotoPrintListTask";
    /** タグ */
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /** 画像生成スレッドの最大数 */
    private static final int CREATE_IMAGE_THREAD_MAX_COUNT = 3;
    /** 画像生成スレッドのタイムアウト [sec] */
    private static final int CREATE_IMAGE_THREAD_TIMEOUT = 60;

    /** 画像生成元ドキュメント */
    private ArrayList<JukouDocument> documentList;
    /** Print Option リスト */
    private ArrayList<PhotoPrintOptions> options;
    /** Resources */
    private Resources resources;
    /** 画像作成結果リスナー */
    private final CreatedImageTaskEventListener mListener;

    /** 送信用画像のドキュメントリスト */
    private ArrayList<JukouDocument> outputDocumentList = null;
    /** 送信用画像の横幅 */
    private int mSendImageWidth = 0;
    /** 送信用画像の高さ */
    private int mSendImageHeight = 0;
    /** 送信用画像写真エリアレイアウト */
    private float[] mSendImagePhotoLayout = null;
    /** 送信用画像日付エリアレイアウト */
    private float[] mSendImageDateLayout = null;
    /** 送信用画像カットラインエリアレイアウト */
    private float[] mSendImageCutLine = null;

    /**
     * Constructor.
     *
     * @param documentList Documents.
     * @param options PhotoPrint Options.
     * @param resources Resources.
     * @param listener Created a image task event.
     */
    public CreateImagePhotoPrintListTask(ArrayList<JukouDocument> documentList, ArrayList<PhotoPrintOptions> options,
            Resources resources, CreatedImageTaskEventListener listener) {
        super();
        // The lists are read side by side by index, so options needs an entry for every document;
        // if it is shorter, get throws and the outer catch turns the run into a failure.
        this.documentList = documentList;
        this.options = options;
        this.resources = resources;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        LOGD(TAG, "CreateImagePhotoPrintListTask start onPreExecute()");
        // No preparation is done here; only entry and exit are logged.
        try {
        }
        finally {
            LOGD(TAG, "CreateImagePhotoPrintListTask end onPreExecute()");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A new pool is created on each run and shut down in the finally block, so at most three
        // images are built at the same time.
        ExecutorService executorService = Executors.newFixedThreadPool(CREATE_IMAGE_THREAD_MAX_COUNT);
        try {
            ArrayList<String> outputFileNameList = new ArrayList<String>();
            LOGD(TAG, "CreateImagePhotoPrintListTask-createSendImageFile");

            // 送信用画像ファイルの作成
            // 出力するファイルの設定
            setSquarePrintLayout();

            // 複数枚になる場合に並行してすすむ
            ArrayList<Future<File>> futures = new ArrayList<Future<File>>();
            // The index ties each document to its options entry, and the output list keeps this
            // order.
            for (int imageIndex = 0; imageIndex < documentList.size(); imageIndex++) {
                JukouDocument documentItem = documentList.get(imageIndex);

                // For L and 2L prints, size and orientation depend on each photo, so the layout
                // fields are reset per document. For square print, the values set before the loop
                // apply to every document. Other sub-service types keep the initial 0 size and
                // null layouts.
                if (AppBean.getAppSettings().getPhotoPrintSubServiceType() == SubServiceType.PhotoLPrint
                        || AppBean.getAppSettings().getPhotoPrintSubServiceType() == SubServiceType.Photo2LPrint) {
                    // The current field values are passed into the new task's constructor, so
                    // resetting them for the next document does not change an already submitted
                    // task.
                    setPhotoPrintLayout(ImageHelper.isPortrait(documentItem.getFilePath()));
                }

                // ユーザ操作を反映するので元画像・レイアウトモデルなどを構築
                PhotoPrintOptions photoPrintOptions = options.get(imageIndex);
                // This stays null when no date is to be printed; otherwise a new style object,
                // with the font loaded from assets, is built for each document.
                DateTextInfo dateTextInfo = null;
                if (photoPrintOptions.isCanApplyDate()) {
                    dateTextInfo = createDateFontInfo();
                }

                String sendFileName;
                // Unedited files are copied byte for byte by the worker, so they keep their own
                // extension; edited files are re-encoded as JPEG, so "IMG.png" becomes "IMG.jpg".
                if (!photoPrintOptions.isEdit()) {
                    String fileExt = FilenameUtils.getExtension(documentItem.getFileName());
                    sendFileName =
                            generateUniqueFileName(documentItem.getFileName(), fileExt, outputFileNameList) + "."
                                    + fileExt;
                    // The chosen name is recorded before the next document so that later
                    // duplicates in the same batch are detected.
                    outputFileNameList.add(sendFileName);
                } else {
                    sendFileName =
                            generateUniqueFileName(documentItem.getFileName(), "jpg", outputFileNameList) + ".jpg";
                    outputFileNameList.add(sendFileName);
                }

                // ファイルの作成
                futures.add(executorService.submit(new CreateImagePhotoPrintTask(mSendImageWidth, mSendImageHeight,
                        mSendImagePhotoLayout, mSendImageDateLayout, mSendImageCutLine, dateTextInfo, documentItem,
                        photoPrintOptions.isCanApplySmoothSkin(), photoPrintOptions.isEdit(), sendFileName)));
            }

            // スレッドで実行した結果を取得 すべて終了していないとループを抜けない
            ArrayList<JukouDocument> resultDocumentList = new ArrayList<JukouDocument>();
            // Each get waits up to 60 seconds for its own future, so the total wait can be longer
            // than 60 seconds. A timeout or an exception from the worker is logged and kept as a
            // null entry, so that later results stay aligned.
            for (Future one : futures) {
                try {
                    File file = (File) one.get(CREATE_IMAGE_THREAD_TIMEOUT, TimeUnit.SECONDS);
                    resultDocumentList.add(new JukouDocument(file));
                } catch (Exception e) {
                    LOGE(TAG, "Error occured in create image thread.", e);
                    resultDocumentList.add(null);
                }
            }
            // 生成に失敗したドキュメントがあった場合はfalseを返却する
            for (JukouDocument document : resultDocumentList) {
                // Any single failure discards the whole result, so the listener never receives a
                // partial list.
                if (document == null) {
                    this.outputDocumentList = null;
                    return false;
                }
            }

            this.outputDocumentList = resultDocumentList;
            return true;
        } catch (Exception e) {
            // Covers failures outside the per-image waits, such as a missing options entry or a
            // font load error.
            LOGE(TAG, "Create send image file failed", e);
            this.outputDocumentList = null;
            return false;
        } finally {
            // shutdownNow interrupts workers that are still running, for example after an early
            // failure return or a timeout.
            executorService.shutdownNow();
        }
    }

    /**
     * スクエアプリント用 レイアウトの設定
     */
    private void setSquarePrintLayout() {
        // Only square print is handled here. Its canvas is always 1082x1550. The switch picks the
        // photo and date area arrays for the chosen square type; a type not listed leaves the
        // fields unchanged.
        if (AppBean.getAppSettings().getPhotoPrintSubServiceType() == SubServiceType.SquarePrint) {
            mSendImageWidth = 1082;
            mSendImageHeight = 1550;
            // 各種選択ユーザー設定値の取得
            PhotoPrintSettings settings = AppBean.getAppSettings().getPhotoPrintSettings();

            // スクエアプリント種別ごとのレイアウト設定
            switch (settings.getSquarePrintType()) {
            case Wide:
                mSendImagePhotoLayout = SquarePrintLayout.PrintLayout.SQUARE_WIDE_PHOTO_LAYOUT;
                mSendImageDateLayout = SquarePrintLayout.PrintLayout.SQUARE_WIDE_DATE_LAYOUT;
                break;
            case Lower:
                mSendImagePhotoLayout = SquarePrintLayout.PrintLayout.SQUARE_LOWER_PHOTO_LAYOUT;
                mSendImageDateLayout = SquarePrintLayout.PrintLayout.SQUARE_LOWER_DATE_LAYOUT;
                break;
            case Borderless:
                mSendImagePhotoLayout = SquarePrintLayout.PrintLayout.SQUARE_BORDERLESS_PHOTO_LAYOUT;
                mSendImageDateLayout = SquarePrintLayout.PrintLayout.SQUARE_BORDERLESS_DATE_LAYOUT;
                break;
            case Normal:
                mSendImagePhotoLayout = SquarePrintLayout.PrintLayout.SQUARE_NORMAL_PHOTO_LAYOUT;
                mSendImageDateLayout = SquarePrintLayout.PrintLayout.SQUARE_NORMAL_DATE_LAYOUT;
                break;
            }

            // カットラインの設定

            PhotoPrintSettings.SquarePrintCutLine sendImageCutLine = settings.getSquarePrintCutLine();
            // The cut line is set only when the setting is present and not OFF; otherwise the
            // field keeps its null, and the merge receives no cut line.
            if (sendImageCutLine != null && sendImageCutLine != PhotoPrintSettings.SquarePrintCutLine.OFF) {
                mSendImageCutLine = SquarePrintLayout.PrintLayout.SQUARE_LINE_LAYOUT;
            }
        }
    }

    /**
     * L判/2L判フォトプリント用 レイアウトの設定
     */
    private void setPhotoPrintLayout(boolean isPortrait) {
        // Any type other than PhotoLPrint takes the 2L branch; the caller only calls this for L or
        // 2L. Width and height swap with orientation: L is 1082x1550 portrait or 1550x1082
        // landscape, and 2L is 1550x2134 or 2134x1550. The cut line field is not touched.
        if (AppBean.getAppSettings().getPhotoPrintSubServiceType() == SubServiceType.PhotoLPrint) {
            // L判の場合

            if (isPortrait) {
                mSendImageWidth = 1082;
                mSendImageHeight = 1550;
                // 縦向き写真イメージ
                mSendImagePhotoLayout = PhotoPrintLayout.PrintLayout.PHOTO_SIZE_L_PORTRAIT_LAYOUT;
                // 縦向き日付印字イメージ
                mSendImageDateLayout = PhotoPrintLayout.PrintLayout.PHOTO_SIZE_L_DATE_PORTRAIT_LAYOUT;
            } else {
                mSendImageWidth = 1550;
                mSendImageHeight = 1082;
                // 横向き写真イメージ
                mSendImagePhotoLayout = PhotoPrintLayout.PrintLayout.PHOTO_SIZE_L_LANDSCAPE_LAYOUT;
                // 横向き日付印字イメージ
                mSendImageDateLayout = PhotoPrintLayout.PrintLayout.PHOTO_SIZE_L_DATE_LANDSCAPE_LAYOUT;
            }
        } else {
            // 2L判の場合
            if (isPortrait) {
                mSendImageWidth = 1550;
                mSendImageHeight = 2134;
                // 縦向き写真イメージ
                mSendImagePhotoLayout = PhotoPrintLayout.PrintLayout.PHOTO_SIZE_2L_PORTRAIT_LAYOUT;
                // 縦向き日付印字イメージ
                mSendImageDateLayout = PhotoPrintLayout.PrintLayout.PHOTO_SIZE_2L_DATE_PORTRAIT_LAYOUT;
            } else {
                mSendImageWidth = 2134;
                mSendImageHeight = 1550;
                // 横向き写真イメージ
                mSendImagePhotoLayout = PhotoPrintLayout.PrintLayout.PHOTO_SIZE_2L_LANDSCAPE_LAYOUT;
                // 横向き日付印字イメージ
                mSendImageDateLayout = PhotoPrintLayout.PrintLayout.PHOTO_SIZE_2L_DATE_LANDSCAPE_LAYOUT;
            }
        }

    }

    /**
     * 日付のフォント設定を作成する。
     *
     * @return 日付のフォント設定オブジェクト
     */
    private DateTextInfo createDateFontInfo() {
        // The date style is left-aligned text of size 10 in the bold asset font, with a stroke of
        // color -1, which is white as an ARGB int.
        DateTextInfo info = new DateTextInfo();
        info.setTextColor(SplitPrintLayout.DATE_FONT_COLOR);
        info.setTextAlign(Paint.Align.LEFT);
        info.setTextSize(10.0F);
        Typeface typeFace =
                Typeface.create(
                        Typeface.createFromAsset(this.resources.getAssets(),
                                "ZenKakuGothicNew-Regular.ttf"), Typeface.BOLD);
        info.setTypeFace(typeFace);
        info.setStrokeColor(-1);
        // This works out to 10 × 0.75 / 10 = 0.75.
        info.setStrokeWidth((float) (10.0F * 0.75 / 10.0));
        return info;
    }

    /**
     * 重複しないファイル名を生成
     *
     * @param fileName
     * @param extent (without dot)
     * @param outputFileNameList
     * @return
     */
    private String generateUniqueFileName(String fileName, String extent, ArrayList<String> outputFileNameList) {
        // プリントしていく上で重複したファイル名が存在しないようにする
        String tmpFileName = FilenameUtils.removeExtension(fileName);

        // With an empty list, as for the first document, the base name is returned unchanged.
        if (outputFileNameList != null && outputFileNameList.size() > 0) {
            int count = 1;

            // The candidate base plus the extension is checked against the list, ignoring case; on
            // a clash the base gets a counter. Example: list ["IMG.jpg"], fileName "img.JPG",
            // extent "jpg": "img.jpg" clashes, so "img.1" is tried, "img.1.jpg" is free, and
            // "img.1" is returned for the caller to add ".jpg".
            while (isExistFileName(String.format("%s.%s", tmpFileName, extent), outputFileNameList)) {
                // ファイルが重複する場合
                // 初回のみ、ファイル名が長い場合は短くする
                if (count == 1 && (fileName.length() >= 200 || fileName.getBytes().length >= 255)) {
                    // Only on the first clash, a name of 200 or more characters, or 255 or more
                    // bytes in the default charset, is cut to its base length minus four
                    // characters; a 204-character "….jpg" keeps its first 196 characters before
                    // the counter is added.
                    fileName = fileName.substring(0, tmpFileName.length() - 4);
                }

                // Each further clash raises the counter, giving "name.1", "name.2" and so on.
                tmpFileName = String.format("%s.%d", FilenameUtils.removeExtension(fileName), count);
                count++;
            }
        }

        return tmpFileName;
    }

    /**
     * ファイル名の一覧にファイル名が既に存在しているかを判定します。
     * また大文字、小文字の違いは無視するようにしています。
     *
     * @param fileName
     * @param fileNameList
     * @return
     */
    private boolean isExistFileName(String fileName, ArrayList<String> fileNameList) {
        // Both sides are lowercased, so "IMG.JPG" and "img.jpg" count as the same name.
        for (String name : fileNameList) {
            name = name.toLowerCase();
            if (name.equals(fileName.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param result.
     *            The boolean.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        LOGD(TAG, "CreateImagePhotoPrintListTask start onPostExecute()");
        try {
            // This runs on the UI thread. With no listener the result is dropped. On success the
            // list holds one document per input, in input order.
            if (this.mListener != null) {
                if (result) {
                    this.mListener.onSuccess(outputDocumentList);
                } else {
                    this.mListener.onFailed();
                }
            }
        } finally {
            LOGD(TAG, "CreateImagePhotoPrintListTask end onPostExecute()");
        }
    }

    /**
     * 画像作成タスクイベントリスナー
     */
    public interface CreatedImageTaskEventListener {
        /**
         * 成功時のイベント。
         *
         * @param outputDocumentList The Output Document List.
         */
        void onSuccess(ArrayList<JukouDocument> outputDocumentList);

        /**
         * 失敗時のイベント。
         */
        void onFailed();
    }
}
