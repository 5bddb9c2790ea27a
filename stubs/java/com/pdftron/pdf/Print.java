/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.Print (the SDK is not served by any registry): hands
 * a document to Android's print service as a PDF. Only what this project's code uses.
 */
package com.pdftron.pdf;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Print {

    /** Prints doc as jobName, all its pages as they are; flags and option change nothing here. */
    public static void startPrintJob(Context context, final String jobName, PDFDoc doc, int flags, boolean option) throws Exception {
        final File file = File.createTempFile("print", ".pdf", context.getCacheDir());
        doc.save(file.getPath(), 0, null);
        ((PrintManager) context.getSystemService(Context.PRINT_SERVICE)).print(jobName, new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel, LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(jobName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel, WriteResultCallback callback) {
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    in.transferTo(out);
                    callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
                } catch (Exception e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, null);
    }
}
