/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.ElementBuilder (the SDK is not served by any
 * registry): makes image elements. Only what this project's code uses.
 */
package com.pdftron.pdf;

import com.pdftron.common.Matrix2D;
import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.util.Matrix;

public class ElementBuilder {
    /** The image stretched over the box of width by height whose lower left corner is x, y. */
    public Element createImage(Image image, double x, double y, double width, double height) throws PDFNetException {
        return new Element(image, new Matrix((float) width, 0, 0, (float) height, (float) x, (float) y));
    }

    /** The image's unit square mapped by matrix. */
    public Element createImage(Image image, Matrix2D matrix) throws PDFNetException {
        return new Element(image, matrix.getMatrix());
    }

    /** Nothing is held outside Java, so there is nothing to free. */
    public void destroy() {
    }
}
