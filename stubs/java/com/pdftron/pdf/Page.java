/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.Page (the SDK is not served by any registry): a page
 * of a PDFDoc, with the annotations added to it kept in the page. Only what this project's code
 * uses.
 */
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.IOException;
import java.util.List;

public class Page {
    final PDFDoc mDoc;
    final PDPage mPage;

    Page(PDFDoc doc, PDPage page) {
        mDoc = doc;
        mPage = page;
    }

    public boolean isValid() {
        return mPage != null;
    }

    public double getPageWidth() throws PDFNetException {
        return mPage.getCropBox().getWidth();
    }

    public double getPageHeight() throws PDFNetException {
        return mPage.getCropBox().getHeight();
    }

    /**
     * Adds annot on top of the page's annotations. Loaders add them from several threads, so this
     * waits for the document's lock.
     */
    public void annotPushBack(Annot annot) throws PDFNetException, InterruptedException {
        mDoc.mLock.lockInterruptibly();
        try {
            List<PDAnnotation> annots = annots();
            annots.add(annot.mAnnot);
            mPage.setAnnotations(annots);
        } finally {
            mDoc.mLock.unlock();
        }
    }

    public int getNumAnnots() throws PDFNetException {
        return annots().size();
    }

    public Annot getAnnot(int index) throws PDFNetException {
        return new Annot(annots().get(index), null);
    }

    List<PDAnnotation> annots() throws PDFNetException {
        try {
            return mPage.getAnnotations();
        } catch (IOException e) {
            throw new PDFNetException("Cannot read the page's annotations", e);
        }
    }
}
