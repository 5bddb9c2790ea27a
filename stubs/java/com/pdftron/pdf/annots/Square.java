/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.annots.Square (the SDK is not served by any
 * registry): a rectangle drawn over the page. Only what this project's code uses.
 */
package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;

public class Square extends Markup {
    private Square(Rect rect) {
        super(new PDAnnotationSquare(), rect);
    }

    public static Square create(PDFDoc doc, Rect pos) throws PDFNetException {
        return new Square(pos);
    }
}
