/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.annots.RubberStamp (the SDK is not served by any
 * registry): a stamp that shows a given appearance. Only what this project's code uses.
 */
package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;
import com.pdftron.sdf.Obj;

import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

public class RubberStamp extends Annot {
    private RubberStamp(Rect rect) {
        super(new PDAnnotationRubberStamp(), rect);
    }

    public static RubberStamp create(PDFDoc doc, Rect pos) throws PDFNetException {
        return new RubberStamp(pos);
    }

    /** Shows appearance, a form XObject such as ElementWriter.end() makes; null removes it. */
    public void setAppearance(Obj appearance) throws PDFNetException {
        if (appearance == null) {
            mAnnot.setAppearance(null);
            return;
        }
        PDAppearanceDictionary dictionary = new PDAppearanceDictionary();
        dictionary.setNormalAppearance(new PDAppearanceStream((COSStream) appearance.getCOSObject()));
        mAnnot.setAppearance(dictionary);
    }
}
