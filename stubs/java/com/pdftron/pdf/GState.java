/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.GState (the SDK is not served by any registry): the
 * graphics state an Element is written with. Only what this project's code uses.
 */
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

public class GState {
    double mFillOpacity = 1;

    public void setFillOpacity(double opacity) throws PDFNetException {
        mFillOpacity = opacity;
    }
}
