/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.Action (the SDK is not served by any registry): a PDF
 * action dictionary. Only what this project's code uses.
 */
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.Obj;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

public class Action {
    public static final int e_URI = 5;

    private final Obj mObj;

    public Action(Obj obj) {
        mObj = obj;
    }

    /** An action that opens uri. */
    public static Action createURI(PDFDoc doc, String uri) throws PDFNetException {
        COSDictionary action = new COSDictionary();
        action.setName(COSName.TYPE, "Action");
        action.setItem(COSName.S, COSName.URI);
        action.setString(COSName.URI, uri);
        return new Action(new Obj(action));
    }

    /** e_URI for a URI action; -1 for any other kind. */
    public int getType() throws PDFNetException {
        COSBase kind = ((COSDictionary) mObj.getCOSObject()).getDictionaryObject(COSName.S);
        return COSName.URI.equals(kind) ? e_URI : -1;
    }

    public Obj getSDFObj() throws PDFNetException {
        return mObj;
    }
}
