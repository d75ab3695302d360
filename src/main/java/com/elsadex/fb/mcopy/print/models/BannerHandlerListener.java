/*
 * Callback interface through which a banner of document images reports adding, clicking, removing
 * and moving of images.
 */
package com.elsadex.fb.mcopy.print.models;

import com.elsadex.fb.mcopy.document.JukouDocument;

public interface BannerHandlerListener {
    void onAddImage(int id, JukouDocument document);
    void onClickImage(int index);
    void onRemoveImage(int index);
    void onMovePosition(int index);
}
