/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.ElementWriter (the SDK is not served by any
 * registry): writes elements into a form XObject with PDFBox. Only what this project's code uses.
 */
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.Obj;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ElementWriter {
    private PDFDoc mDoc;
    private final List<Element> mElements = new ArrayList<>();

    /** Starts a form for page's document; end() returns it, for an annotation to show. */
    public void begin(Page page) throws PDFNetException {
        begin(page.mDoc);
    }

    /** Starts a form in doc; end() returns it. */
    public void begin(PDFDoc doc) throws PDFNetException {
        mDoc = doc;
        mElements.clear();
    }

    public void writeElement(Element element) throws PDFNetException {
        mElements.add(element);
    }

    /** Writes element as it is placed; the form holds no other state to keep it from. */
    public void writePlacedElement(Element element) throws PDFNetException {
        writeElement(element);
    }

    /** The form with the elements written so far; its BBox holds them all. */
    public Obj end() throws PDFNetException {
        PDAppearanceStream form = new PDAppearanceStream(mDoc.mDoc);
        form.setResources(new PDResources());
        double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
        try (PDPageContentStream content = new PDPageContentStream(mDoc.mDoc, form)) {
            for (Element element : mElements) {
                content.saveGraphicsState();
                if (element.getGState().mFillOpacity < 1) {
                    PDExtendedGraphicsState state = new PDExtendedGraphicsState();
                    state.setNonStrokingAlphaConstant((float) element.getGState().mFillOpacity);
                    content.setGraphicsStateParameters(state);
                }
                content.drawImage(element.mImage.mImage, element.mMatrix);
                content.restoreGraphicsState();
                Rect box = element.getBBox();
                x1 = Math.min(x1, box.getX1());
                y1 = Math.min(y1, box.getY1());
                x2 = Math.max(x2, box.getX2());
                y2 = Math.max(y2, box.getY2());
            }
        } catch (IOException e) {
            throw new PDFNetException("Cannot write the elements", e);
        }
        if (!mElements.isEmpty()) {
            form.setBBox(new Rect(x1, y1, x2, y2).toPDRectangle());
        }
        mElements.clear();
        return new Obj(form.getCOSObject());
    }

    public void destroy() {
        mElements.clear();
        mDoc = null;
    }
}
