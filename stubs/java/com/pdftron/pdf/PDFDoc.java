/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.PDFDoc (the SDK is not served by any registry).
 * Only what this project's code uses.
 */
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

public class PDFDoc {
    private boolean mEncrypted;
    private String mPassword;

    public boolean isEncrypted() throws PDFNetException {
        return mEncrypted;
    }

    public boolean initStdSecurityHandler(String password) throws PDFNetException {
        mPassword = password;
        return true;
    }
}
