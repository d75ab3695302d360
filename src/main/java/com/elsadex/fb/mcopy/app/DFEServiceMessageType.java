/*
 * Lists the messages reported for the DFE process. Each carries a status string, returned by
 * toString, and a flag saying whether sending may continue after it. Many carry an empty status,
 * the numbered errors share short codes such as "04", and the EISAI group carries readable text.
 */
package com.elsadex.fb.mcopy.app;

/**
 * DFE Service Message Type
 */
public enum DFEServiceMessageType {

    ERROR_DOCUMENT_NOT_EXISTS("", false),

    COMMAND_ID_ERROR("", false),
    DFE_SERVICE_ERROR("", false),
    IF_VERSION_ERROR("", false),
    DFE_PREPARATION_SCAN_FLAG_ERROR("", false),
    OTHER_ERROR("04", false),
    RECEIVE_FILE_CORRUPTED("04", false),
    OUT_OF_DISC_SPACE_ERROR("06", false),
    POLLING_TIMEOUT_ERROR("04", false),
    MEMORY_ACCESS_ERROR("04", false),
    ENCRYPT_ERROR("05", false),
    DECRYPT_ERROR("05", false),
    TMP_FILE_DELETE_ERROR("04", false),
    TMP_FILE_CREATE_ERROR("04", false),
    FILE_COPY_ERROR("04", false),

    UPDATE_SEND_COUNT("", true),

    FINISH_INITIALIZE("", false),
    FINISH_KEY_EXCHANGE("", true),
    FINISH_FILE_LIST_DOWNLOAD("", true),

    RESULT_CANCEL("03", false),
    RESULT_SUCCESS("02", false),

    RESULT_CONTINUE("", true),
    POLLING_NO_TIMEOUT("", true),
    REQUEST_WIFI_NETWORK_FAILED("07", false),

    RESULT_CANCEL_ERROR("DFE Cancel Error", false),

    // eisai messages
    EISAI_REQUEST_IP_ERROR("Ip Mismatch", false),
    EISAI_REQUEST_FORMAT_ERROR("Invalid Format", false),
    EISAI_REQUEST_PARAM_ERROR("Invalid Parameters", false),
    EISAI_REQUEST_SIGNATURE_ERROR("Signature Mismatch", false),
    EISAI_REQUEST_MSGTYPE_ERROR("MessageType Mismatch", false),
    EISAI_DFE_JOB_ERROR("DFE Job Error", false),
    EISAI_DFE_UNKNOWN_ERROR("Unknown", false),
    EISAI_DFE_FINISHBTN_ERROR("Already FinishBtn Clicked", false),
    EISAI_DFE_CONNECTION_OTHER_ERROR("04", false),
    EISAI_OTHER_ERROR("04", false),
    EISAI_OTHER_ERROR_RECOVERY("04", false),
    EISAI_OTHER_ERROR_RETRY("04", false),

    EISAI_SCAN_PARAM_RECEIVE_ERROR_RETRY("04", false);

    /**
     * Returned by toString, so string concatenation and String.valueOf give this text, not the
     * constant name; use name() to get the name.
     */
    private final String status;
    /**
     * True for only five constants: UPDATE_SEND_COUNT, FINISH_KEY_EXCHANGE,
     * FINISH_FILE_LIST_DOWNLOAD, RESULT_CONTINUE and POLLING_NO_TIMEOUT.
     */
    private final boolean mIsSendingFlag;

    private DFEServiceMessageType(
            String status,
            boolean isSendingFlag
    ) {
        this.status = status;
        mIsSendingFlag = isSendingFlag;
    }

    @Override
    public String toString() {
        return status;
    }

    public boolean isContinuableSending() {
        return mIsSendingFlag;
    }
}
