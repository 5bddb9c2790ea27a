/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.Element (the SDK is not served by any registry): an
 * image placed by a matrix, to be written by ElementWriter. Only what this project's code uses.
 */
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.util.Matrix;

import java.awt.geom.Rectangle2D;

public class Element {
    final Image mImage;
    final Matrix mMatrix;
    private final GState mGState = new GState();

    Element(Image image, Matrix matrix) {
        mImage = image;
        mMatrix = matrix;
    }

    /** Where the matrix puts the image's unit square. */
    public Rect getBBox() throws PDFNetException {
        Rectangle2D box = mMatrix.createAffineTransform().createTransformedShape(new Rectangle2D.Double(0, 0, 1, 1)).getBounds2D();
        return new Rect(box.getMinX(), box.getMinY(), box.getMaxX(), box.getMaxY());
    }

    public GState getGState() throws PDFNetException {
        return mGState;
    }
}
