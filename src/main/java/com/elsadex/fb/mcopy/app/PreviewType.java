/*
 * Enumerates four preview kinds: print, gallery, scan and document.
 */
package com.elsadex.fb.mcopy.app;

public enum PreviewType {
    PRINT_PREVIEW,
    Gallery_PREVIEW,
    SCAN_PREVIEW,
    DOCUMENT_PREVIEW
}
