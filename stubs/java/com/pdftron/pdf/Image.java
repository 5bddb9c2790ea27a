/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.Image (the SDK is not served by any registry): an
 * image XObject made from a bitmap by PDFBox. Only what this project's code uses.
 */
package com.pdftron.pdf;

import android.graphics.Bitmap;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.image.BufferedImage;
import java.io.IOException;

public class Image {
    final PDImageXObject mImage;

    private Image(PDImageXObject image) {
        mImage = image;
    }

    public static Image create(PDFDoc doc, Bitmap bitmap) throws PDFNetException {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        try {
            return new Image(LosslessFactory.createFromImage(doc.mDoc, image));
        } catch (IOException e) {
            throw new PDFNetException("Cannot make the image", e);
        }
    }
}
