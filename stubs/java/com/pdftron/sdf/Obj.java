/*
 * Stand-in for the PDF SDK's com.pdftron.sdf.Obj (the SDK is not served by any registry): a PDF
 * object, held as a PDFBox COS object. Only what this project's code uses.
 */
package com.pdftron.sdf;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSString;

public class Obj {
    private final COSBase mObj;

    public Obj(COSBase obj) {
        mObj = obj;
    }

    /** The COS object itself, for the other parts of the stand-in. */
    public COSBase getCOSObject() {
        return mObj;
    }

    /** The value under key in this dictionary, or null when there is none. */
    public Obj findObj(String key) throws PDFNetException {
        COSBase value = dict().getDictionaryObject(key);
        return value == null ? null : new Obj(value);
    }

    public String getAsPDFText() throws PDFNetException {
        if (!(mObj instanceof COSString)) {
            throw new PDFNetException("Not a string: " + mObj);
        }
        return ((COSString) mObj).getString();
    }

    public void putRect(String key, double x1, double y1, double x2, double y2) throws PDFNetException {
        COSArray rect = new COSArray();
        for (double value : new double[] {x1, y1, x2, y2}) {
            rect.add(new COSFloat((float) value));
        }
        dict().setItem(key, rect);
    }

    public void putName(String key, String name) throws PDFNetException {
        dict().setName(key, name);
    }

    private COSDictionary dict() throws PDFNetException {
        if (!(mObj instanceof COSDictionary)) {
            throw new PDFNetException("Not a dictionary: " + mObj);
        }
        return (COSDictionary) mObj;
    }
}
