/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.PDFNet (the SDK is not served by any registry): its
 * start-up. It knows no licence key, so it runs as the unlicensed SDK does, in demo mode. Only what
 * this project's code uses.
 */
package com.pdftron.pdf;

import android.content.Context;
import android.util.Log;

import com.pdftron.common.PDFNetException;

public class PDFNet {
    private static final String TAG = "PDFNet";

    private static boolean sInitialized;
    // Views mark their pages as demo pages while this is set
    static boolean sDemoMode;

    public static boolean hasBeenInitialized() throws PDFNetException {
        return sInitialized;
    }

    /** Starts the SDK with licenseKey; with no key it knows of, it starts in demo mode. */
    public static void initialize(Context context, int resourceId, String licenseKey) throws PDFNetException {
        sInitialized = true;
        sDemoMode = true;
        Log.w(TAG, "No valid license key (\"" + licenseKey + "\"): PDFNet runs in demo mode");
    }

    /** There is no renderer here, so no rendered pages to cache. */
    public static void setViewerCache(long maxCacheSize, boolean onDisk) throws PDFNetException {
    }

    /** The version of the PDF library behind this stand-in (PDFBox). */
    public static String getVersion() {
        return org.apache.pdfbox.util.Version.getVersion();
    }
}
