/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.annots.Markup (the SDK is not served by any
 * registry): what Square and Circle share. Only what this project's code uses.
 */
package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.ColorPt;
import com.pdftron.pdf.Rect;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle;

public class Markup extends Annot {
    Markup(PDAnnotationSquareCircle annot, Rect rect) {
        super(annot, rect);
    }

    public void setInteriorColor(ColorPt color, int numComps) throws PDFNetException {
        ((PDAnnotationSquareCircle) mAnnot).setInteriorColor(toPDColor(color, numComps));
    }

    public void setOpacity(double opacity) throws PDFNetException {
        ((PDAnnotationMarkup) mAnnot).setConstantOpacity((float) opacity);
    }
}
