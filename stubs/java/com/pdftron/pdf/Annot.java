/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.Annot (the SDK is not served by any registry): an
 * annotation, held as a PDFBox annotation. Only what this project's code uses.
 */
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.Obj;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

public class Annot {
    protected final PDAnnotation mAnnot;

    /** Wraps annot, placed at rect when rect is given. */
    protected Annot(PDAnnotation annot, Rect rect) {
        mAnnot = annot;
        if (rect != null) {
            annot.setRectangle(rect.toPDRectangle());
        }
    }

    public boolean isValid() throws PDFNetException {
        return mAnnot.getRectangle() != null;
    }

    public Obj getSDFObj() throws PDFNetException {
        return new Obj(mAnnot.getCOSObject());
    }

    public BorderStyle getBorderStyle() throws PDFNetException {
        COSBase bs = mAnnot.getCOSObject().getDictionaryObject(COSName.BS);
        return new BorderStyle(bs instanceof COSDictionary ? new PDBorderStyleDictionary((COSDictionary) bs) : new PDBorderStyleDictionary());
    }

    public void setBorderStyle(BorderStyle bs) throws PDFNetException {
        mAnnot.getCOSObject().setItem(COSName.BS, bs.mStyle);
    }

    /** The outline colour; only RGB colours (3 components) are kept. */
    public void setColor(ColorPt color, int numComps) throws PDFNetException {
        mAnnot.setColor(toPDColor(color, numComps));
    }

    protected static PDColor toPDColor(ColorPt color, int numComps) throws PDFNetException {
        if (numComps != 3) {
            throw new PDFNetException("Only RGB colours are kept, not " + numComps + " components");
        }
        return new PDColor(color.mComponents, PDDeviceRGB.INSTANCE);
    }

    public static class BorderStyle {
        final PDBorderStyleDictionary mStyle;

        BorderStyle(PDBorderStyleDictionary style) {
            mStyle = style;
        }

        public void setWidth(double width) throws PDFNetException {
            mStyle.setWidth((float) width);
        }
    }
}
