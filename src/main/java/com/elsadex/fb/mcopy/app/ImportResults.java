/*
 * Outcomes an import can end with: SUCCESS or one of eight non-success reasons.
 */
package com.elsadex.fb.mcopy.app;

public enum ImportResults {
    SUCCESS,
    FAILED,
    UNIMPORTABLE,
    FILE_NAME_LIMIT_OVER,
    FILE_SIZE_LIMIT_OVER,
    UNSUPPORTED_FILE,
    STORAGE_NOT_ENOUGH,
    DOWNLOAD_ERROR,
    NO_INTERNET_ACCESS,
}
