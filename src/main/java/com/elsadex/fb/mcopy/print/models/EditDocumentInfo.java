/*
 * Pairs the document as first supplied with an edited document set later, plus nine matrix values
 * that start as the identity.
 */
package com.elsadex.fb.mcopy.print.models;

import android.graphics.Matrix;

import com.elsadex.fb.mcopy.document.JukouDocument;

public class EditDocumentInfo {

    private JukouDocument originalDocument;
    private JukouDocument editDocument;
    private float[] matrixValue = new float[9];

    public JukouDocument getOriginalDocument() {
        return originalDocument;
    }

    public JukouDocument getEditDocument() {
        return editDocument;
    }

    public void setEditDocument(final JukouDocument document) {
        this.editDocument = document;
    }

    public float[] getMatrixValue() {
        return matrixValue;
    }

    public void setMatrixValue(final float[] value) {
        // Stores the caller's array itself; getMatrixValue returns that same array, so edits
        // through either reference are shared.
        this.matrixValue = value;
    }

    public EditDocumentInfo(final JukouDocument document) {
        super();
        this.originalDocument = document;
        final Matrix m = new Matrix();
        // A new Matrix is the identity, so this fills the array row-major with 1,0,0,0,1,0,0,0,1.
        m.getValues(matrixValue);
    }
}
