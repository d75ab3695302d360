/*
 * Validates and decodes DFE replies and returns a DFEProcessResultsType naming the first field
 * that fails. isConnectOK checks a hex-encoded status reply and also writes its service ID and
 * preview scan flag into the shared app settings. isWriteAvailableConnectionResultParam checks a
 * connection-result reply. getAESParam recovers an AES key and IV from an RSA-encrypted reply. It
 * returns them only when a SHA-256 rebuilt by createConnectResultOfHash matches the hash sent with
 * the reply. Each parser reads fields at fixed character offsets and compares them against literal
 * values.
 */
package com.elsadex.fb.mcopy.dfe;

import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.DFEProcessResultsType;
import com.elsadex.fb.mcopy.utils.AESParam;
import com.elsadex.fb.mcopy.utils.BinUtil;
import com.elsadex.fb.mcopy.utils.ByteUtils;
import com.elsadex.fb.mcopy.utils.DebugHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.RSAUtils;

import java.security.PrivateKey;
import java.util.ArrayList;

/**
 * DFEパラメータ解析ヘルパークラスです。
 */
public class DFEParameterParser
{
    /**
     * 接続OK判定
     * @param hexParam DFEのレスポンス
     * @param serviceType サービスタイプ
     */
    public static DFEProcessResultsType isConnectOK(final String hexParam, final String serviceType)
    {
        LogHelper.LOGD(DFEConnectionService.TAG, "=====isConnectOK START=====");
        // レスポンス異常
        if (TextUtils.isEmpty(hexParam))
        {
            LogHelper.LOGW(DFEConnectionService.TAG, "データ不正:初期状態ではない(responceが空)");
            return DFEProcessResultsType.INIT_ERROR_STATUS_RESPONCE_EMPTY_ERROR;
        }
        LogHelper.LOGD(DFEConnectionService.TAG, "responce=>" + hexParam);
        //HEXデコード
        byte[] decodeAESDataToBytes = BinUtil.hex2Byte(hexParam);
        // A null from hex2Byte returns the same result as an empty string, so callers cannot tell
        // the two cases apart.
        if (decodeAESDataToBytes == null)
        {
            LogHelper.LOGW(DFEConnectionService.TAG, "データ不正:初期状態ではない(decode出来ない)");
            return DFEProcessResultsType.INIT_ERROR_STATUS_RESPONCE_EMPTY_ERROR;
        }
        // Fields are taken from the decoded text, not the hex input: characters 0-3 hold the
        // command identifier, 4-5 the service type, 6-9 the I/F version and 10-11 the preview scan
        // flag.
        String responce = BinUtil.byte2String(decodeAESDataToBytes);
        LogHelper.LOGD(DFEConnectionService.TAG, responce);
        //コマンド識別子
        String commandIdentifier = responce.substring(0, 4);
        LogHelper.LOGD(DFEConnectionService.TAG, "COMMAND_IDENTIFIER=>" + commandIdentifier);
        // ステータスコマンド識別子ではない
        if (!"FE00".equals(commandIdentifier))
        {
            LogHelper.LOGW(DFEConnectionService.TAG, "データ不正:初期状態ではない FE00 : " + commandIdentifier);
            return DFEProcessResultsType.INIT_ERROR_STATUS_COMMAND_ID;
        }
        // DFEサービス種別
        String dfeServiceType = responce.substring(4, 6);
        //DFEサービスID設定
        AppBean.getAppSettings().setDfeServiceId(dfeServiceType);
        // The service ID is written to the app settings before it is compared, so it stays stored
        // even when this method returns INIT_ERROR_STATUS_SERVICE_ID.
        LogHelper.LOGD(DFEConnectionService.TAG, "DFE_SERVICE_TYPE=>" + dfeServiceType);
        // サービス種別が想定のものではない
        if (!serviceType.equals(dfeServiceType))
        {
            LogHelper.LOGW(DFEConnectionService.TAG, "データ不正:サービスID " + serviceType + " : " + dfeServiceType);
            return DFEProcessResultsType.INIT_ERROR_STATUS_SERVICE_ID;
        }
        // I/Fバージョン
        String ifVersion = responce.substring(6, 10);
        LogHelper.LOGD(DFEConnectionService.TAG, "IF_VERSION=>" + ifVersion);
        // I/Fバージョンが0100以外
        if (!"0100".equals(ifVersion))
        {
            LogHelper.LOGW(DFEConnectionService.TAG, "データ不正:I/Fバージョン相違 0100 : " + ifVersion);
            return DFEProcessResultsType.INIT_ERROR_STATUS_IF_VERSION_ID;
        }
        // お試しスキャンフラグ
        String previewScanFlag = responce.substring(10, 12);
        //お試しスキャンフラグを設定
        AppBean.getAppSettings().setDfePreparationScanFlag(previewScanFlag);
        // Like the service ID, the flag is stored before validation, so a value other than 00 or
        // 01 is still saved in the settings.
        LogHelper.LOGD(DFEConnectionService.TAG, "DFE_PREPARATION_SCAN_FLAG=>" + previewScanFlag);
        // お試しスキャンフラグが00/01以外
        if (!"00".equals(previewScanFlag) && !"01".equals(previewScanFlag))
        {
            LogHelper.LOGW(DFEConnectionService.TAG, "データ不正:お試しスキャンフラグ相違 00/01 : " + previewScanFlag);
            return DFEProcessResultsType.INIT_ERROR_STATUS_PREPARATION_SCAN_FLAG;
        }
        LogHelper.LOGD(DFEConnectionService.TAG, "=====isConnectOK END=====");
        // Reached only when all four checks pass, in the order command identifier, service type,
        // I/F version, preview scan flag.
        return DFEProcessResultsType.INIT_STATUS_SUCCESS;
    }

    /**
     * 接続結果書き込み可否パラメータ(継続ステータス)解析
     * @param hexParam DFEのレスポンス
     */
    public static DFEProcessResultsType isWriteAvailableConnectionResultParam(final String hexParam)
    {
        // Unlike the other two parsers, this reads hexParam directly without hex-decoding it:
        // characters 0-3 must be FE20 and characters 4-5 must be 00.
        LogHelper.LOGD(DFEConnectionService.TAG, "=====isWriteAvailableConnectionResultParam START=====");

        // レスポンス異常
        if (TextUtils.isEmpty(hexParam))
        {
            LogHelper.LOGW(DFEConnectionService.TAG, "データ不正:responceが空");
            return DFEProcessResultsType.RESULT_ERROR_RESPONCE_EMPTY;
        }

        // コマンド識別子
        String commandIdentifier = hexParam.substring(0, 4);
        LogHelper.LOGD(DFEConnectionService.TAG, "COMMAND_IDENTIFIER" + commandIdentifier);
        // コマンド識別子が不正
        if (!"FE20".equals(commandIdentifier))
        {
            // ステータスコマンド識別子ではない
            LogHelper.LOGW(DFEConnectionService.TAG, "データ不正:接続結果が書き込まれていないFE20 : " + commandIdentifier);
            return DFEProcessResultsType.RESULT_ERROR_STATUS_INVALID_COMMAND_ID;
        }

        // 接続結果
        String connectResult = hexParam.substring(4, 6);
        if (!"00".equals(connectResult))
        {
            // 接続結果が00以外
            LogHelper.LOGW(DFEConnectionService.TAG, "接続NG:" + connectResult);
            return DFEProcessResultsType.RESULT_ERROR_STATUS_CONNECT_RESULT_ERROR;
        }
        LogHelper.LOGW(DFEConnectionService.TAG, "接続OK:" + connectResult);
        LogHelper.LOGD(DFEConnectionService.TAG, "=====isWriteAvailableConnectionResultParam END=====");
        return DFEProcessResultsType.RESULT_CONTINUE_STATUS_SUCCESS;
    }

    /**
     * AESパラメータ取得
     *
     * @param hexParam AESパラメータ
     * @param privatekey 秘密鍵
     * @return AESパラメータ
     */
    public static ResultsTypeAndAESKey getAESParam(final String hexParam, final PrivateKey privatekey) {
        // An empty reply returns RESULT_ERROR_DECTYPT_AES_KEY, the same code as a failed
        // decryption; every error result carries a null AESParam.
        LogHelper.LOGD(DFEConnectionService.TAG, "=====getAESParam START=====");
        if (TextUtils.isEmpty(hexParam)) {
            // レスポンス異常
            LogHelper.LOGW(DFEConnectionService.TAG, "データ不正:responceが空");
            return new ResultsTypeAndAESKey(null, DFEProcessResultsType.RESULT_ERROR_DECTYPT_AES_KEY);
        }
        LogHelper.LOGD(DFEConnectionService.TAG, "responce=>" + hexParam);
        //HEXデコード
        String responce = BinUtil.byte2String(BinUtil.hex2Byte(hexParam));
        LogHelper.LOGD(DFEConnectionService.TAG, responce);
        //暗号化データ長
        String encryptedDataLengthHex = responce.substring(6, 10);
        // Decoded layout: characters 0-5 are not read here, 6-9 give the encrypted length in bytes
        // as four hex digits, then come the encrypted bytes as hex, then a 64-character SHA-256
        // hash.
        LogHelper.LOGD(DFEConnectionService.TAG, "hexEncKeyLen=>" + encryptedDataLengthHex);

        //暗号化データ長取得
        int encryptedDataLength = Integer.parseInt(encryptedDataLengthHex, 16);
        LogHelper.LOGD(DFEConnectionService.TAG, "encKeyLen=>" + encryptedDataLength);

        //暗号化データ
        String encryptedData = responce.substring(10, 10 + encryptedDataLength * 2);
        LogHelper.LOGD(DFEConnectionService.TAG, "encKey=>" + encryptedData);

        //SHA256ハッシュ
        String sha256Hash = responce.substring(10 + encryptedDataLength * 2, 10 + encryptedDataLength * 2 + 64);
        LogHelper.LOGD(DFEConnectionService.TAG, "sha256Hash=>" + sha256Hash);

        // 復号化
        byte[] keyWithIv = RSAUtils.decrypt(BinUtil.hex2Byte(encryptedData), privatekey);
        // RSAUtils.decrypt signals failure with null, which stops parsing before any key field is
        // read.
        if (keyWithIv == null) {
            // 復号化失敗
            LogHelper.LOGE(DFEConnectionService.TAG, "復号化失敗");
            return new ResultsTypeAndAESKey(null, DFEProcessResultsType.RESULT_ERROR_DECTYPT_AES_KEY);
        }

        // Plaintext layout: a two-hex-digit IV length in bytes, the IV as hex, a two-hex-digit key
        // length, then the key as hex.
        String decodeTextAES = BinUtil.byte2String(keyWithIv);
        // 鍵素材はログに出力しない
        LogHelper.LOGD(DFEConnectionService.TAG, "keyWithIv=>(" + decodeTextAES.length() + " chars)");

        //IV長
        int ivLength = Integer.parseInt(decodeTextAES.substring(0, 2), 16);
        // Example: IV length "10" is 16 bytes, so the IV occupies characters 2-33. The key length
        // is then read from 34-35, and "20" means a 32-byte key at characters 36-99.
        LogHelper.LOGD(DFEConnectionService.TAG, "ivLen=>" + ivLength);

        //IV
        String iv = decodeTextAES.substring(2, 2 + ivLength * 2);
        LogHelper.LOGD(DFEConnectionService.TAG, "iv=>(" + iv.length() + " chars)");

        //共通鍵長
        int keyLength = Integer.parseInt(decodeTextAES.substring(2 + ivLength * 2, 2 + ivLength * 2 + 2), 16);
        LogHelper.LOGD(DFEConnectionService.TAG, "keyLen=>" + keyLength);

        //共通鍵
        String key = decodeTextAES.substring(2 + ivLength * 2 + 2, 2 + ivLength * 2 + 2 + keyLength * 2);
        LogHelper.LOGD(DFEConnectionService.TAG, "key=>(" + key.length() + " chars)");

        //AESパラメータからSHA256ハッシュ作成
        byte[] createConnectResultOfHash = createConnectResultOfHash(key, keyLength, iv, ivLength);
        LogHelper.LOGD(DFEConnectionService.TAG, "SHA256ハッシュ=>" + BinUtil.byte2String(createConnectResultOfHash));
        // The hash is rebuilt from the parsed IV and key rather than the raw plaintext, so any
        // field that was read wrongly also fails this comparison.
        if (!BinUtil.byte2String(createConnectResultOfHash).equals(sha256Hash)) {
            //SHA256ハッシュ値検証失敗
            return new ResultsTypeAndAESKey(null, DFEProcessResultsType.RESULT_ERROR_INVALID_SHA256_HASH);
        }
        //AESパラメータクラス作成
        AESParam aesParam = new AESParam(BinUtil.hex2Byte(key), BinUtil.hex2Byte(iv));
        LogHelper.LOGD(DFEConnectionService.TAG, "=====getAESParam END=====");
        // Success is the only path that returns a non-null AESParam, built from the hex-decoded
        // key and IV.
        return new ResultsTypeAndAESKey(aesParam,DFEProcessResultsType.RESULT_CONTINUE_STATUS_SUCCESS);
    }

    /**
     * AESパラメータからSHA256ハッシュ作成
     *
     * @param key AESキー
     * @return SHA256ハッシュ
     */
    private static byte[] createConnectResultOfHash(final String key, final int keyLen, final String iv, final int ivLen)
    {
        // The hashed message is 00, then the content length as produced by
        // DebugHelper.generateKeyLengthParameter, then IV length, IV, key length and key. Example:
        // a 16-byte IV and a 32-byte key give 1+16+1+32 = 50 content bytes, and toHexString(50) is
        // "32".
        byte[] keyByte = BinUtil.hex2Byte(key);
        // The lengths are written through Integer.toHexString, so each one takes as many bytes as
        // its hex digits decode to.
        byte[] keyLenByte = BinUtil.hex2Byte(Integer.toHexString(keyLen));
        byte[] ivByte = BinUtil.hex2Byte(iv);
        byte[] ivLenByte = BinUtil.hex2Byte(Integer.toHexString(ivLen));

        ArrayList<byte[]> list = new ArrayList<>();
        list.add(ivLenByte);
        list.add(ivByte);
        list.add(keyLenByte);
        list.add(keyByte);
        byte[] addContent = ByteUtils.concatByteArray(list);

        // コマンド識別子
        byte[] commandID = BinUtil.hex2Byte("00");
        //コマンド長
        byte[] commandLen = BinUtil.hex2Byte(DebugHelper.generateKeyLengthParameter(Integer.toHexString(addContent.length)));

        // The list is reused after clearing, so the content built above has to be concatenated
        // into addContent before this point.
        list.clear();
        list.add(commandID);
        list.add(commandLen);
        list.add(addContent);
        byte[] completeParam = ByteUtils.concatByteArray(list);
        return DFEParameterHelper.generateSHA256Hash(completeParam);
    }


    /**
     * Pairs the parse outcome with the key material; param is non-null only when type is
     * RESULT_CONTINUE_STATUS_SUCCESS.
     */
    public static class ResultsTypeAndAESKey {
        public final AESParam param;
        public final DFEProcessResultsType type;

        public ResultsTypeAndAESKey(final AESParam param, final DFEProcessResultsType type) {
            this.param = param;
            this.type = type;
        }
    }
}
