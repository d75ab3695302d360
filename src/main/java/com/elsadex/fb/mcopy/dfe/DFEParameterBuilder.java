/*
 * Builds the two request frames sent over a connection: a status request and an initialize
 * request. Each numeric field is first formatted by a private helper as a left-zero-padded hex
 * string and turned into bytes with BinUtil.hex2Byte. The fields are then gathered in a list that
 * ByteUtils.concatByteArray joins in order. Both frames embed a SHA-256 digest from
 * DFEParameterHelper over part of their own fields. Both end by padding or cutting the joined
 * bytes to 512 with setZeroPaddingForParameter and returning them through BinUtil.byte2String. The
 * order of the list adds is the wire order, so moving an add changes the frame.
 */
package com.elsadex.fb.mcopy.dfe;

import com.elsadex.fb.mcopy.utils.AESParam;
import com.elsadex.fb.mcopy.utils.AESUtils;
import com.elsadex.fb.mcopy.utils.BinUtil;
import com.elsadex.fb.mcopy.utils.ByteUtils;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.UnsupportedEncodingException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DFEParameterBuilder {

    /**
     * 状態送信要求パラメータを作成
     *
     * @return パラメータ
     */
    public static String createSendFileStatusRequestParameter(
            int sentFileCount,
            int totalFileCount,
            int sequenceNumber,
            AESParam aesParam,
            String status
    ) {
        LogHelper.LOGD(DFEConnectionService.TAG, "=====createSendFileStatusRequestParameter START=====");

        // One list is reused, first for the hash input and then for the final frame; the clear()
        // before each use keeps earlier fields out.
        List<byte[]> listParameter = new ArrayList<byte[]>();

        // 1. コマンド
        byte[] byteCommand = BinUtil.hex2Byte("FE30");

        // 2. SEND_STATUS
        byte[] byteSendStatus = generateStatusParameter(status, sequenceNumber, totalFileCount, sentFileCount);
        LogHelper.LOGD(DFEConnectionService.TAG, "SEND_STATUS=>" + BinUtil.byte2String(byteSendStatus));

        // 3. SEND_STATUSを暗号化
        byte[] byteEncryptSendStatus = AESUtils.encrypt(byteSendStatus, aesParam.key, aesParam.iv);
        // If AESUtils.encrypt returns null, the build ends with an empty string instead of a
        // frame, so callers must check for that before sending.
        if (byteEncryptSendStatus == null) {
            return "";
        }
        LogHelper.LOGD(DFEConnectionService.TAG, "ENCRYPTION " + "SEND_STATUS=>" + BinUtil.byte2String(byteEncryptSendStatus));

        // 4. SEND_STATUS_LEN
        String strSendStatusLength = generateSendStatusLengthParameter(byteEncryptSendStatus.length);
        // SEND_STATUS_LEN is the ciphertext length, while HASH_TARGET_STATUS_LEN below is the
        // plaintext length; with every field in range the plaintext is nine bytes, giving "0009"
        // for the latter.
        byte[] byteSendStatusLength = BinUtil.hex2Byte(strSendStatusLength);
        LogHelper.LOGD(DFEConnectionService.TAG, "SEND_STATUS_LEN=>" + BinUtil.byte2String(byteSendStatusLength));

        // 5. HASH_TARGET_STATUS_LEN
        String strHashTargetStatusLength = generateSendStatusLengthParameter(byteSendStatus.length);
        byte[] byteHashTargetStatusLength = BinUtil.hex2Byte(strHashTargetStatusLength);
        LogHelper.LOGD(DFEConnectionService.TAG, "HASH_TARGET_STATUS_LEN=>" + BinUtil.byte2String(byteHashTargetStatusLength));

        /*********************************************************************
         * 6. HASH_STATUS
         *********************************************************************/
        // ハッシュ対象文字列配列
        listParameter.clear();
        // HASH_TARGET_STATUS_LENを追加
        listParameter.add(
                byteHashTargetStatusLength
        );

        // HASH_TARGET_STATUSを追加
        listParameter.add(
                byteSendStatus
        );

        // ハッシュ化処理
        byte[] hashTargetStatus = ByteUtils.concatByteArray(listParameter);
        // The digest covers the plaintext length field followed by the plaintext status, not the
        // encrypted bytes, so it can only be checked after decrypting.
        byte[] sendStatusHash = DFEParameterHelper.generateSHA256Hash(hashTargetStatus);

        /*********************************************************************
         * SEND_STATUSREQ 作成
         *********************************************************************/
        listParameter.clear();
        // Commandを追加
        listParameter.add(
                byteCommand
        );
        // SEND_STATUS_LENを追加
        listParameter.add(
                byteSendStatusLength
        );
        // SEND_STATUSを追加
        listParameter.add(
                byteEncryptSendStatus
        );
        // HASH_STATUSを追加
        listParameter.add(
                sendStatusHash
        );

        // The final frame is command, ciphertext length, ciphertext and digest; bytes past 512 are
        // cut, and a shorter frame is filled with zero bytes.
        String parameter = BinUtil.byte2String(
                DFEParameterHelper.setZeroPaddingForParameter(
                        ByteUtils.concatByteArray(listParameter),
                        512
                )
        );

        LogHelper.LOGD(DFEConnectionService.TAG, "param=>" + parameter);
        LogHelper.LOGD(DFEConnectionService.TAG, "=====createSendFileStatusRequestParameter END=====");

        return parameter;
    }

    /**
     * SEND_STATUSパラメータを生成
     *
     * @return SEND_STATUSパラメータ
     */

    private static byte[] generateStatusParameter(String status, int sequenceNumber, int totalFileCount, int sentFileCount) {

        // Fields come in a fixed order and width: the status as two hex digits, the sequence
        // number as eight, and the total and sent counts as four each; e.g. status "1", sequence
        // 26, total 3 and sent 1 give 01 0000001a 0003 0001.
        byte[] b = BinUtil.hex2Byte(generateSendStatusParameter(status));
        LogHelper.LOGD(DFEConnectionService.TAG, "status=>" + status);
        byte[] s = BinUtil.hex2Byte(generateSequenceNoParameter(sequenceNumber));
        LogHelper.LOGD(DFEConnectionService.TAG, "sequenceNo=>" + sequenceNumber);
        byte[] t = BinUtil.hex2Byte(generateTotalFileCountParameter(totalFileCount));
        LogHelper.LOGD(DFEConnectionService.TAG, "totalCount=>" + totalFileCount);
        byte[] n = BinUtil.hex2Byte(generateSendFileCountParameter(sentFileCount));
        LogHelper.LOGD(DFEConnectionService.TAG, "sendCount=>" + sentFileCount);

        List<byte[]> byteArrays = new ArrayList<byte[]>();

        byteArrays.add(b);
        byteArrays.add(s);
        byteArrays.add(t);
        byteArrays.add(n);

        return ByteUtils.concatByteArray(byteArrays);

    }

    /**
     * 初期化要求パラメータを作成
     *
     * @param freeArea          空き領域
     * @param publicKey         公開鍵
     * @param saveDirectoryName 保存先ディレクトリ名称
     * @return パラメータ
     */
    public static String createConnectionRequestParameter(
            String appType,
            int connectNo,
            long freeArea,
            RSAPublicKey publicKey,
            String saveDirectoryName
    ) throws UnsupportedEncodingException {

        LogHelper.LOGD(DFEConnectionService.TAG, "=====createDfeInitializeParameter START=====");

        List<byte[]> listParameter = new ArrayList<byte[]>();

        // 1. IF_VERSION
        byte[] byteIfVersion = BinUtil.hex2Byte("0100");

        // 2. APP_TYPE
        byte[] byteAppType = BinUtil.hex2Byte(appType);

        // 3. CONNECT_NO
        String strCounterPartyNumber = generateConnectionNumberParameter(connectNo);
        // CONNECT_NO is four hex digits; e.g. connectNo 300 gives "012c".
        byte[] byteCounterPartyNumber = BinUtil.hex2Byte(strCounterPartyNumber);

        // 4. FREE_SPACE
        String strFreeArea = generateFreeSpaceParameter(freeArea);
        // FREE_SPACE is at least eight hex digits; e.g. 1048576 gives "00100000".
        byte[] byteFreeArea = BinUtil.hex2Byte(strFreeArea);

        byte[] byteSaveDirectory = null;
        byte[] byteSaveDirectoryLength = null;
        // Only app type "02" carries a directory name, as its UTF-8 bytes preceded by a two-digit
        // length; any other type writes a zero length and never reads saveDirectoryName. appType
        // must be non-null because equals is called on it.
        if (appType.equals("02")) {
            // 5. SAVE_DIRECTORY_LENGTH
            byteSaveDirectory = saveDirectoryName.getBytes("UTF-8");
            String strSaveDirectoryLength = generalSaveDirectoryNameLenParameter(byteSaveDirectory.length);
            byteSaveDirectoryLength = BinUtil.hex2Byte(strSaveDirectoryLength);
        } else {
            byteSaveDirectoryLength = BinUtil.hex2Byte("00");
        }

        // 6. MODULES_LENGTH & BYTE_MODULES
        byte[] byteModules = publicKey.getModulus().toByteArray();
        LogHelper.LOGD(DFEConnectionService.TAG, "org byteModules.length=>" + byteModules.length);

        // BigInteger.toByteArray is two's complement and prepends a 0x00 sign byte when the top
        // bit is set, so a 2048-bit modulus comes back as 257 bytes; stripLeadingZeros runs before
        // the length is taken, so MODULES_LENGTH describes the same array that is sent.
        byteModules = ByteUtils.stripLeadingZeros(byteModules);
        LogHelper.LOGD(DFEConnectionService.TAG, "mod byteModules.length=>" + byteModules.length);

        String strModulesLength = generateModulesLengthParameter(byteModules.length);
        byte[] byteModulesLength = BinUtil.hex2Byte(strModulesLength);

        // 7. PUBLICEXPONENT_LENGTH & BYTE_PUBLICEXPONENT
        byte[] bytePublicExponent = publicKey.getPublicExponent().toByteArray();
        // The exponent is not stripped; the common exponent 65537 yields the three bytes 01 00 01
        // and a length of "0003".
        String strPublicExponentLength = generatePublicExponentLengthParameter(bytePublicExponent.length);
        byte[] bytePublicExpontntLength = BinUtil.hex2Byte(strPublicExponentLength);

        /*********************************************************************
         * 8. HASH_TARGET 作成
         *********************************************************************/

        // ハッシュ対象文字列配列
        listParameter.clear();
        // IF_VERSIONを追加
        listParameter.add(
                byteIfVersion
        );
        LogHelper.LOGD(DFEConnectionService.TAG, "IF_VERSION=>" + BinUtil.byte2String(byteIfVersion));

        // APP_TYPEを追加
        listParameter.add(
                byteAppType
        );
        LogHelper.LOGD(DFEConnectionService.TAG, "APP_TYPE=>" + BinUtil.byte2String(byteAppType));

        // CONNECT_NOを追加
        listParameter.add(
                byteCounterPartyNumber
        );
        LogHelper.LOGD(DFEConnectionService.TAG, "CONNECT_NO=>" + BinUtil.byte2String(byteCounterPartyNumber));

        // FREE_SPACEを追加
        listParameter.add(
                byteFreeArea
        );
        LogHelper.LOGD(DFEConnectionService.TAG, "FREE_SPACE=>" + BinUtil.byte2String(byteFreeArea));

        // SAVE_DIRECTORY_LENGTHを追加
        listParameter.add(
                byteSaveDirectoryLength
        );
        LogHelper.LOGD(DFEConnectionService.TAG, "SAVE_DIRECTORY_LENGTH=>" + BinUtil.byte2String(byteSaveDirectoryLength));

        // The name bytes follow their length only for "02", mirroring the branch above; both
        // checks must stay in step or the length field will not describe what follows it.
        if (appType.equals("02")) {
            // SAVE_DIRECTORYを追加
            listParameter.add(
                    byteSaveDirectory
            );
            LogHelper.LOGD(DFEConnectionService.TAG, "SAVE_DIRECTORY=>" + BinUtil.byte2String(byteSaveDirectory));
        }

        // MODULES_LENGTHを追加
        listParameter.add(
                byteModulesLength
        );
        LogHelper.LOGD(DFEConnectionService.TAG, "MODULES_LENGTH=>" + BinUtil.byte2String(byteModulesLength));

        // MODULESを追加
        listParameter.add(
                byteModules
        );

        LogHelper.LOGD(DFEConnectionService.TAG, "BYTE_MODULES=>" + BinUtil.byte2String(byteModules));

        // PUBLICEXPONENT_LENGTHを追加
        listParameter.add(
                bytePublicExpontntLength
        );
        LogHelper.LOGD(DFEConnectionService.TAG, "PUBLICEXPONENT_LENGTH=>" + BinUtil.byte2String(bytePublicExpontntLength));

        // BYTE_PUBLICEXPONENTを追加
        listParameter.add(
                bytePublicExponent
        );
        LogHelper.LOGD(DFEConnectionService.TAG, "BYTE_PUBLICEXPONENT=>" + BinUtil.byte2String(bytePublicExponent));

        // HASH_TARGET
        byte[] byteHashTarget = ByteUtils.concatByteArray(listParameter);
        LogHelper.LOGD(DFEConnectionService.TAG, "HASH_TARGET=>" + BinUtil.byte2String(byteHashTarget));

        /*********************************************************************
         * 10. HASH_TARGET_HASH
         *********************************************************************/
        // ハッシュ対象文字列配列
        listParameter.clear();

        // HASH_TARGETを追加
        listParameter.add(
                byteHashTarget
        );

        // ハッシュ化処理
        byte[] hashTarget = ByteUtils.concatByteArray(listParameter);
        // The list holds only HASH_TARGET here, so the digest covers exactly the fields from
        // IF_VERSION through BYTE_PUBLICEXPONENT.
        byte[] byteHashTargetHash = DFEParameterHelper.generateSHA256Hash(hashTarget);
        LogHelper.LOGD(DFEConnectionService.TAG, "SHA256HASH=>" + BinUtil.byte2String(byteHashTargetHash));

        /*********************************************************************
         * 11. PREPARATION_SCAN_SUPPORT
         *********************************************************************/
        byte[] bytePreparationScanSupport = BinUtil.hex2Byte("01");
        LogHelper.LOGD(DFEConnectionService.TAG, "PREPARATION_SCAN_SUPPORT=>" + BinUtil.byte2String(bytePreparationScanSupport));

        /*********************************************************************
         * INITREQ 作成
         *********************************************************************/
        // INITREQコマンド
        byte[] byteInitReq = BinUtil.hex2Byte("FE10");

        // The frame order is command, HASH_TARGET, its 32-byte SHA-256 digest, then the support
        // flag; the flag lies outside the hashed part.
        listParameter.clear();
        listParameter.add(
                byteInitReq
        );
        listParameter.add(
                byteHashTarget
        );
        listParameter.add(
                byteHashTargetHash
        );
        listParameter.add(
                bytePreparationScanSupport
        );

        // As with the status request, bytes beyond 512 are cut and any shortfall is filled with
        // zero bytes.
        String parameter = BinUtil.byte2String(
                DFEParameterHelper.setZeroPaddingForParameter(
                        ByteUtils.concatByteArray(listParameter),
                        512
                )
        );

        LogHelper.LOGD(DFEConnectionService.TAG, "param=>" + parameter);
        LogHelper.LOGD(DFEConnectionService.TAG, "=====createDfeInitializeParameter END=====");

        return parameter;
    }

    /**
     * Long.toHexString gives no leading zeros, so short values are padded to eight digits; a value
     * needing more than eight keeps all its digits and the field grows.
     */
    private static String generateFreeSpaceParameter(long freeSpace) {
        String strFreeArea = Long.toHexString(freeSpace);

        if (strFreeArea.length() < 8) {
            strFreeArea = StringUtils.leftPad(strFreeArea, 8, "0");
        }

        return strFreeArea;
    }

    private static String generateConnectionNumberParameter(int counterPartyNumber) {
        // The int is widened to long, so a negative number such as -1 yields sixteen hex digits
        // rather than four.
        String strCounterPartyNumber = Long.toHexString(counterPartyNumber);

        if (strCounterPartyNumber.length() < 4) {
            strCounterPartyNumber = StringUtils.leftPad(strCounterPartyNumber, 4, "0");
        }

        return strCounterPartyNumber;
    }


    private static String generalSaveDirectoryNameLenParameter(int length) {

        // Two digits cover lengths up to 255 ("ff"); a 300-byte name gives "12c", three digits.
        String strSaveDirectoryNameLen = Integer.toHexString(length);

        if (strSaveDirectoryNameLen.length() < 2) {
            strSaveDirectoryNameLen = StringUtils.leftPad(strSaveDirectoryNameLen, 2, "0");
        }
        return strSaveDirectoryNameLen;
    }

    private static String generateModulesLengthParameter(int modulesLines) {
        String strModulesLines = Integer.toHexString(modulesLines);

        // A 256-byte modulus gives "0100".
        if (strModulesLines.length() < 4) {
            strModulesLines = StringUtils.leftPad(strModulesLines, 4, "0");
        }
        return strModulesLines;
    }

    /**
     * 公開鍵指数長を生成
     *
     * @param exponentLength 公開鍵指数のバイト長
     * @return 公開鍵指数長のHEX文字列（2バイト）
     */
    private static String generatePublicExponentLengthParameter(int exponentLength) {

        String strPublicExponentLength = Integer.toHexString(exponentLength);

        if (strPublicExponentLength.length() < 4) {
            strPublicExponentLength = StringUtils.leftPad(strPublicExponentLength, 4, "0");
        }

        return strPublicExponentLength;
    }


    /**
     * Used for both the ciphertext and the plaintext length of the status request; e.g. 9 gives
     * "0009".
     */
    private static String generateSendStatusLengthParameter(int sendStatusLength) {

        String strSendStatusLength = Integer.toHexString(sendStatusLength);

        if (strSendStatusLength.length() < 4) {
            strSendStatusLength = StringUtils.leftPad(strSendStatusLength, 4, "0");
        }
        return strSendStatusLength;
    }

    /**
     * 送信ステータスを生成
     *
     * @param sendStatus 送信ステータス
     * @return 送信ステータス
     */
    private static String generateSendStatusParameter(String sendStatus) {

        // The status arrives already as hex text and is only left-padded, never converted; "1"
        // becomes "01", and a null status throws NullPointerException.
        if (sendStatus.length() < 2) {
            sendStatus = StringUtils.leftPad(sendStatus, 2, "0");
        }
        return sendStatus;
    }

    private static String generateSequenceNoParameter(int sequenceNumber) {

        // Integer.toHexString renders a negative number as eight two's-complement digits, so it
        // needs no padding; e.g. -1 gives "ffffffff".
        String strSequenceNo = Integer.toHexString(sequenceNumber);

        if (strSequenceNo.length() < 8) {
            strSequenceNo = StringUtils.leftPad(strSequenceNo, 8, "0");
        }
        return strSequenceNo;
    }

    private static String generateTotalFileCountParameter(int totalFileCount) {

        String strTotalFileCount = Integer.toHexString(totalFileCount);

        // e.g. 3 files give "0003".
        if (strTotalFileCount.length() < 4) {
            strTotalFileCount = StringUtils.leftPad(strTotalFileCount, 4, "0");
        }
        return strTotalFileCount;
    }

    private static String generateSendFileCountParameter(int sendFileCount) {

        String strSendFileCount = Integer.toHexString(sendFileCount);

        // e.g. 12 sent files give "000c".
        if (strSendFileCount.length() < 4) {
            strSendFileCount = StringUtils.leftPad(strSendFileCount, 4, "0");
        }

        return strSendFileCount;
    }

}
