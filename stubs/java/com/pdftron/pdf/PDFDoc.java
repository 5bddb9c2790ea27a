/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.PDFDoc (the SDK is not served by any registry): a PDF
 * document, parsed, decrypted and saved by PDFBox. Only what this project's code uses.
 */
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.locks.ReentrantLock;

public class PDFDoc {
    // The file's bytes are kept so that an encrypted file can be opened again with its password
    private byte[] mBytes;
    private String mFileName = "";
    private boolean mEncrypted;
    // Null while an encrypted file waits for its password
    PDDocument mDoc;
    final ReentrantLock mLock = new ReentrantLock();

    /** A new document with no pages. */
    public PDFDoc() {
        mDoc = new PDDocument();
    }

    public PDFDoc(String path) throws PDFNetException {
        try {
            mFileName = new File(path).getName();
            open(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            throw new PDFNetException("Cannot read " + path, e);
        }
    }

    public PDFDoc(InputStream stream) throws PDFNetException {
        try {
            open(stream.readAllBytes());
        } catch (IOException e) {
            throw new PDFNetException("Cannot read the PDF stream", e);
        }
    }

    /** Opens with the empty password, which a file encrypted for its owner only accepts. */
    private void open(byte[] bytes) throws IOException {
        mBytes = bytes;
        try {
            mDoc = Loader.loadPDF(bytes);
            mEncrypted = mDoc.isEncrypted();
        } catch (InvalidPasswordException e) {
            mEncrypted = true;
        }
    }

    public boolean isEncrypted() throws PDFNetException {
        return mEncrypted;
    }

    /** Opens the encrypted file with password; false, and nothing opened, when it is wrong. */
    public boolean initStdSecurityHandler(String password) throws PDFNetException {
        if (mBytes == null) {
            return !mEncrypted;
        }
        try {
            PDDocument opened = Loader.loadPDF(mBytes, password);
            if (mDoc != null) {
                mDoc.close();
            }
            mDoc = opened;
            return true;
        } catch (InvalidPasswordException e) {
            return false;
        } catch (IOException e) {
            throw new PDFNetException("Cannot open the PDF", e);
        }
    }

    /** True when the file is open: opening it already tried the empty password. */
    public boolean initSecurityHandler() throws PDFNetException {
        return mDoc != null;
    }

    /** The document's object store; in this stand-in the document holds its own objects. */
    public PDFDoc getSDFDoc() {
        return this;
    }

    public int getPageCount() throws PDFNetException {
        return doc().getNumberOfPages();
    }

    /** Page pageNumber (from 1), or null when there is no such page. */
    public Page getPage(int pageNumber) throws PDFNetException {
        if (pageNumber < 1 || pageNumber > getPageCount()) {
            return null;
        }
        return new Page(this, doc().getPage(pageNumber - 1));
    }

    /** A new page of US Letter size, not yet in the document. */
    public Page pageCreate() throws PDFNetException {
        return new Page(this, new PDPage());
    }

    public void pagePushBack(Page page) throws PDFNetException {
        try {
            doc().importPage(page.mPage);
        } catch (IOException e) {
            throw new PDFNetException("Cannot copy the page", e);
        }
    }

    /**
     * Copies pages startPage to endPage of src so that insertPosition pages of this document stay
     * before them (0 puts them first; past the end appends them).
     */
    public void insertPages(int insertPosition, PDFDoc src, int startPage, int endPage, int flags, Object progress) throws PDFNetException {
        PDPageTree pages = doc().getPages();
        int next = Math.max(insertPosition, 0);
        try {
            for (int i = startPage; i <= endPage; i++) {
                // The copy is appended, then moved in front of the page that follows it
                PDPage page = doc().importPage(src.doc().getPage(i - 1));
                if (next < pages.getCount() - 1) {
                    pages.remove(page);
                    pages.insertBefore(page, pages.get(next));
                }
                next++;
            }
        } catch (IOException e) {
            throw new PDFNetException("Cannot copy the pages", e);
        }
    }

    public void save(String path, long flags, Object progress) throws PDFNetException {
        try {
            doc().save(new File(path));
        } catch (IOException e) {
            throw new PDFNetException("Cannot save " + path, e);
        }
    }

    public void close() throws PDFNetException {
        try {
            if (mDoc != null) {
                mDoc.close();
            }
        } catch (IOException e) {
            throw new PDFNetException("Cannot close the PDF", e);
        }
    }

    public void lock() throws PDFNetException {
        mLock.lock();
    }

    public boolean tryLock() throws PDFNetException {
        return mLock.tryLock();
    }

    public void unlock() throws PDFNetException {
        if (!mLock.isHeldByCurrentThread()) {
            throw new PDFNetException("The document is not locked by this thread");
        }
        mLock.unlock();
    }

    /** The document's title, or its file name when it has none. */
    String getName() {
        String title = mDoc == null ? null : mDoc.getDocumentInformation().getTitle();
        return title != null && !title.isEmpty() ? title : mFileName;
    }

    private PDDocument doc() throws PDFNetException {
        if (mDoc == null) {
            throw new PDFNetException("The document is encrypted and its password has not been given");
        }
        return mDoc;
    }
}
