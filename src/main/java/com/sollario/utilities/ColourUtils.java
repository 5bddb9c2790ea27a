/*
 * Converts colours to and from packed ARGB ints: it parses CSS-style rgb()/rgba() text, inverts
 * the colour channels and scales brightness, and both transforms keep the alpha unchanged.
 */
package com.sollario.utilities;

import android.graphics.Color;

public class ColourUtils {

    /**
     * Parses "rgb(r,g,b)" or "rgba(r,g,b,a)", where a is 0 to 1. Anything else gives 0
     * (transparent).
     */
    public static int convertRgbToColour(String rgb) {
        try {
            // Takes the text between the first '(' and the last ')', so "rgba(10, 20, 30, 0.5)"
            // yields "10, 20, 30, 0.5"; null input, a missing ')' or fewer than three parts throws
            // and lands in the catch.
            String inner = rgb.substring(rgb.indexOf('(') + 1, rgb.lastIndexOf(')'));
            String[] parts = inner.split(",");
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            // An alpha of 0.5 becomes round(127.5) = 128; with no fourth part the colour is
            // opaque.
            int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            return Color.argb(a, r, g, b);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getInvertedColour(int colour) {
        // Each colour channel is mirrored around 255, so 0xFF102030 becomes 0xFFEFDFCF.
        return Color.argb(Color.alpha(colour), 255 - Color.red(colour), 255 - Color.green(colour), 255 - Color.blue(colour));
    }

    /**
     * Scales each channel by factor (below 1 darkens), keeping the alpha.
     */
    public static int manipulateColor(int colour, float factor) {
        // Results are rounded and capped, so a factor of 1.2 on a red of 230 gives 276, which
        // becomes 255.
        return Color.argb(Color.alpha(colour),
                Math.min(Math.round(Color.red(colour) * factor), 255),
                Math.min(Math.round(Color.green(colour) * factor), 255),
                Math.min(Math.round(Color.blue(colour) * factor), 255));
    }
}
