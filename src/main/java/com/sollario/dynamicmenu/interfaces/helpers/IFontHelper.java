/*
 * Looks up the Typeface for a font name, such as IMenuFont's name.
 */
package com.sollario.dynamicmenu.interfaces.helpers;

import android.graphics.Typeface;

public interface IFontHelper {
    Typeface getTypeFace(String name);
}
