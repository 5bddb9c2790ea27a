/*
 * Stand-in for the PDF SDK's com.pdftron.common.Matrix2D (the SDK is not served by any registry).
 * Only what this project's code uses: the identity matrix.
 */
package com.pdftron.common;

import org.apache.pdfbox.util.Matrix;

public class Matrix2D {
    private final Matrix mMatrix = new Matrix();

    /** The same transform for the PDF library that does the writing. */
    public Matrix getMatrix() {
        return mMatrix.clone();
    }
}
