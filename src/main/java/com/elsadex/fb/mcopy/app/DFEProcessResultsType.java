/*
 * Classifies the outcome of each step of the DFE process. Constants are grouped by prefix:
 * initialise, request, result, info, print setup, print, scan setup, scan, TCP, cancel, and one
 * EISAI case. Each constant records whether the whole process must stop and which
 * DFEServiceMessageType to report. Callers read isProcessFinish to decide whether to go on and
 * getFinishMessageType to choose the message. Every constant whose flag is false maps to
 * RESULT_CONTINUE, and every constant whose flag is true maps to an error or cancel type.
 */
package com.elsadex.fb.mcopy.app;

public enum DFEProcessResultsType {
    /**
     * A true first argument ends the process; several init failures share a message, e.g.
     * INIT_ERROR_STATUS_RESPONCE_EMPTY_ERROR reports MEMORY_ACCESS_ERROR, whose status is "04".
     */
    INIT_ERROR_STATUS_COMMAND_ID(true, DFEServiceMessageType.COMMAND_ID_ERROR),
    INIT_ERROR_STATUS_SERVICE_ID(true, DFEServiceMessageType.DFE_SERVICE_ERROR),
    INIT_ERROR_STATUS_IF_VERSION_ID(true, DFEServiceMessageType.IF_VERSION_ERROR),
    INIT_ERROR_STATUS_PREPARATION_SCAN_FLAG(true, DFEServiceMessageType.DFE_PREPARATION_SCAN_FLAG_ERROR),
    INIT_ERROR_STATUS_UNKNOWN(true, DFEServiceMessageType.OTHER_ERROR),
    INIT_ERROR_STATUS_RESPONCE_EMPTY_ERROR(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    INIT_STATUS_SUCCESS(false, DFEServiceMessageType.RESULT_CONTINUE),

    REQUEST_ERROR_STATUS_CREATE_DIRECTORY(true, DFEServiceMessageType.TMP_FILE_CREATE_ERROR),
    REQUEST_ERROR_STATUS_CREATE_RSA(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    REQUEST_ERROR_STATUS_UNKNOWN(true, DFEServiceMessageType.OTHER_ERROR),
    REQUEST_STATUS_SUCCESS(false, DFEServiceMessageType.RESULT_CONTINUE),

    /**
     * These two are named as errors but do not finish the process: isProcessFinish is false and
     * the message is RESULT_CONTINUE, so the caller keeps going.
     */
    RESULT_ERROR_RESPONCE_EMPTY(false, DFEServiceMessageType.RESULT_CONTINUE),
    RESULT_ERROR_STATUS_INVALID_COMMAND_ID(false, DFEServiceMessageType.RESULT_CONTINUE),
    RESULT_ERROR_STATUS_CONNECT_RESULT_ERROR(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    RESULT_ERROR_INVALID_SHA256_HASH(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    RESULT_ERROR_DECTYPT_AES_KEY(true, DFEServiceMessageType.DECRYPT_ERROR),
    RESULT_ERROR_STATUS_TIMEOUT_3(true, DFEServiceMessageType.POLLING_TIMEOUT_ERROR),
    RESULT_ERROR_STATUS_CREATE_AES(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    RESULT_ERROR_STATUS_UNKNOWN(true, DFEServiceMessageType.OTHER_ERROR),
    RESULT_CONTINUE_STATUS_SUCCESS(false, DFEServiceMessageType.RESULT_CONTINUE),

    INFO_ERROR_STATUS_TIMEOUT(true, DFEServiceMessageType.POLLING_TIMEOUT_ERROR),

    PRINT_SET_UP_ERROR_STATUS_NOT_RESPONCE_CODE(true, DFEServiceMessageType.OTHER_ERROR),
    PRINT_SET_UP_ERROR_STATUS_NOT_FILE(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    PRINT_SET_UP_CONTINUE_STATUS_SUCCESS(false, DFEServiceMessageType.RESULT_CONTINUE),

    PRINT_ERROR_STATUS_ENCRYPT(true, DFEServiceMessageType.ENCRYPT_ERROR),
    PRINT_ERROR_STATUS_TMP_CREATE(true, DFEServiceMessageType.TMP_FILE_CREATE_ERROR),
    PRINT_ERROR_STATUS_TMP_DELETE(true, DFEServiceMessageType.TMP_FILE_DELETE_ERROR),
    PRINT_ERROR_STATUS_UPLOAD(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    PRINT_ERROR_STATUS_UNKNOWN(true, DFEServiceMessageType.OTHER_ERROR),
    PRINT_ERROR_STATUS_NOT_SUCCESS(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    PRINT_CONTINUE_STATUS_SUCCESS(false, DFEServiceMessageType.RESULT_CONTINUE),

    /**
     * A missing download list also lets scan setup continue instead of stopping.
     */
    SCAN_SET_UP_ERROR_DOWNLOAD_LIST_NOT_FOUND(false, DFEServiceMessageType.RESULT_CONTINUE),
    SCAN_SET_UP_ERROR_STATUS_NOT_LIST(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    SCAN_SET_UP_ERROR_STATUS_DECRYPT(true, DFEServiceMessageType.DECRYPT_ERROR),
    SCAN_SET_UP_ERROR_STATUS_LIST_FORMAT(true, DFEServiceMessageType.OTHER_ERROR),
    SCAN_SET_UP_ERROR_STATUS_UNKNOWN(true, DFEServiceMessageType.OTHER_ERROR),
    /**
     * This is the only constant mapped to OUT_OF_DISC_SPACE_ERROR, so it is the only outcome that
     * reports status "06".
     */
    SCAN_SET_UP_ERROR_STATUS_OUT_OF_DISK_SPACE(true, DFEServiceMessageType.OUT_OF_DISC_SPACE_ERROR),
    SCAN_SET_UP_ERROR_STATUS_TIMEOUT_3(true, DFEServiceMessageType.POLLING_TIMEOUT_ERROR),
    SCAN_SET_UP_CONTINUE_STATUS_SUCCESS(false, DFEServiceMessageType.RESULT_CONTINUE),

    SCAN_ERROR_STATUS_DOWNLOAD(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    SCAN_ERROR_STATUS_DECRYPT(true, DFEServiceMessageType.DECRYPT_ERROR),
    SCAN_ERROR_STATUS_UNZIP(true, DFEServiceMessageType.TMP_FILE_CREATE_ERROR),
    SCAN_ERROR_STATUS_GET_FILE(true, DFEServiceMessageType.TMP_FILE_CREATE_ERROR),
    SCAN_ERROR_STATUS_TMP_DELETE(true, DFEServiceMessageType.TMP_FILE_DELETE_ERROR),
    SCAN_ERROR_STATUS_FOLDER_CREATE(true, DFEServiceMessageType.TMP_FILE_CREATE_ERROR),
    /**
     * A size failure is reported as DECRYPT_ERROR, so it shares status "05" with the decrypt
     * cases.
     */
    SCAN_ERROR_STATUS_SIZE(true, DFEServiceMessageType.DECRYPT_ERROR),
    SCAN_ERROR_STATUS_COPY(true, DFEServiceMessageType.FILE_COPY_ERROR),
    SCAN_ERROR_STATUS_TIMEOUT(true, DFEServiceMessageType.POLLING_TIMEOUT_ERROR),
    SCAN_ERROR_STATUS_RECEIVE_FILE(true, DFEServiceMessageType.RECEIVE_FILE_CORRUPTED),
    SCAN_ERROR_STATUS_UNKNOWN(true, DFEServiceMessageType.OTHER_ERROR),
    SCAN_CONTINUE_STATUS_SUCCESS(false, DFEServiceMessageType.RESULT_CONTINUE),

    /**
     * Every TCP failure ends the process. Timeouts report POLLING_TIMEOUT_ERROR and the rest
     * report MEMORY_ACCESS_ERROR, so all of them show status "04".
     */
    TCP_ERROR_OPEN_SOCKET(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    TCP_ERROR_UNKNOWN(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    TCP_ERROR_UNKNOWN_HOST(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    TCP_ERROR_NOT_RES(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    TCP_ERROR_NOT_RES_LEN(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    TCP_ERROR_NOT_RES_STATUS(true, DFEServiceMessageType.MEMORY_ACCESS_ERROR),
    TCP_ERROR_READ_TIMEOUT(true, DFEServiceMessageType.POLLING_TIMEOUT_ERROR),
    TCP_ERROR_WRITE_TIMEOUT(true, DFEServiceMessageType.POLLING_TIMEOUT_ERROR),
    TCP_STATUS_SUCCESS(false, DFEServiceMessageType.RESULT_CONTINUE),

    /**
     * Both cancel outcomes finish the process with RESULT_CANCEL, status "03", whether or not a
     * key exists.
     */
    GENERAL_CANCEL_STATUS_EXIST_KEY(true, DFEServiceMessageType.RESULT_CANCEL),
    GENERAL_CANCEL_STATUS_NOT_KEY(true, DFEServiceMessageType.RESULT_CANCEL),
    GENERAL_CONTINUABLE_PROCESS(false, DFEServiceMessageType.RESULT_CONTINUE),

    EISAI_TCP_ERROR(true, DFEServiceMessageType.EISAI_OTHER_ERROR);

    /**
     * Named as a process flag but set from the isFinish argument; true means the process ends at
     * this outcome.
     */
    private final boolean mIsProcessFlag;
    private final DFEServiceMessageType mMessage;

    private DFEProcessResultsType(boolean isFinish, DFEServiceMessageType message) {
        mIsProcessFlag = isFinish;
        mMessage = message;
    }

    public boolean isProcessFinish() {
        return mIsProcessFlag;
    }

    public DFEServiceMessageType getFinishMessageType() {
        return mMessage;
    }
}
