/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.annots.Link (the SDK is not served by any registry):
 * a link area that runs its action when tapped. Only what this project's code uses.
 */
package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Action;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

public class Link extends Annot {
    private Link(Rect rect) {
        super(new PDAnnotationLink(), rect);
    }

    public static Link create(PDFDoc doc, Rect pos, Action action) throws PDFNetException {
        Link link = new Link(pos);
        link.mAnnot.getCOSObject().setItem(COSName.A, action.getSDFObj().getCOSObject());
        return link;
    }
}
