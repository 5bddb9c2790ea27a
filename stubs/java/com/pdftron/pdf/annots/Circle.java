/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.annots.Circle (the SDK is not served by any
 * registry): an ellipse drawn over the page. Only what this project's code uses.
 */
package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationCircle;

public class Circle extends Markup {
    private Circle(Rect rect) {
        super(new PDAnnotationCircle(), rect);
    }

    public static Circle create(PDFDoc doc, Rect pos) throws PDFNetException {
        return new Circle(pos);
    }
}
