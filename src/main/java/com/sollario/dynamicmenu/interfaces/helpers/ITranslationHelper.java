/*
 * Maps a source string to its translated text for display.
 */
package com.sollario.dynamicmenu.interfaces.helpers;

public interface ITranslationHelper {
    String getTranslatedString(String source);
}
