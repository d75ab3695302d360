/*
 * Collects app-wide constants read elsewhere: the catalogue of error screens, the two DFE kinds,
 * file extension and MIME lists, file signatures, colours and the print service count. Each
 * JukouErrorType constant has one ERROR_ARRAY row, built by errorRow in the enum's own declaration
 * order, so the enum and the array must be changed together. The extension lists are assembled
 * from FileProperty constants, with earlier lists feeding later ones through concat, and every
 * list is read-only. All values are set during class initialization, which runs the field
 * initializers from top to bottom.
 */
package com.elsadex.fb.mcopy.app;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.document.FileProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * アプリ共通の定数クラス
 */
public final class Constant {

    /**
     * Blocks instantiation. The class is final and every member is static or a nested enum, so it
     * is only ever used through its type name.
     */
    private Constant() {
    }

    /**
     * Error screens. AppSettings persists the current one by its name, so a constant must not be
     * renamed, and toString must stay name().
     */
    public enum JukouErrorType {
        // Wi-Fi and location
        WIFI_ERR_OFF,
        /**
         * Declaration order matters as well as names, because ERROR_ARRAY lists its rows in
         * exactly this order. The row at index ordinal() therefore carries the same name: index 0
         * for WIFI_ERR_OFF and index 1 for this constant.
         */
        WIFI_ERR_NOT_CONNECT_AP,
        /**
         * Like every Wi-Fi constant, its row pairs the shared Wi-Fi title with the settings
         * button, and no Wi-Fi row offers any other button.
         */
        WIFI_ERR_CONNECT_TO_OTHER_COMPANY,
        /**
         * Its row uses content and solution strings that no other row reuses, and it has no hint,
         * so column 5 holds 0.
         */
        WIFI_ERR_NOT_CONNECT_TO_711,
        /**
         * The row keeps the Wi-Fi image and title, with its own key, content and solution strings
         * and no hint.
         */
        WIFI_ERR_CAN_NOT_ON,
        WIFI_ERR_CONNECT_CAN_NOT_GET_IP_ADDRESS,
        /**
         * Its row uses the automatic-connect strings. Only the key and message strings set it
         * apart from WIFI_ERR_NOT_CONNECT_TO_711, since both show the Wi-Fi image and the settings
         * button.
         */
        WIFI_ERR_CAN_NOT_CONNECT_711,
        /**
         * This constant and the next two cover scan outcomes. All three rows keep the Wi-Fi image,
         * the settings button and no hint.
         */
        WIFI_ERR_SCAN_711_NOT_SUCCESS,
        WIFI_ERR_SCAN_TIMEOUT,
        /**
         * The row differs from WIFI_ERR_CONNECT_TO_OTHER_COMPANY only in its key, content and
         * solution strings. Both show the same image, title and button.
         */
        WIFI_ERR_SCAN_FOUND_OTHER_COMPANY,
        WIFI_ERR_CONNECT_HOST_NOT_AVAILABLE,
        /**
         * This is the last row with the Wi-Fi image. The four location constants that follow
         * switch to the location image.
         */
        WIFI_ERR_AUTO_CANNOT_UPDATE,
        /**
         * This is the first row that has a hint. The same hint string is shared by the four
         * location constants from here through WIFI_ERR_AUTO_LOCATION_PERMISSION_OFF.
         */
        WIFI_ERR_LOCATION_OFF,
        WIFI_ERR_LOCATION_PERMISSION_OFF,
        /**
         * The row borrows the solution string of WIFI_ERR_LOCATION_OFF while keeping its own key
         * and content. Editing that one solution text therefore changes both screens.
         */
        WIFI_ERR_AUTO_LOCATION_OFF,
        /**
         * The row borrows the solution string of WIFI_ERR_LOCATION_PERMISSION_OFF, in the same way
         * WIFI_ERR_AUTO_LOCATION_OFF pairs with WIFI_ERR_LOCATION_OFF.
         */
        WIFI_ERR_AUTO_LOCATION_PERMISSION_OFF,
        // SD card
        SDCARD_ERR_UNPLUG,
        /**
         * Shares the image, title and hint strings with SDCARD_ERR_UNPLUG. The two rows differ in
         * key, content, solution and button code.
         */
        SDCARD_ERR_UNPLUG_RECOVERY,
        // DFE version and service
        VERSION_ERR_NOT_MATCH,
        /**
         * The row uses the service image and title, not the version ones of VERSION_ERR_NOT_MATCH,
         * although neither row has a button or a hint.
         */
        SERVICE_ERR_APP_DIFF_FROM_DFE,
        // TCP (Eisai) communication
        TCP_ERR_IP_MISMATCH_PRINT,
        /**
         * Shares the content string with TCP_ERR_IP_MISMATCH_PRINT. Only the key and the solution
         * (retry scan instead of retry print) tell the two screens apart.
         */
        TCP_ERR_IP_MISMATCH_SCAN,
        /**
         * From here through TCP_ERR_UNKNOWN, all six rows use the generic TCP retry solution and
         * no button, and they differ only in key and content strings.
         */
        TCP_ERR_INVALID_FORMAT,
        TCP_ERR_INVALID_PARAM,
        /**
         * Keeps its own content string under the shared TCP image, title and retry solution.
         */
        TCP_ERR_SIGNATURE_MISMATCH,
        TCP_ERR_MSGTYPE_MISMATCH,
        /**
         * Like its neighbours, the row offers no button, so the screen only shows the retry advice
         * text.
         */
        TCP_ERR_DFE_JOB,
        TCP_ERR_UNKNOWN,
        /**
         * Reuses the retry-print solution of TCP_ERR_IP_MISMATCH_PRINT. TCP_SCAN_ERR_SYSTEM_OTHER
         * below mirrors it with the retry-scan solution.
         */
        TCP_PRINT_ERR_SYSTEM_OTHER,
        TCP_SCAN_ERR_SYSTEM_OTHER,
        /**
         * The only TCP row with the resume-scan button. It and
         * TCP_SCAN_ERR_SCAN_PARAM_RECEIVE_RETRY are the only rows that use the reconnect solution
         * string.
         */
        TCP_SCAN_ERR_SYSTEM_OTHER_RETRY,
        /**
         * The only row in ERROR_ARRAY with BUTTON_RECONNECT, so that button code appears for this
         * error alone.
         */
        TCP_SCAN_ERR_SCAN_PARAM_RECEIVE_RETRY,
        // Print
        PRINT_ERR_DEVICE_MEMORY_HAS_NOT_ENOUGH,
        /**
         * Its content and solution strings are shared with SCAN_ERR_DFE_IN_CONNECTED_OTHER. The
         * print and scan versions differ in key, image and title.
         */
        PRINT_ERR_DFE_IN_CONNECTED_OTHER,
        /**
         * Its content string is its own, and its solution is the print retry-from-DFE string.
         */
        PRINT_ERR_DFE_SERVICE_STOPPED,
        /**
         * The temporary-file, encrypt, decrypt and request-network print errors take the same
         * common content strings as their scan counterparts. All of them end on the plain print
         * retry solution.
         */
        PRINT_ERR_SYSTEM_TMP_FILE_CREATE,
        PRINT_ERR_SYSTEM_TMP_FILE_DELETE,
        /**
         * Shares the free-space solution with PRINT_ERR_DEVICE_MEMORY_HAS_NOT_ENOUGH, although the
         * two content strings differ.
         */
        PRINT_ERR_SYSTEM_OUT_OF_DISC_SPACE,
        /**
         * One of the few print rows whose content and solution strings are both used by no other
         * row.
         */
        PRINT_ERR_SYSTEM_DOCUMENT_NOT_EXISTS,
        PRINT_ERR_SYSTEM_ENCRYPT,
        PRINT_ERR_SYSTEM_DECRYPT,
        PRINT_ERR_SYSTEM_REQUEST_NETWORK,
        /**
         * Shows the general unexpected-problem content, the same string SCAN_ERR_SYSTEM_OTHER
         * uses, together with the print retry solution.
         */
        PRINT_ERR_SYSTEM_OTHER,
        // Scan
        SCAN_ERR_DFE_IN_CONNECTED_OTHER,
        /**
         * Has content and solution strings of its own. The later file-retrieval service stop ends
         * on the retry-from-DFE solution instead.
         */
        SCAN_ERR_CONFIRM_PIN_DFE_SERVICE_STOPPED,
        SCAN_ERR_GET_FILE_DFE_SERVICE_STOPPED,
        /**
         * Shares the device-memory content string with PRINT_ERR_DEVICE_MEMORY_HAS_NOT_ENOUGH but
         * pairs it with the scan free-space solution.
         */
        SCAN_ERR_DEVICE_HAS_NOT_ENOUGH,
        /**
         * One of three scan rows that end on the retry-from-DFE solution. The other two are
         * SCAN_ERR_GET_FILE_DFE_SERVICE_STOPPED and SCAN_ERR_SYSTEM_DOCUMENT_NOT_EXISTS.
         */
        SCAN_ERR_SYSTEM_RECEIVE_FILE_CORRUPTED,
        /**
         * Its content and solution strings are its own, and no print error has a matching row.
         */
        SCAN_ERR_SYSTEM_FILE_COPY,
        /**
         * This constant and the five that follow, except the document check, use common content
         * strings with the plain scan retry solution.
         */
        SCAN_ERR_SYSTEM_TMP_FILE_CREATE,
        SCAN_ERR_SYSTEM_TMP_FILE_DELETE,
        /**
         * Unlike its print counterpart, the row ends on the retry-from-DFE solution rather than a
         * solution string of its own.
         */
        SCAN_ERR_SYSTEM_DOCUMENT_NOT_EXISTS,
        SCAN_ERR_SYSTEM_ENCRYPT,
        SCAN_ERR_SYSTEM_DECRYPT,
        SCAN_ERR_SYSTEM_REQUEST_NETWORK,
        /**
         * The last constant, at ordinal 55, matches the last ERROR_ARRAY row. A constant appended
         * after it needs its row appended at the end of the array, and one inserted earlier needs
         * its row at the same position.
         */
        SCAN_ERR_SYSTEM_OTHER,
    }

    /**
     * 接続先DFEの種別。getString() is the value kept by AppSettings.setSelectedDfe.
     */
    public enum Dfe {
        /**
         * Its stored string is the lower-case "eisai", not name(). A value kept earlier holds that
         * old string, so changing it would leave the kept value unmatched by this constant.
         */
        EISAI("eisai"),
        JUKOU("jukou");

        /**
         * Set once per constant when the enum class loads. For both constants it differs from
         * name() only in case, for example "JUKOU" against "jukou".
         */
        private final String mValue;

        /**
         * Enum constructors are implicitly private, and each constant above passes its string here
         * exactly once.
         */
        Dfe(String value) {
            mValue = value;
        }

        /**
         * Returns the same stored string on every call. Use it, not name() or toString, wherever
         * the selected DFE string is written or compared.
         */
        public String getString() {
            return mValue;
        }
    }

    /** ERROR_ARRAY button codes: none, settings, resume scan, reconnect. */
    private static final int BUTTON_NONE = 0;
    /**
     * Stored as column 6 of each ERROR_ARRAY row. The 16 Wi-Fi rows use this code, and no other
     * row does.
     */
    public static final int BUTTON_SETTING = 1;
    /**
     * Used by exactly two rows: SDCARD_ERR_UNPLUG and TCP_SCAN_ERR_SYSTEM_OTHER_RETRY.
     */
    public static final int BUTTON_RESUME_SCAN = 2;
    /**
     * Used by one row only. Because BUTTON_NONE is private, outside code can tell a row without a
     * button only by its code, 0, matching none of these three public codes.
     */
    public static final int BUTTON_RECONNECT = 3;

    /**
     * One row per JukouErrorType, columns in the order of JukouErrorDetailFragment.ErrorDistribution:
     * key string id, image id, title / content / solution / hint string ids (0 for none), button
     * code, and the error's name() as a String.
     */
    public static final Object[][] ERROR_ARRAY = {
            // Wi-Fi and location
            errorRow(R.string.message_error_wifi_titleno_off, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_off,
                    R.string.message_error_wifi_solution_off, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_OFF),
            errorRow(R.string.message_error_wifi_titleno_not_connect_ap, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_not_connect_ap,
                    R.string.message_error_wifi_solution_not_connect_ap, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_NOT_CONNECT_AP),
            errorRow(R.string.message_error_wifi_titleno_connect_to_other_company, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_connect_to_other_company,
                    R.string.message_error_wifi_solution_connect_to_other_company, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_CONNECT_TO_OTHER_COMPANY),
            errorRow(R.string.message_error_wifi_titleno_not_connect_to_multicopy, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_not_connect_to_multicopy,
                    R.string.message_error_wifi_solution_not_connect_to_multicopy, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_NOT_CONNECT_TO_711),
            errorRow(R.string.message_error_wifi_titleno_could_not_wifi_on, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_could_not_wifi_on,
                    R.string.message_error_wifi_solution_could_not_wifi_on, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_CAN_NOT_ON),
            errorRow(R.string.message_error_wifi_titleno_can_not_comm_no_ip, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_can_not_comm_no_ip,
                    R.string.message_error_wifi_solution_can_not_comm_no_ip, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_CONNECT_CAN_NOT_GET_IP_ADDRESS),
            errorRow(R.string.message_error_wifi_titleno_could_not_auto_connect, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_could_not_auto_connect,
                    R.string.message_error_wifi_solution_could_not_auto_connect, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_CAN_NOT_CONNECT_711),
            errorRow(R.string.message_error_wifi_titleno_not_found_multicopy_s, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_not_found_multicopy,
                    R.string.message_error_wifi_solution_not_found_multicopy, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_SCAN_711_NOT_SUCCESS),
            errorRow(R.string.message_error_wifi_titleno_timeout, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_timeout,
                    R.string.message_error_wifi_solution_timeout, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_SCAN_TIMEOUT),
            errorRow(R.string.message_error_wifi_titleno_found_other_company, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_found_other_company,
                    R.string.message_error_wifi_solution_found_other_company, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_SCAN_FOUND_OTHER_COMPANY),
            errorRow(R.string.message_error_wifi_titleno_host_not_available, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_host_not_available,
                    R.string.message_error_wifi_solution_host_not_available, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_CONNECT_HOST_NOT_AVAILABLE),
            errorRow(R.string.message_error_wifi_titleno_cannot_update, R.drawable.img_error_wifi,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_cannot_update,
                    R.string.message_error_wifi_solution_cannot_update, 0,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_AUTO_CANNOT_UPDATE),
            errorRow(R.string.message_error_wifi_titleno_location_off, R.drawable.img_error_location,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_location_off,
                    R.string.message_error_wifi_solution_location_off, R.string.message_error_wifi_hint_location,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_LOCATION_OFF),
            errorRow(R.string.message_error_wifi_titleno_location_permission_off, R.drawable.img_error_location,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_location_permission_off,
                    R.string.message_error_wifi_solution_location_permission_off, R.string.message_error_wifi_hint_location,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_LOCATION_PERMISSION_OFF),
            errorRow(R.string.message_error_wifi_titleno_auto_location_off, R.drawable.img_error_location,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_auto_location_off,
                    R.string.message_error_wifi_solution_location_off, R.string.message_error_wifi_hint_location,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_AUTO_LOCATION_OFF),
            errorRow(R.string.message_error_wifi_titleno_auto_location_permission_off, R.drawable.img_error_location,
                    R.string.message_error_wifi_title, R.string.message_error_wifi_content_auto_location_permission_off,
                    R.string.message_error_wifi_solution_location_permission_off, R.string.message_error_wifi_hint_location,
                    BUTTON_SETTING, JukouErrorType.WIFI_ERR_AUTO_LOCATION_PERMISSION_OFF),

            // SD card. Only the plain unplug error offers to resume the scan; after a recovery
            // there is nothing left to resume.
            errorRow(R.string.message_error_sdcard_titleno_unplug, R.drawable.img_error_sdcard,
                    R.string.message_error_sdcard_title, R.string.message_error_sdcard_content_unplug,
                    R.string.message_error_sdcard_solution_unplug, R.string.message_error_sdcard_hint_unplug,
                    BUTTON_RESUME_SCAN, JukouErrorType.SDCARD_ERR_UNPLUG),
            errorRow(R.string.message_error_sdcard_titleno_unplug_recovery, R.drawable.img_error_sdcard,
                    R.string.message_error_sdcard_title, R.string.message_error_sdcard_content_unplug_recovery,
                    R.string.message_error_sdcard_solution_unplug_recovery, R.string.message_error_sdcard_hint_unplug,
                    BUTTON_NONE, JukouErrorType.SDCARD_ERR_UNPLUG_RECOVERY),

            // DFE version and service. The service solution is a format string for the current
            // service title.
            errorRow(R.string.message_error_version_titleno_not_match, R.drawable.img_error_version,
                    R.string.message_error_version_title, R.string.message_error_version_content_not_match,
                    R.string.message_error_version_solution_not_match, 0,
                    BUTTON_NONE, JukouErrorType.VERSION_ERR_NOT_MATCH),
            errorRow(R.string.message_error_service_titleno_app_diff_from_dfe, R.drawable.img_error_service,
                    R.string.message_error_service_title, R.string.message_error_service_content_app_diff_from_dfe,
                    R.string.message_error_service_solution_app_diff_from_dfe, 0,
                    BUTTON_NONE, JukouErrorType.SERVICE_ERR_APP_DIFF_FROM_DFE),

            // TCP (Eisai) communication
            errorRow(R.string.message_error_tcp_titleno_ip_mismatch_print, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_ip_mismatch,
                    R.string.message_error_tcp_solution_retry_print, 0,
                    BUTTON_NONE, JukouErrorType.TCP_ERR_IP_MISMATCH_PRINT),
            errorRow(R.string.message_error_tcp_titleno_ip_mismatch_scan, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_ip_mismatch,
                    R.string.message_error_tcp_solution_retry_scan, 0,
                    BUTTON_NONE, JukouErrorType.TCP_ERR_IP_MISMATCH_SCAN),
            errorRow(R.string.message_error_tcp_titleno_invalid_format, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_invalid_format,
                    R.string.message_error_tcp_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.TCP_ERR_INVALID_FORMAT),
            errorRow(R.string.message_error_tcp_titleno_invalid_param, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_invalid_param,
                    R.string.message_error_tcp_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.TCP_ERR_INVALID_PARAM),
            errorRow(R.string.message_error_tcp_titleno_signature_mismatch, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_signature_mismatch,
                    R.string.message_error_tcp_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.TCP_ERR_SIGNATURE_MISMATCH),
            errorRow(R.string.message_error_tcp_titleno_msgtype_mismatch, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_msgtype_mismatch,
                    R.string.message_error_tcp_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.TCP_ERR_MSGTYPE_MISMATCH),
            errorRow(R.string.message_error_tcp_titleno_dfe_job, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_dfe_job,
                    R.string.message_error_tcp_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.TCP_ERR_DFE_JOB),
            errorRow(R.string.message_error_tcp_titleno_unknown, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_unknown,
                    R.string.message_error_tcp_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.TCP_ERR_UNKNOWN),
            errorRow(R.string.message_error_tcp_titleno_print_system_other, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_print_system_other,
                    R.string.message_error_tcp_solution_retry_print, 0,
                    BUTTON_NONE, JukouErrorType.TCP_PRINT_ERR_SYSTEM_OTHER),
            errorRow(R.string.message_error_tcp_titleno_scan_system_other, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_scan_system_other,
                    R.string.message_error_tcp_solution_retry_scan, 0,
                    BUTTON_NONE, JukouErrorType.TCP_SCAN_ERR_SYSTEM_OTHER),
            errorRow(R.string.message_error_tcp_titleno_scan_system_other_retry, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_scan_system_other_retry,
                    R.string.message_error_tcp_solution_reconnect, 0,
                    BUTTON_RESUME_SCAN, JukouErrorType.TCP_SCAN_ERR_SYSTEM_OTHER_RETRY),
            errorRow(R.string.message_error_tcp_titleno_scan_param_receive_retry, R.drawable.img_error_tcp,
                    R.string.message_error_tcp_title, R.string.message_error_tcp_content_scan_param_receive_retry,
                    R.string.message_error_tcp_solution_reconnect, 0,
                    BUTTON_RECONNECT, JukouErrorType.TCP_SCAN_ERR_SCAN_PARAM_RECEIVE_RETRY),

            // Print
            errorRow(R.string.message_error_print_titleno_device_memory_not_enough, R.drawable.img_error_print,
                    R.string.message_error_print_title, R.string.message_error_common_content_device_memory_not_enough,
                    R.string.message_error_print_solution_free_space, 0,
                    BUTTON_NONE, JukouErrorType.PRINT_ERR_DEVICE_MEMORY_HAS_NOT_ENOUGH),
            errorRow(R.string.message_error_print_titleno_dfe_in_connected_other, R.drawable.img_error_print,
                    R.string.message_error_print_title, R.string.message_error_common_content_dfe_in_connected_other,
                    R.string.message_error_common_solution_dfe_in_connected_other, 0,
                    BUTTON_NONE, JukouErrorType.PRINT_ERR_DFE_IN_CONNECTED_OTHER),
            errorRow(R.string.message_error_print_titleno_dfe_service_stopped, R.drawable.img_error_print,
                    R.string.message_error_print_title, R.string.message_error_print_content_dfe_service_stopped,
                    R.string.message_error_print_solution_retry_from_dfe, 0,
                    BUTTON_NONE, JukouErrorType.PRINT_ERR_DFE_SERVICE_STOPPED),
            errorRow(R.string.message_error_print_titleno_tmp_file_create, R.drawable.img_error_print,
                    R.string.message_error_print_title, R.string.message_error_common_content_tmp_file_create,
                    R.string.message_error_print_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.PRINT_ERR_SYSTEM_TMP_FILE_CREATE),
            errorRow(R.string.message_error_print_titleno_tmp_file_delete, R.drawable.img_error_print,
                    R.string.message_error_print_title, R.string.message_error_common_content_tmp_file_delete,
                    R.string.message_error_print_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.PRINT_ERR_SYSTEM_TMP_FILE_DELETE),
            errorRow(R.string.message_error_print_titleno_out_of_disc_space, R.drawable.img_error_print,
                    R.string.message_error_print_title, R.string.message_error_common_content_out_of_disc_space,
                    R.string.message_error_print_solution_free_space, 0,
                    BUTTON_NONE, JukouErrorType.PRINT_ERR_SYSTEM_OUT_OF_DISC_SPACE),
            errorRow(R.string.message_error_print_titleno_document_not_exists, R.drawable.img_error_print,
                    R.string.message_error_print_title, R.string.message_error_print_content_document_not_exists,
                    R.string.message_error_print_solution_document_not_exists, 0,
                    BUTTON_NONE, JukouErrorType.PRINT_ERR_SYSTEM_DOCUMENT_NOT_EXISTS),
            errorRow(R.string.message_error_print_titleno_encrypt, R.drawable.img_error_print,
                    R.string.message_error_print_title, R.string.message_error_common_content_encrypt,
                    R.string.message_error_print_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.PRINT_ERR_SYSTEM_ENCRYPT),
            errorRow(R.string.message_error_print_titleno_decrypt, R.drawable.img_error_print,
                    R.string.message_error_print_title, R.string.message_error_common_content_decrypt,
                    R.string.message_error_print_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.PRINT_ERR_SYSTEM_DECRYPT),
            errorRow(R.string.message_error_print_titleno_request_network, R.drawable.img_error_print,
                    R.string.message_error_print_title, R.string.message_error_common_content_request_network,
                    R.string.message_error_print_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.PRINT_ERR_SYSTEM_REQUEST_NETWORK),
            errorRow(R.string.message_error_print_titleno_system_other, R.drawable.img_error_print,
                    R.string.message_error_print_title, R.string.message_error_unexpected_problem,
                    R.string.message_error_print_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.PRINT_ERR_SYSTEM_OTHER),

            // Scan
            errorRow(R.string.message_error_scan_titleno_dfe_in_connected_other, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_common_content_dfe_in_connected_other,
                    R.string.message_error_common_solution_dfe_in_connected_other, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_DFE_IN_CONNECTED_OTHER),
            errorRow(R.string.message_error_scan_titleno_confirm_pin_dfe_service_stopped, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_scan_content_confirm_pin_dfe_service_stopped,
                    R.string.message_error_scan_solution_confirm_pin_dfe_service_stopped, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_CONFIRM_PIN_DFE_SERVICE_STOPPED),
            errorRow(R.string.message_error_scan_titleno_get_file_dfe_service_stopped, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_scan_content_get_file_dfe_service_stopped,
                    R.string.message_error_scan_solution_retry_from_dfe, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_GET_FILE_DFE_SERVICE_STOPPED),
            errorRow(R.string.message_error_scan_titleno_device_has_not_enough, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_common_content_device_memory_not_enough,
                    R.string.message_error_scan_solution_free_space, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_DEVICE_HAS_NOT_ENOUGH),
            errorRow(R.string.message_error_scan_titleno_receive_file_corrupted, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_scan_content_receive_file_corrupted,
                    R.string.message_error_scan_solution_retry_from_dfe, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_SYSTEM_RECEIVE_FILE_CORRUPTED),
            errorRow(R.string.message_error_scan_titleno_file_copy, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_scan_content_file_copy,
                    R.string.message_error_scan_solution_file_copy, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_SYSTEM_FILE_COPY),
            errorRow(R.string.message_error_scan_titleno_tmp_file_create, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_common_content_tmp_file_create,
                    R.string.message_error_scan_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_SYSTEM_TMP_FILE_CREATE),
            errorRow(R.string.message_error_scan_titleno_tmp_file_delete, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_common_content_tmp_file_delete,
                    R.string.message_error_scan_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_SYSTEM_TMP_FILE_DELETE),
            errorRow(R.string.message_error_scan_titleno_document_not_exists, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_scan_content_document_not_exists,
                    R.string.message_error_scan_solution_retry_from_dfe, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_SYSTEM_DOCUMENT_NOT_EXISTS),
            errorRow(R.string.message_error_scan_titleno_encrypt, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_common_content_encrypt,
                    R.string.message_error_scan_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_SYSTEM_ENCRYPT),
            errorRow(R.string.message_error_scan_titleno_decrypt, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_common_content_decrypt,
                    R.string.message_error_scan_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_SYSTEM_DECRYPT),
            errorRow(R.string.message_error_scan_titleno_request_network, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_common_content_request_network,
                    R.string.message_error_scan_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_SYSTEM_REQUEST_NETWORK),
            errorRow(R.string.message_error_scan_titleno_system_other, R.drawable.img_error_scan,
                    R.string.message_error_scan_title, R.string.message_error_unexpected_problem,
                    R.string.message_error_scan_solution_retry, 0,
                    BUTTON_NONE, JukouErrorType.SCAN_ERR_SYSTEM_OTHER),
    };

    /**
     * The typed parameters, given in column order, catch a wrong-kind argument at compile time.
     * Taking the enum as the last parameter means a misspelt error name fails to compile, even
     * though the row stores a plain String.
     */
    private static Object[] errorRow(int key, int image, int title, int content, int solution,
                                     int hint, int button, JukouErrorType type) {
        // The int arguments are autoboxed to Integer, so a reader casts columns 0 to 6 to Integer
        // and column 7 to String. For SDCARD_ERR_UNPLUG, column 6 is Integer 2 and column 7 is
        // "SDCARD_ERR_UNPLUG". A hint of 0 is boxed as well, never left null.
        return new Object[]{key, image, title, content, solution, hint, button, type.name()};
    }

    // ====================================================================================
    // File extensions (lower case, no dot) and MIME types, built from FileProperty
    // ====================================================================================

    /** JPEG extensions, for the "jpg" search format. */
    public static final List<String> APP_TARGET_JPEG_EXT = Collections.unmodifiableList(Arrays.asList(
            FileProperty.CONTENT_TYPE_JPG, FileProperty.CONTENT_TYPE_JPEG, FileProperty.CONTENT_TYPE_JPE));

    /** TIFF extensions, for the "tiff" search format. */
    public static final List<String> APP_TARGET_TIFF_EXT = Collections.unmodifiableList(Arrays.asList(
            FileProperty.CONTENT_TYPE_TIF, FileProperty.CONTENT_TYPE_TIFF));

    /** XPS extensions, for the "xps" search format. */
    public static final List<String> APP_TARGET_XPS_EXT = Collections.unmodifiableList(Arrays.asList(
            FileProperty.CONTENT_TYPE_XPS, FileProperty.CONTENT_TYPE_OXPS));

    /** DocuWorks extensions, for the "xdw" search format. */
    public static final List<String> APP_TARGET_XDW_EXT = Collections.unmodifiableList(Arrays.asList(
            FileProperty.CONTENT_TYPE_XDW, FileProperty.CONTENT_TYPE_XBD));

    /** Images a photo sub service can decode and edit: JPEG, PNG and BMP. */
    public static final List<String> APP_TARGET_IMAGE_FILE_EXT_FOR_PHOTO_PRINT_SUB = concat(
            APP_TARGET_JPEG_EXT,
            Arrays.asList(FileProperty.CONTENT_TYPE_PNG, FileProperty.CONTENT_TYPE_BMP));

    /** Every image the app takes: the photo sub service list plus TIFF. */
    public static final List<String> APP_TARGET_IMAGE_FILE_EXT = concat(
            APP_TARGET_IMAGE_FILE_EXT_FOR_PHOTO_PRINT_SUB, APP_TARGET_TIFF_EXT);

    /** Documents: PDF, XPS and DocuWorks. */
    private static final List<String> APP_TARGET_DOCUMENT_FILE_EXT = concat(
            Collections.singletonList(FileProperty.CONTENT_TYPE_PDF), APP_TARGET_XPS_EXT, APP_TARGET_XDW_EXT);

    /** Images and documents. */
    public static final List<String> APP_TARGET_IMAGE_AND_DOCUMENT_FILE_EXT = concat(
            APP_TARGET_IMAGE_FILE_EXT, APP_TARGET_DOCUMENT_FILE_EXT);

    /** Every extension the app handles. It holds the same entries as the image and document list. */
    public static final List<String> APP_TARGET_FILE_EXT = APP_TARGET_IMAGE_AND_DOCUMENT_FILE_EXT;

    /** File search "photo": the images a gallery shows (TIFF is searched under "other"). */
    public static final List<String> APP_SEARCH_TARGET_IMAGE_FILE_EXT = APP_TARGET_IMAGE_FILE_EXT_FOR_PHOTO_PRINT_SUB;

    /** File search "document". */
    public static final List<String> APP_SEARCH_TARGET_DOCUMENT_FILE_EXT = APP_TARGET_DOCUMENT_FILE_EXT;

    /** File search "other": TIFF. */
    public static final List<String> APP_SEARCH_TARGET_OTHER_FILE_EXT = APP_TARGET_TIFF_EXT;

    /** MIME types offered by the document picker for images (both BMP types). */
    public static final List<String> APP_TARGET_IMAGE_FILE_MIME = Collections.unmodifiableList(Arrays.asList(
            FileProperty.MIME_TYPE_JPEG, FileProperty.MIME_TYPE_PNG,
            FileProperty.MIME_TYPE_BMP, FileProperty.MIME_TYPE_BMP_2));

    /**
     * MIME types offered by the document picker for documents. DocuWorks files have no registered
     * type, so the generic binary type stands for them.
     */
    public static final List<String> APP_TARGET_DOCUMENT_FILE_MIME = Collections.unmodifiableList(Arrays.asList(
            FileProperty.MIME_TYPE_PDF, FileProperty.MIME_TYPE_XPS, FileProperty.MIME_TYPE_OXPS,
            FileProperty.MIME_TYPE_BIN));

    @SafeVarargs
    private static List<String> concat(List<String>... lists) {
        // A fresh list is made on each call, so the result shares no storage with its inputs,
        // which are themselves read-only views.
        List<String> all = new ArrayList<>();
        // Inputs are appended in argument order and duplicates are kept. For
        // APP_TARGET_IMAGE_FILE_EXT, the three JPEG entries, PNG and BMP come first, then the two
        // TIFF entries, giving 7 in all. Every argument must already be initialized, which the
        // field order of this class ensures, because a null argument makes addAll throw and fails
        // class initialization.
        for (List<String> list : lists) {
            all.addAll(list);
        }
        // The wrapper throws UnsupportedOperationException on any change, and since the backing
        // list never leaves this method, the result cannot change. Calling with no lists returns
        // an empty read-only list. APP_TARGET_FILE_EXT refers to this same object for the
        // image-and-document list rather than to a copy.
        return Collections.unmodifiableList(all);
    }

    // ====================================================================================
    // File signatures, compared against the first bytes of a file
    // ====================================================================================

    /** JPEG SOI marker. */
    public static final byte[] JPG_HEADER = {(byte) 0xFF, (byte) 0xD8};

    /** PNG signature. */
    public static final byte[] PNG_HEADER = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};

    // ====================================================================================
    // Colours (ARGB)
    // ====================================================================================

    /** Border drawn around the selected frame or file. */
    public static final int BORDER_COLOR_FOR_SELECTED_FRAME = 0xFFFF8C00;

    /** Cut lines of the share print, on screen and in the print image. */
    public static final int COLOR_BORDER_FOR_SHARE_PRINT = 0xFFC8C8C8;

    // ====================================================================================
    // Others
    // ====================================================================================

    /** Number of print services (photo, plain paper, postcard), each with its own folder. */
    public static final int PRINT_SERVICE_COUNT = 3;
}
