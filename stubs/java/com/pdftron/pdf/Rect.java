/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.Rect (the SDK is not served by any registry): a
 * rectangle in PDF page space. Only what this project's code uses.
 */
package com.pdftron.pdf;


import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Rect {
    private final double mX1, mY1, mX2, mY2;

    public Rect(double x1, double y1, double x2, double y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    public double getX1() {
        return mX1;
    }

    public double getY1() {
        return mY1;
    }

    public double getX2() {
        return mX2;
    }

    public double getY2() {
        return mY2;
    }

    PDRectangle toPDRectangle() {
        float left = (float) Math.min(mX1, mX2), bottom = (float) Math.min(mY1, mY2);
        return new PDRectangle(left, bottom, (float) Math.abs(mX2 - mX1), (float) Math.abs(mY2 - mY1));
    }
}
