/*
 * Stand-in for the PDF SDK's com.pdftron.common.PDFNetException (the SDK is not served by any
 * registry). Only what this project's code uses.
 */
package com.pdftron.common;

public class PDFNetException extends Exception {
    public PDFNetException(String message) {
        super(message);
    }

    public PDFNetException(String message, Throwable cause) {
        super(message, cause);
    }
}
