/*
 * Sends a print job to a device over a TCP connection opened by the base class. Where the platform
 * allows, it first binds the process to a requested Wi-Fi network. It sends one JSON parameter
 * message describing the service type and presets, then sends each document as a header followed
 * by its raw bytes, waiting for an acknowledgement after every message. Each outgoing message is a
 * common header followed by a body, and a reply of type 9999 carries an error reason that becomes
 * a DFEException. Progress and results go through state shared with the base class:
 * mDFEProcessStatus, mSendFileCount, mPrintScanConn and mIsPause.
 */
package com.elsadex.fb.mcopy.dfe.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.util.Log;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.dfe.exceptions.CancelFailedException;
import com.elsadex.fb.mcopy.dfe.exceptions.DFEException;
import com.elsadex.fb.mcopy.dfe.models.CommonHeader;
import com.elsadex.fb.mcopy.dfe.models.ErrorResponse;
import com.elsadex.fb.mcopy.dfe.models.OriginalFileSettings;
import com.elsadex.fb.mcopy.dfe.models.PhotoPrintFileSettings;
import com.elsadex.fb.mcopy.dfe.models.PhotoPrintParamSendRequest;
import com.elsadex.fb.mcopy.dfe.models.PhotoPrintPresets;
import com.elsadex.fb.mcopy.dfe.models.PlainPaperFileSettings;
import com.elsadex.fb.mcopy.dfe.models.PlainPaperPrintParamSendRequest;
import com.elsadex.fb.mcopy.dfe.models.PlainPrintPresets;
import com.elsadex.fb.mcopy.dfe.models.PostcardPrintFileSettings;
import com.elsadex.fb.mcopy.dfe.models.PostcardPrintParamSendRequest;
import com.elsadex.fb.mcopy.dfe.models.PostcardPrintPresets;
import com.elsadex.fb.mcopy.dfe.models.PrintFileSendRequest;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.BasePrintOptions;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class EisaiPrintService extends EisaiDFEService {

    private static final String TAG = LogHelper.makeLogTag("EisaiPrintService");

    /**
     * Read once from app settings at construction; it picks the request type (2300, 2100 or 2200)
     * and the only reply type accepted for the parameter message.
     */
    private ServiceType mCurrentServiceType;
    /**
     * Files actually transmitted; they are stored by 0-based index, while the file numbers sent on
     * the wire start at 1.
     */
    private final ArrayList<JukouDocument> mDocuments;
    /**
     * Per-document options; entry 0 supplies the job-wide presets, and the photo presets also read
     * entry i for each document, so this list needs at least as many entries as mDocuments.
     */
    private final ArrayList<BasePrintOptions> mPrintOptions;
    /**
     * Only file names and the count of these documents go into the parameter message; their bytes
     * are never sent.
     */
    private final ArrayList<JukouDocument> mOriginalDocuments;
    /**
     * Saved print entry chosen by savedPrintIndex; it supplies the sub-service type and the photo
     * and postcard settings used to build presets.
     */
    private SavedPrintInfo mInfo;

    EisaiPrintService(final ArrayList<JukouDocument> documents,
                      final ArrayList<BasePrintOptions> options,
                      final ArrayList<JukouDocument> originalDocuments,
                      final EisaiDFEServiceEventListener listener,
                      final int savedPrintIndex) {
        super(listener);
        mDocuments = documents;
        mPrintOptions = options;
        mOriginalDocuments = originalDocuments;
        mCurrentServiceType = AppBean.getAppSettings().getServiceType();
        mIsTrialScan = false;
        mInfo = AppBean.getAppSettings().getSavedPrintList().get(savedPrintIndex);
    }

    /**
     * Runs the protocol steps in a fixed order: connect, handshake, parameter exchange, then one
     * file exchange per document. Each helper reports its own error before returning false, so
     * this method only has to stop.
     */
    private void printMainProcess() {
        try {
            // 印刷 - プリントサービス有効確認/ネットワーク接続
            mDFEProcessStatus = EisaiDFEService.EisaiDFEProcessStatus.PRINT_DFE_CONNECTING;
            if (!super.createTcpProcess()) {
                return;
            }
            if (!super.transceiveConnection()) {
                return;
            }
            if (!transceivePrintParamSend()) {
                return;
            }
            // The status switches to file sending only after the parameter message was
            // acknowledged.
            mDFEProcessStatus = EisaiDFEService.EisaiDFEProcessStatus.PRINT_FILE_SENDING;
            final int documentSize = mDocuments.size();
            // The loop counter doubles as the 1-based file number in the request; with 3
            // documents, numbers 1, 2 and 3 read list indices 0, 1 and 2.
            for (int fileCount = 1; fileCount <= documentSize; fileCount++) {
                if (!transceivePrintFileSend(fileCount)) {
                    return;
                }
                // The counter rises only after the device acknowledged the file, so the reported
                // progress counts confirmed files.
                mSendFileCount++;
                super.updateTransferFileCount();
            }
            // Success is reported only after every file was acknowledged; with an empty document
            // list it follows directly after the parameter exchange.
            finishProcess(DFEServiceMessageType.RESULT_SUCCESS);
        } catch (final Exception e) {
            // do nothing
        } finally {
            // Runs on success, on early return and on a swallowed exception, so the connection is
            // released after every attempt.
            super.disposeTcpProcess();
        }
    }

    @Override
    public void mainProcess() {

        // From API 21 the job is routed over a requested Wi-Fi network; older versions connect
        // over the default route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ConnectivityManager cm = (ConnectivityManager)AppBean.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            Network network = WifiHelper.requestWifiNetwork(cm);

            if (network != null) {

                // API 23 and later use bindProcessToNetwork, while API 21 and 22 use
                // setProcessDefaultNetwork. Either way the binding must be in place before
                // printMainProcess opens its socket.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Wifi経由用にネットワークをバインド
                    WifiHelper.bindProcessToNetwork(cm, network);

                    printMainProcess();

                    // 既定のネットワーク設定をリセット
                    if (cm.getBoundNetworkForProcess() != null) {
                        WifiHelper.bindProcessToNetwork(cm, null);
                    }
                } else {

                    // Wifi経由用にネットワークをバインド
                    WifiHelper.setProcessDefaultNetwork(cm, network);

                    printMainProcess();

                    // 既定のネットワーク設定をリセット
                    if (WifiHelper.getProcessDefaultNetwork(cm) != null) {
                        WifiHelper.setProcessDefaultNetwork(cm, null);
                    }
                }
            } else {
                // Without a Wi-Fi network no connection is attempted, and the failure is reported
                // directly.
                finishProcess(DFEServiceMessageType.REQUEST_WIFI_NETWORK_FAILED);
                Log.e(TAG, "Request wifi network failed");
            }
        } else {
            printMainProcess();
        }
    }

    /**
     * A DFEException carries the device's own reason code, which is passed on unchanged. Any other
     * exception cancels the job and reports code 999.
     */
    private boolean transceivePrintParamSend() {
        try {
            // send request
            sendPrintParamSendRequest();

            // receive response
            receivePrintParamSendResponse();

        } catch (final DFEException e) {
            super.finishErrorProcess(e.getReason());
            return false;
        } catch (final Exception e) {
            cancel();
            super.finishErrorProcess(999);
            return false;
        }

        return true;
    }

    /**
     * Sending and receiving sit in separate try blocks, so a send failure never reads a reply. An
     * InterruptedException comes from splitAndSendData when user intervention is detected; it
     * returns false without reporting an error here.
     */
    private boolean transceivePrintFileSend(final int fileCount) {
        try {
            sendPrintFileSendRequest(fileCount);
        } catch (final InterruptedException e) {
            return false;
        } catch (final CancelFailedException cfe) {
            // A failed cancel reports the code carried by the exception rather than 999.
            super.finishErrorProcess(cfe.getErrorCode());
            return false;
        } catch (final Exception e) {
            cancel();
            super.finishErrorProcess(999);
            return false;
        }

        try {
            receivePrintFileSendResponse();
        } catch (final DFEException e) {
            super.finishErrorProcess(e.getReason());
            return false;
        } catch (final Exception e) {
            cancel();
            super.finishErrorProcess(999);
            return false;
        }

        return true;
    }

    private void sendPrintParamSendRequest() throws Exception {
        try {
            byte[] sendBuffer = createPrintParamSendRequest();
            mPrintScanConn.trySend(sendBuffer);

        } catch (Exception e) {
            LogHelper.LOGD(TAG, "It failed to send print param send request.", e);
            throw e;
        }
    }

    /**
     * The NotSettingPrint sub-types send only the number of original documents. Other sub-types
     * send presets built from the saved entry and the options.
     */
    private byte[] createPrintParamSendRequest() throws Exception {
        int messageType = 0;
        Object printParamSendRequest = null;
        switch (mCurrentServiceType) {
            case PHOTO_PRINT:
                messageType = 2300;
                if (mInfo.getSubServiceType() == PhotoPrintSettings.SubServiceType.NotSettingPrint) {
                    printParamSendRequest = new PhotoPrintParamSendRequest(mOriginalDocuments.size());
                } else {
                    printParamSendRequest = createPhotoPrintParamSendRequestForPresets();
                }
                break;
            case PLAIN_PAPER_PRINT:
                messageType = 2100;
				if (mInfo.getPlainPaperPrintSubServiceType() == PlainPaperPrintSettings.SubServiceType.NotSettingPrint) {
					printParamSendRequest = new PlainPaperPrintParamSendRequest(mOriginalDocuments.size());
				} else if (mInfo.getPlainPaperPrintSubServiceType() == PlainPaperPrintSettings.SubServiceType.NormalPrint) {
					// For NormalPrint the sent documents also provide the listed file names. Other
					// plain-paper sub-types take the count from the sent documents but the names
					// from the originals.
					printParamSendRequest = createPlainPaperPrintParamSendRequestForPresets(mDocuments, mDocuments);
                } else {
					printParamSendRequest = createPlainPaperPrintParamSendRequestForPresets(mDocuments, mOriginalDocuments);
                }
                break;
            case POSTCARD_PRINT:
                messageType = 2200;
                if (mInfo.getPostCardPrintSubServiceType() == PostCardPrintSettings.SubServiceType.NotSettingPrint) {
                    printParamSendRequest = new PostcardPrintParamSendRequest(mOriginalDocuments.size());
                } else {
                    printParamSendRequest = createPostcardPrintParamSendRequestForPresets();
                }
                break;
        }
        final String serializedBody = new Gson().toJson(printParamSendRequest);
        LogHelper.LOGD(TAG, "createPrintParamSendRequest" + serializedBody);

        // The header length is the UTF-8 byte count, not the character count; a body of 10
        // characters including one 3-byte character declares 12.
        final byte[] body = serializedBody.getBytes("UTF-8");
        byte[] commonHeader = createCommonHeader(messageType, body.length);

        // The common header always comes first, followed immediately by the JSON body.
        return ArrayUtils.addAll(commonHeader, body);
    }

    /**
     * The whole body of getDataLength bytes is read even when it is discarded, which keeps the
     * stream aligned on the next header. A matching type returns normally and type 9999 becomes a
     * DFEException. Any other type becomes a plain Exception, which the caller turns into code
     * 999.
     */
    private void receivePrintParamSendResponse() throws Exception {
        try {
            final CommonHeader commonHeader = super.receiveCommonHeader();
            final byte[] body = new byte[commonHeader.getDataLength()];
            mPrintScanConn.tryReceive(body);

            // check message type
            if (isPrintParamSendResponse(commonHeader.getMessageType())) {
                return;
            } else if (commonHeader.getMessageType() == 9999) {

                final String serializedBody = new String(body, "UTF-8");
                LogHelper.LOGD(TAG, "receiveErrorResponse" + serializedBody);

                final ErrorResponse errorResponse = new Gson().fromJson(serializedBody, ErrorResponse.class);

                DFEException e = new DFEException();
                e.setReason(errorResponse.getReason());
                throw e;
            }

            throw new Exception(
                    String.format("commonHeader's message type is invalid. [MessageType=%d]", commonHeader.getMessageType()));

        } catch (DFEException e) {
            LogHelper.LOGD(TAG, String.format("It failed to receive print param send response. [Reason=%d]", e.getReason()), e);
            throw e;

        } catch (Exception e) {
            LogHelper.LOGD(TAG, "It failed to receive print param send response.", e);
            throw e;
        }
    }

    //印刷タイプ毎のPARAMSEND仕様に合わせる
    private boolean isPrintParamSendResponse(final int messageType) {

        if (mCurrentServiceType == ServiceType.PHOTO_PRINT) {
            if (messageType == 2301) {
                return true;
            }
        }

        if (mCurrentServiceType == ServiceType.PLAIN_PAPER_PRINT) {
            if (messageType == 2101) {
                return true;
            }
        }

        if (mCurrentServiceType == ServiceType.POSTCARD_PRINT) {
            if (messageType == 2201) {
                return true;
            }
        }

        return false;
    }

    // 指定したファイル番号のファイル送信要求を、ファイル分割送信を交えて送信する
    private void sendPrintFileSendRequest(final int fileNo) throws Exception {

        // create send request except file data and send
        try {
            final byte[] header = createPrintFileSendRequestExceptFile(fileNo);
            mPrintScanConn.trySend(header);

        } catch (Exception e) {
            LogHelper.LOGD(TAG, "It failed to send print file send request.", e);
            throw e;
        }
        // send file data
        final File file = new File(mDocuments.get(fileNo - 1).getFilePath());
        splitAndSendData(file);
    }

    /**
     * The body layout is a 4-byte length of the JSON, the JSON itself and a 4-byte file size;
     * ByteBuffer writes both integers big-endian. For a 120-byte JSON and a 50000-byte file the
     * body is 128 bytes and dataLength is 50128.
     */
    private byte[] createPrintFileSendRequestExceptFile(final int fileNo) throws Exception {

        // create PrintFileSendRequest and serialize
        final String fileName = JukouHelper.convertProhibitedCharacters(mDocuments.get(fileNo - 1).getFileName());
        final String lastModifiedDate =
                mDocuments.get(fileNo - 1).getLastModifiedToSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        final PrintFileSendRequest printFileSendRequest =
                new PrintFileSendRequest(fileName, fileNo, lastModifiedDate);

        final String serializedBody = new Gson().toJson(printFileSendRequest);
        LogHelper.LOGD(TAG, "createPrintFileSendRequest" + serializedBody);

        final byte[] jsonData = serializedBody.getBytes("UTF-8");

        // create SendRequest without file data
        final int jsonDataSize = jsonData.length;
        byte[] body = ByteBuffer.allocate(4).putInt(jsonDataSize).array();
        body = ArrayUtils.addAll(body, jsonData);

        // The size declared here comes from getFileSize, while splitAndSendData sends
        // File.length() bytes, so the two must agree or the device's length framing goes wrong.
        final int filePartSize = (int)mDocuments.get(fileNo - 1).getFileSize();
        final byte[] binarySize = ByteBuffer.allocate(4).putInt(filePartSize).array();
        body = ArrayUtils.addAll(body, binarySize);

        // File send requests use type 3100, and receivePrintFileSendResponse accepts only 3101 as
        // success.
        final int messageType = 3100;
        final int dataLength = filePartSize + body.length;
        final byte[] commonHeader = createCommonHeader(messageType, dataLength);
        byte[] header = ArrayUtils.addAll(commonHeader, body);

        return header;
    }

    /**
     * The file goes out in chunks of at most 10240 bytes; a 25000-byte file goes as 10240, 10240
     * and 4520. User intervention is checked before each chunk, so a cancel stops the transfer
     * mid-file.
     */
    private void splitAndSendData(final File file) throws Exception {

        FileInputStream fis = null;
        try {
            int restDataSize = (int)file.length();

            fis = new FileInputStream(file);
            while (restDataSize > 0) {
                final int dataSize = restDataSize <= 10240 ? restDataSize : 10240;
                if (judgeUserIntervention()) {
                    throw new InterruptedException("splitAndSendData is canceled.");
                }
                final byte[] data = new byte[dataSize];
                final int readDataSize = fis.read(data, 0, dataSize);
                // read may return fewer bytes than asked, so only the bytes actually read are sent
                // and subtracted from the remainder.
                final byte[] dataForSend = Arrays.copyOfRange(data, 0, readDataSize);
                mPrintScanConn.trySend(dataForSend);
                restDataSize -= dataForSend.length;
            }

        } finally {
            // The stream is closed whether or not the send failed, and errors on close are ignored
            // so they cannot mask the original exception.
            if (fis != null) {
                try {
                    fis.close();
                } catch (final Exception e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Follows the same read-whole-body pattern as the parameter reply: only 3101 counts as success
     * and 9999 carries the device's reason.
     */
    private void receivePrintFileSendResponse() throws Exception {
        try {
            final CommonHeader commonHeader = super.receiveCommonHeader();
            final byte[] body = new byte[commonHeader.getDataLength()];
            mPrintScanConn.tryReceive(body);

            // check message type
            if (commonHeader.getMessageType() == 3101) {
                return;
            } else if (commonHeader.getMessageType() == 9999) {

                final String serializedBody = new String(body, "UTF-8");
                LogHelper.LOGD(TAG, "receiveErrorResponse" + serializedBody);

                final ErrorResponse errorResponse = new Gson().fromJson(serializedBody, ErrorResponse.class);

                DFEException e = new DFEException();
                e.setReason(errorResponse.getReason());
                throw e;
            }

            throw new Exception(String.format("commonHeader's message type is invalid. [MessageType=%d]", commonHeader.getMessageType()));

        } catch (DFEException e) {
            LogHelper.LOGD(TAG, String.format("It failed to receive print file send response. [Reason=%d]", e.getReason()), e);
            throw e;

        } catch (Exception e) {
            LogHelper.LOGD(TAG, "It failed to receive print file send response.", e);
            throw e;
        }
    }

    /**
     * Each optional setting is copied into the presets only when it is set, using its getString
     * form. The cut line becomes true only for ON, so null gives false. The background colour from
     * the first options entry goes to the shuffle or share field depending on the sub-service.
     */
    private PhotoPrintParamSendRequest createPhotoPrintParamSendRequestForPresets() {
        PhotoPrintPresets presets = new PhotoPrintPresets();
		List<PhotoPrintFileSettings> fileSettingsList = new ArrayList<>();
		List<OriginalFileSettings> originalSettingsList = new ArrayList<>();
		PhotoPrintOptions options = (PhotoPrintOptions) mPrintOptions.get(0);
		PhotoPrintSettings.SubServiceType subServiceType = mInfo.getSubServiceType();

		if (subServiceType != null) {
			presets.setSubServiceType(subServiceType.getString());
        }
		PhotoPrintSettings.PhotoSizeType photoSizeType = mInfo.getPhotoSizeType();
		if (photoSizeType != null) {
			presets.setPageSize(photoSizeType.getString());
		}

		PhotoPrintSettings.SquarePrintType squarePrintType = mInfo.getSquarePrintType();
		if (squarePrintType != null) {
			presets.setSquarePrintType(squarePrintType.getString());
		}
		PhotoPrintSettings.SquarePrintCutLine squarePrintCutLine = mInfo.getSquarePrintCutLine();
		if (squarePrintCutLine == PhotoPrintSettings.SquarePrintCutLine.ON) {
            presets.setSquareCutLine(true);
        } else {
			presets.setSquareCutLine(false);
        }

		PhotoPrintSettings.IdPrintType idPrintType = mInfo.getIdPrintType();
        if (idPrintType != null) {
			presets.setIdPieceType(idPrintType.getString());
		}

		PhotoPrintSettings.SplitPrintType splitPrintType = mInfo.getSplitPrintType();
		if (splitPrintType != null) {
			presets.setSplitSplitType(splitPrintType.getString());
        }

		PhotoPrintSettings.SplitPhotoType splitPhotoType = mInfo.getSplitPhotoType();
		if (splitPhotoType != null) {
			presets.setSplitPieceType(splitPhotoType.getString());
		}

		if (subServiceType == PhotoPrintSettings.SubServiceType.SplitPrint) {
			// The split piece count is sent only for SplitPrint, even though the split types above
			// are copied whenever present.
			presets.setSplitPieceNum(mInfo.getFrameNum());
        }

		PhotoPrintSettings.ShufflePrintType shufflePrintType = mInfo.getShufflePrintType();
		if (shufflePrintType != null) {
			presets.setShufflePieceType(shufflePrintType.getString());
		}

		PhotoPrintSettings.SharePrintType sharePrintType = mInfo.getSharePrintType();
		if (sharePrintType != null) {
			presets.setSharePieceType(sharePrintType.getString());
		}

		if (subServiceType == PhotoPrintSettings.SubServiceType.ShufflePrint) {
			presets.setShuffleBgColorType(options.getBackGroundColor());
		} else if (subServiceType == PhotoPrintSettings.SubServiceType.SharePrint) {
			presets.setShareBgColorType(options.getBackGroundColor());
		}

		// One file setting is made per sent document, paired with the options entry at the same
		// index.
		for(int i = 0; i < mDocuments.size(); i++) {
            PhotoPrintOptions itemOptions = (PhotoPrintOptions) mPrintOptions.get(i);
			PhotoPrintFileSettings photoPrintFileSettings = new PhotoPrintFileSettings();
            photoPrintFileSettings.setFileName(mDocuments.get(i).getFileName());
			photoPrintFileSettings.setCopies(itemOptions.getSheets());
			photoPrintFileSettings.setSmoothSkin(itemOptions.isCanApplySmoothSkin());
			photoPrintFileSettings.setPrintDate(itemOptions.isCanApplyDate());
			photoPrintFileSettings.setImageEdited(itemOptions.isEdit());
			fileSettingsList.add(photoPrintFileSettings);
        }
		presets.setFileSettingsList(fileSettingsList);

		for(int i = 0; i < mOriginalDocuments.size(); i++) {
			OriginalFileSettings originalFileSettings = new OriginalFileSettings();
			originalFileSettings.setFileName(mOriginalDocuments.get(i).getFileName());
			originalSettingsList.add(originalFileSettings);
        }
		presets.setOriginalFileSettings(originalSettingsList);

        int fileCount;
        // For ID photo, split and shuffle prints the declared count is 1, however many file
        // settings are listed; other sub-types declare one per sent document.
        if (subServiceType == PhotoPrintSettings.SubServiceType.IdPhotoPrint
                || subServiceType == PhotoPrintSettings.SubServiceType.SplitPrint
                || subServiceType == PhotoPrintSettings.SubServiceType.ShufflePrint) {
            fileCount = 1;
        } else {
            fileCount = mDocuments.size();
        }
		return new PhotoPrintParamSendRequest(fileCount, presets);
    }

    /**
     * The count comes from sendDocuments and the file names from originalDocuments. Every page,
     * colour, layout and copy setting comes from the first options entry.
     */
    private PlainPaperPrintParamSendRequest createPlainPaperPrintParamSendRequestForPresets(
            final ArrayList<JukouDocument> sendDocuments, final ArrayList<JukouDocument> originalDocuments) {

        Log.e(TAG, "- createPlainPrintPresets");

        final int fileCount = sendDocuments.size();

        PlainPrintPresets presets = new PlainPrintPresets();

        PlainPrintOptions option = (PlainPrintOptions) mPrintOptions.get(0);

        presets.setSubServiceType(mInfo.getPlainPaperPrintSubServiceType().getString());
		presets.setPrintAll(option.getPrintAll());
		presets.setStartPage(option.getStartPage());
		presets.setEndPage(option.getEndPage());
		presets.setColorMode(option.getColorMode());
		presets.setPaperSize(option.getPaperSize());
		presets.setSlightReduction(option.getSlightType());
		presets.setTwoUp(option.getTwoUp());
		presets.setDuplex(option.getDuplex());
		presets.setBooklet(option.getBooklet());
		presets.setCopies(option.getSheets());

        List<PlainPaperFileSettings> fileSettingsList = new ArrayList<>();
        for (JukouDocument document : originalDocuments) {
            PlainPaperFileSettings plainPaperFileSettings = new PlainPaperFileSettings();
            plainPaperFileSettings.setFileName(document.getFileName());
            fileSettingsList.add(plainPaperFileSettings);
        }

        presets.setFileSettingsList(fileSettingsList);

        return new PlainPaperPrintParamSendRequest(fileCount, presets);
    }

    private PostcardPrintParamSendRequest createPostcardPrintParamSendRequestForPresets() {
        Log.e(TAG, "- createPostcardPrintPresets");

        // Postcard jobs always declare a count of 1. File settings still list every sent document,
        // and the originals go in a separate list.
        final int fileCount = 1;

        PostcardPrintPresets presets = new PostcardPrintPresets();

		final PostcardPrintOptions option = (PostcardPrintOptions) mPrintOptions.get(0);

		presets.setSubServiceType(mInfo.getPostCardPrintSubServiceType().getString());
		presets.setPostcardType(option.getPostcardType());
		presets.setPage(option.getPrintPage());
		presets.setPostcardDirection(mInfo.getPostcardDirection());
		presets.setPositioningImageNum(mInfo.getPositioningImageNum());
		presets.setColorMode(option.getColorMode());
		presets.setSlightReduction(option.getSlightType());
		// 部数設定
		presets.setCopies(option.getSheets());

        List<PostcardPrintFileSettings> fileSettingsList = new ArrayList<>();
        for (int i = 0; i < mDocuments.size(); i++) {
            PostcardPrintFileSettings postcardPrintFileSettings = new PostcardPrintFileSettings();
            postcardPrintFileSettings.setFileName(mDocuments.get(i).getFileName());
            fileSettingsList.add(postcardPrintFileSettings);
        }
        presets.setFileSettingsList(fileSettingsList);

		List<OriginalFileSettings> originalSettingsList = new ArrayList<>();
		for(int i = 0; i < mOriginalDocuments.size(); i++) {
			OriginalFileSettings originalFileSettings = new OriginalFileSettings();
			originalFileSettings.setFileName(mOriginalDocuments.get(i).getFileName());
			originalSettingsList.add(originalFileSettings);
		}
		presets.setOriginalFileSettings(originalSettingsList);

        return new PostcardPrintParamSendRequest(fileCount, presets);
    }

    /*
     * ワークディレクトリを削除し、失敗かつ継続送信不可の場合はエラーとする
     */
    @Override
    protected void finishProcess(final DFEServiceMessageType messageType) {

        DFEServiceMessageType finalMessageType;
        // clearWorkDirectory runs first on every call, so the work directory is always cleared. If
        // clearing fails, only continuable-sending message types pass through; any other becomes
        // EISAI_OTHER_ERROR.
        if (AppBean.getAppSettings().clearWorkDirectory() || messageType.isContinuableSending()) {
            finalMessageType = messageType;
        } else {
            finalMessageType = DFEServiceMessageType.EISAI_OTHER_ERROR;
        }

        super.finishProcess(finalMessageType);
    }

    @Override
    synchronized void pauseOperation() {
        mIsPause = true;
    }

    @Override
    synchronized void resumeOperation() {
        // The wake-up happens only while paused, so a second resume call does nothing. notifyAll
        // wakes every thread waiting on this object's monitor.
        if (mIsPause) {
            mIsPause = false;
            notifyAll();
            LogHelper.LOGD(TAG, "resumeOperation notifyAll");
        }
    }
}
