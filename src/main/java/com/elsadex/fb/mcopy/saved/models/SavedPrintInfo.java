/*
 * Holds one saved print job: a timestamp, a folder created from it, the print settings and
 * per-document options read from app settings, and document lists whose paths point into that
 * folder. Each save method calls init first, then copies or moves files into the folder and
 * rebuilds the document paths under it. On success the method adds this object to the saved list
 * and clears the matching current settings. On a copy or move failure it removes the folder and
 * returns false. The getters report service type, thumbnail, file count and sheet totals,
 * depending on which settings and option fields are non-null.
 */
package com.elsadex.fb.mcopy.saved.models;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
import com.elsadex.fb.mcopy.saved.utils.SavedPrintInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class SavedPrintInfo {

    /**
     * Empty until init runs. It is appended as is to getSavedPrintDirectoryPath() to build
     * absolute document paths, and is passed on its own to the copy, move and remove helpers.
     */
    private String mDateFolderPath = "";
    private PhotoPrintSettings photoPrintSettings = null;
    /**
     * When non-null, this list takes priority in getTotalPrintSheets.
     */
    private ArrayList<PhotoPrintOptions> printOptionsList = null;

    private PlainPaperPrintSettings plainPaperPrintSettings = null;
    private ArrayList<PlainPrintOptions> plainPrintOptionList = null;

    private PostCardPrintSettings postcardPrintSettings = null;
    private ArrayList<PostcardPrintOptions> postcardOptionList = null;

    /**
     * The copied originals, the edited copies and the documents sent for printing. Each stays null
     * until a save method fills it, and which ones are filled depends on the method.
     */
    private ArrayList<JukouDocument> originalDocumentList = null;
    private ArrayList<JukouDocument> editDocumentList = null;
    private ArrayList<JukouDocument> sendDocumentList = null;

    // 表示・ソート用
    private Date qrCodeLastModifiedDate;

    /**
     * Must run before any file step, because the copy, move and remove helpers all need the folder
     * path. Calling a save method twice on one object stamps a new date and creates a new folder.
     */
    private void init() {
        qrCodeLastModifiedDate = new Date();
        // 日付時刻から保存ディレクトリを作成する
        mDateFolderPath = SavedPrintInfoUtils.createSavedDirectory(qrCodeLastModifiedDate);
    }

    /**
     * The steps run in a fixed order: copy originals, move modified files, build the edit and send
     * lists, register. If either file step fails, the folder is removed and nothing is registered,
     * though the settings and options fields on this object are already set.
     */
    public boolean saveSelectPhotoInfo(ArrayList<PhotoPrintOptions> printOptions, ArrayList<JukouDocument> selectedDocuments, ArrayList<EditDocumentInfo> documentInfos, ArrayList<JukouDocument> sendPrintDocuments) {
        // 初期処理
        init();
        // ユーザ選択情報を保存する
        photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        this.printOptionsList = printOptions;
        // copyDest is the absolute folder path that the rebuilt edit and send document paths are
        // placed under.
        String copyDest = AppBean.getAppSettings().getSavedPrintDirectoryPath();
        copyDest += mDateFolderPath;
        // 各ドキュメント情報を保存する
        originalDocumentList = SavedPrintInfoUtils.copyOriginalFiles(mDateFolderPath, selectedDocuments);
        if (originalDocumentList == null) {
            SavedPrintInfoUtils.removeSavedDirectory(mDateFolderPath);
            return false;
        }
        // 編集済み画像を保存ディレクトリに移動する
        if (!SavedPrintInfoUtils.moveModifiedFiles(mDateFolderPath)) {
            SavedPrintInfoUtils.removeSavedDirectory(mDateFolderPath);
            return false;
        }
        // The edit and send lists are built from path strings only; no file is checked here.
        editDocumentList = createNewDocumentList(documentInfos, copyDest);
        // 送信用ドキュメント情報を作成する
        sendDocumentList = createNewSendDocumentList(sendPrintDocuments, copyDest);
        // ここまで無事に出来たら、動作状況を保存する
        AppBean.getAppSettings().addSavedPrintList(this);
        // 前回の状態を消す
        AppBean.getAppSettings().removePhotoPrintSettings();

        return true;
    }

    /**
     * Only the send documents are copied into the folder here. Original documents just get their
     * expected paths under the original subfolder, and the list stays null when originalDocuments
     * is null.
     */
    public boolean savePlainPaperInfo(ArrayList<PlainPrintOptions> printOptions, ArrayList<JukouDocument> originalDocuments, ArrayList<JukouDocument> sendPrintDocuments) {
        // 初期処理
        init();
        // ユーザ選択情報を保存する
        plainPaperPrintSettings = AppBean.getAppSettings().getPlainPaperPrintSettings();
        this.plainPrintOptionList = printOptions;
        // 送信ファイルをコピーする
        sendDocumentList = SavedPrintInfoUtils.copyOriginalFiles(mDateFolderPath, sendPrintDocuments);
        if (sendDocumentList == null) {
            SavedPrintInfoUtils.removeSavedDirectory(mDateFolderPath);
            return false;
        }
        // 元データ
        if (originalDocuments != null) {
            // 元データの保存パスを設定
            String destPath = AppBean.getAppSettings().getSavedPrintDirectoryPath() + mDateFolderPath;
            originalDocumentList = createNewOriginalDocumentList(originalDocuments, destPath);
        }
        // ここまで無事に出来たら、動作状況を保存する
        AppBean.getAppSettings().addSavedPrintList(this);
        // 前回の状態を消す
        AppBean.getAppSettings().removePlainPaperPrintSettings();

        return true;
    }

    /**
     * The send list depends on the postcard sub type. NormalPrint reuses the originals.
     * PositioningPrint moves the modified files and rebuilds the paths. Any other sub type, or no
     * postcard settings, leaves sendDocumentList null.
     */
    public boolean savePostcardInfo(ArrayList<PostcardPrintOptions> printOptions, ArrayList<JukouDocument> originalDocuments, ArrayList<EditDocumentInfo> documentInfos, ArrayList<JukouDocument> sendPrintDocuments) {
        // 初期処理
        init();
        // ユーザ選択情報を保存する
        postcardPrintSettings = AppBean.getAppSettings().getPostCardPrintSettings();
        this.postcardOptionList = printOptions;
        // 各ドキュメント情報を保存する
        originalDocumentList = SavedPrintInfoUtils.copyOriginalFiles(mDateFolderPath, originalDocuments);
        if (originalDocumentList == null) {
            SavedPrintInfoUtils.removeSavedDirectory(mDateFolderPath);
            return false;
        }
        String copyDest = AppBean.getAppSettings().getSavedPrintDirectoryPath();
        copyDest += mDateFolderPath;
        if (documentInfos != null) {
            // Skipped when documentInfos is null, leaving editDocumentList null.
            editDocumentList = createNewDocumentList(documentInfos, copyDest);
        }

        PostCardPrintSettings.SubServiceType subServiceType = getPostCardPrintSubServiceType();
        if ( subServiceType == PostCardPrintSettings.SubServiceType.NormalPrint ) {
            // 送信ファイルは元データと同じ
            sendDocumentList = originalDocumentList;
        } else if ( subServiceType == PostCardPrintSettings.SubServiceType.PositioningPrint) {
            // 送信画像を保存ディレクトリに移動する
            if (!SavedPrintInfoUtils.moveModifiedFiles(mDateFolderPath)) {
                SavedPrintInfoUtils.removeSavedDirectory(mDateFolderPath);
                return false;
            }
            // 送信用ドキュメント情報を作成する
            sendDocumentList = createNewSendDocumentList(sendPrintDocuments, copyDest);
        }
        // ここまで無事に出来たら、動作状況を保存する
        AppBean.getAppSettings().addSavedPrintList(this);
        // 前回の状態を消す
        AppBean.getAppSettings().removePostcardPrintSettings();

        return true;
    }

    /**
     * Keeps whichever of the three settings exist, or builds a default one from the service type
     * when none do. It succeeds only if the copy returns a list and the selection is non-empty.
     */
    public boolean saveSelectInfo(ArrayList<JukouDocument> selectedDocuments) {
        // 初期処理
        init();

        AppSettings appSettings = AppBean.getAppSettings();
        // ユーザ選択情報を取得する
        photoPrintSettings = appSettings.getPhotoPrintSettings();
        plainPaperPrintSettings = appSettings.getPlainPaperPrintSettings();
        postcardPrintSettings = appSettings.getPostCardPrintSettings();
        if (photoPrintSettings == null && plainPaperPrintSettings == null && postcardPrintSettings == null) {
            // 設定がなければサービス種別から設定を作成する
            if (!setServiceSetting()) {
                SavedPrintInfoUtils.removeSavedDirectory(mDateFolderPath);
                return false;
            }
        }

        // 各ドキュメント情報を保存する
        originalDocumentList = SavedPrintInfoUtils.copyOriginalFiles(mDateFolderPath, selectedDocuments);
        // An empty selection counts as failure even when the copy succeeded, so the folder is
        // removed.
        if (originalDocumentList != null && !selectedDocuments.isEmpty()) {
            // ここまで無事に出来たら、動作状況を保存する
            AppBean.getAppSettings().addSavedPrintList(this);
            // 前回の状態を消す
            if (photoPrintSettings != null) {
                AppBean.getAppSettings().removePhotoPrintSettings();
            }
            if (plainPaperPrintSettings != null) {
                AppBean.getAppSettings().removePlainPaperPrintSettings();
            }
            if (postcardPrintSettings != null) {
                AppBean.getAppSettings().removePostcardPrintSettings();
            }
            return true;
        } else {
            SavedPrintInfoUtils.removeSavedDirectory(mDateFolderPath);
            return false;
        }
    }

    /**
     * Maps each EditDocumentInfo to a document under destPath, keeping only the parent folder name
     * and file name. When both documents exist, the edit path wins because it is assigned second.
     * Example: an original at /a/Camera/p.jpg with no edit gives destPath/original/Camera/p.jpg.
     * Adding an edit at /b/tmp/q.jpg gives destPath/modified/edit/tmp/q.jpg instead.
     */
    private static ArrayList<JukouDocument> createNewDocumentList(ArrayList<EditDocumentInfo> documentInfos, String destPath) {
        ArrayList<JukouDocument> documentList = new ArrayList<JukouDocument>();
        for (EditDocumentInfo document : documentInfos) {
            JukouDocument documentInfo = null;
            String updatePath = null;
            if (document == null) {
                // The null placeholder keeps positions aligned with documentInfos; an entry with
                // neither document also yields null.
                documentList.add(null);
                continue;
            }
            JukouDocument originalDocument = document.getOriginalDocument();
            if (originalDocument != null) {
                String originalFileName = originalDocument.getFileName();
                String parentFolderName = new File(originalDocument.getFolderPath()).getName();
                updatePath = destPath + File.separator + "original" + File.separator + parentFolderName + File.separator + originalFileName;
            }
            JukouDocument editDocument = document.getEditDocument();
            if (editDocument != null) {
                String modifiedFileName = editDocument.getFileName();
                String parentFolderName = new File(editDocument.getFolderPath()).getName();
                updatePath = destPath + File.separator + "modified" + File.separator + "edit" + File.separator + parentFolderName + File.separator + modifiedFileName;
            }
            if (updatePath != null) {
                documentInfo = new JukouDocument(new File(updatePath));
            }
            documentList.add(documentInfo);
        }
        return documentList;
    }

    private ArrayList<JukouDocument> createNewOriginalDocumentList(ArrayList<JukouDocument> documentInfos, String destPath) {
        ArrayList<JukouDocument> documentList = new ArrayList<JukouDocument>();
        for (JukouDocument document : documentInfos) {
            String originalFileName = document.getFileName();
            String parentFolderName = new File(document.getFolderPath()).getName();
            String fullPath = destPath + File.separator + "original" + File.separator + parentFolderName + File.separator + originalFileName;
            JukouDocument copyDocument = new JukouDocument(new File(fullPath));
            documentList.add(copyDocument);
        }
        return documentList;
    }

    /**
     * Unlike the edit paths, no subfolder is inserted. Example: /x/send/s1.jpg becomes
     * destPath/send/s1.jpg.
     */
    private ArrayList<JukouDocument> createNewSendDocumentList(ArrayList<JukouDocument> documentInfos, String destPath) {
        ArrayList<JukouDocument> documentList = new ArrayList<JukouDocument>();
        for (JukouDocument document : documentInfos) {
            String originalFileName = document.getFileName();
            String parentFolderName = new File(document.getFolderPath()).getName();
            String fullPath = destPath + File.separator + parentFolderName + File.separator + originalFileName;
            JukouDocument copyDocument = new JukouDocument(new File(fullPath));
            documentList.add(copyDocument);
        }
        return documentList;
    }

    /**
     * Creates settings for the app's current service type with the NotSettingPrint sub type. It
     * returns false for any other type, so saveSelectInfo then fails.
     */
    private boolean setServiceSetting() {
        boolean ret = true;
        AppSettings appSettings = AppBean.getAppSettings();
        switch (appSettings.getServiceType()) {
            case PHOTO_PRINT:
                photoPrintSettings = new PhotoPrintSettings();
                photoPrintSettings.setSubServiceType(PhotoPrintSettings.SubServiceType.NotSettingPrint);
                break;
            case PLAIN_PAPER_PRINT:
                plainPaperPrintSettings = new PlainPaperPrintSettings();
                plainPaperPrintSettings.setSubServiceType(PlainPaperPrintSettings.SubServiceType.NotSettingPrint);
                break;
            case POSTCARD_PRINT:
                postcardPrintSettings = new PostCardPrintSettings();
                postcardPrintSettings.setSubServiceType(PostCardPrintSettings.SubServiceType.NotSettingPrint);
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * Checked in the order photo, plain paper, postcard; the first non-null settings decides the
     * result, and null is returned when none are set.
     */
    public ServiceType getServiceType() {
        if (photoPrintSettings != null) {
            return ServiceType.PHOTO_PRINT;
        } else if (plainPaperPrintSettings != null) {
            return ServiceType.PLAIN_PAPER_PRINT;
        } else if (postcardPrintSettings != null) {
            return ServiceType.POSTCARD_PRINT;
        }
        return null;
    }

    public PhotoPrintSettings.SubServiceType getSubServiceType() {
        if (photoPrintSettings == null) {
            return null;
        }

        return photoPrintSettings.getSubServiceType();
    }

    public PlainPaperPrintSettings.SubServiceType  getPlainPaperPrintSubServiceType() {
        if (plainPaperPrintSettings == null) {
            return null;
        }

        return plainPaperPrintSettings.getSubServiceType();
    }

    public PostCardPrintSettings.SubServiceType getPostCardPrintSubServiceType() {
        if (postcardPrintSettings == null) {
            return null;
        }

        return postcardPrintSettings.getSubServiceType();
    }

    public ArrayList<JukouDocument> getOriginalDocumentList() {
        return originalDocumentList;
    }

    public ArrayList<JukouDocument> getSendDocumentList() {
        return sendDocumentList;
    }

    public ArrayList<JukouDocument> getEditDocumentList() {
        return editDocumentList;
    }

    public ArrayList<PhotoPrintOptions> getPhotoPrintOptions() {
        return printOptionsList;
    }

    /**
     * This and the following photo getters read photoPrintSettings without a null check, so they
     * are valid only when getServiceType returns PHOTO_PRINT.
     */
    public PhotoPrintSettings.PhotoSizeType getPhotoSizeType() {
        return photoPrintSettings.getPhotoSize();
    }

    public PhotoPrintSettings.SquarePrintType getSquarePrintType() {
        return photoPrintSettings.getSquarePrintType();
    }

    public PhotoPrintSettings.SquarePrintCutLine getSquarePrintCutLine() {
        return photoPrintSettings.getSquarePrintCutLine();
    }

    public PhotoPrintSettings.SplitType getSplitType() {
        return photoPrintSettings.getSplitType();
    }

    public PhotoPrintSettings.SplitPrintType getSplitPrintType() {
        return photoPrintSettings.getSplitPrintType();
    }

    public PhotoPrintSettings.SplitPhotoType getSplitPhotoType() {
        return photoPrintSettings.getSplitPhotoType();
    }

    public PhotoPrintSettings.SharePrintType getSharePrintType() {
        return photoPrintSettings.getSharePrintType();
    }

    public PhotoPrintSettings.ShufflePrintType getShufflePrintType() {
        return photoPrintSettings.getShufflePrintType();
    }

    public PhotoPrintSettings.IdPrintType getIdPrintType() {
        return photoPrintSettings.getIdPrintType();
    }

    public int getFrameNum() {
        return photoPrintSettings.getFrameNum();
    }


    public ArrayList<PlainPrintOptions> getPlainPrintOptionList() {
        return plainPrintOptionList;
    }

    public ArrayList<PostcardPrintOptions> getPostcardOptionList() {
        return postcardOptionList;
    }

    /**
     * These postcard getters likewise require postcard settings to be present.
     */
    public String getPostcardDirection() {
        return postcardPrintSettings.getPostcardDirection();
    }

    public int getPositioningImageNum() {
        return postcardPrintSettings.getPositioningImageNum();
    }

    public PostCardPrintSettings.Positioning getPostcardPositioning() {
        return postcardPrintSettings.getPostcardPositioning();
    }

    /**
     * Returns the first document of the list the print actually used. Split, share, shuffle and ID
     * photo prints use the send list, other photo sub types use the originals. Plain paper uses
     * the originals only for NotSettingPrint. Postcards use the send list only for
     * PositioningPrint. The chosen list must be non-null and non-empty.
     */
    public JukouDocument getListThumbnailInfo() {
        if (photoPrintSettings != null) {
            PhotoPrintSettings.SubServiceType subServiceType = photoPrintSettings.getSubServiceType();
            switch (subServiceType) {
                case SplitPrint:
                case SharePrint:
                case ShufflePrint:
                case IdPhotoPrint:
                    return sendDocumentList.get(0);
                default:
                    return originalDocumentList.get(0);
            }
        } else if (plainPaperPrintSettings != null) {
            PlainPaperPrintSettings.SubServiceType subServiceType = plainPaperPrintSettings.getSubServiceType();
            if (subServiceType == PlainPaperPrintSettings.SubServiceType.NotSettingPrint) {
                return originalDocumentList.get(0);
            }
            return sendDocumentList.get(0);
        } else if ((postcardPrintSettings != null) && postcardPrintSettings.getSubServiceType() == PostCardPrintSettings.SubServiceType.PositioningPrint) {
            return sendDocumentList.get(0);
        } else {
            return originalDocumentList.get(0);
        }
    }

    /**
     * Compares the size of the list that holds the user's files against one. A photo or plain sub
     * type not named here falls through to the later checks and yields false unless another
     * settings field is set.
     */
    public boolean isMultipleFiles() {
        if (photoPrintSettings != null) {
            PhotoPrintSettings.SubServiceType subServiceType = photoPrintSettings.getSubServiceType();
            if (subServiceType == PhotoPrintSettings.SubServiceType.PhotoLPrint ||
                    subServiceType == PhotoPrintSettings.SubServiceType.Photo2LPrint ||
                    subServiceType == PhotoPrintSettings.SubServiceType.SquarePrint || 
                    subServiceType == PhotoPrintSettings.SubServiceType.NotSettingPrint) {
                return originalDocumentList.size() > 1;
            }
        }
        if (plainPaperPrintSettings != null) {
            PlainPaperPrintSettings.SubServiceType subServiceType = plainPaperPrintSettings.getSubServiceType();
            if (subServiceType == PlainPaperPrintSettings.SubServiceType.NotSettingPrint) {
                return originalDocumentList.size() > 1;
            } else if (subServiceType == PlainPaperPrintSettings.SubServiceType.TogetherPrint) {
                return sendDocumentList.size() > 1;
            }
        }
        if ((postcardPrintSettings != null) && postcardPrintSettings.getSubServiceType() == PostCardPrintSettings.SubServiceType.NotSettingPrint) {
            return originalDocumentList.size() > 1;
        }
        return false;
    }

    /**
     * Only the first option's postcard type is examined, so a non-null list must have at least one
     * element.
     */
    public boolean isBringingPostcard() {
        if (postcardOptionList == null) {
            return false;
        }
        PostcardPrintOptions option =  postcardOptionList.get(0);
        PostCardPrintSettings.PostcardType postcardType = PostCardPrintSettings.PostcardType.stringOf(option.getPostcardType());
        return postcardType == PostCardPrintSettings.PostcardType.BRINGING;
    }

    /**
     * The first non-null options list wins. Example: photo options with 2, 1 and 3 sheets give 6.
     */
    public int getTotalPrintSheets() {
        if (printOptionsList != null) {
            return printOptionsList.stream().mapToInt(PhotoPrintOptions::getSheets).sum();
        } else if (plainPrintOptionList != null) {
            return plainPrintOptionList.stream().mapToInt(PlainPrintOptions::getSheets).sum();
        } else if (postcardOptionList != null) {
            return postcardOptionList.stream().mapToInt(PostcardPrintOptions::getSheets).sum();
        }
        return 0;
    }

    /**
     * The same date init used to create the folder.
     */
    public Date getDisplayDate() {
        return qrCodeLastModifiedDate;
    }

    public String getDateFolderPath() {
        return mDateFolderPath;
    }

}
