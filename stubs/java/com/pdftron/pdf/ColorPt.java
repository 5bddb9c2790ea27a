/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.ColorPt (the SDK is not served by any registry): a
 * colour of components from 0 to 1. Only what this project's code uses.
 */
package com.pdftron.pdf;


public class ColorPt {
    final float[] mComponents;

    public ColorPt(double x, double y, double z) {
        mComponents = new float[] {(float) x, (float) y, (float) z};
    }
}
