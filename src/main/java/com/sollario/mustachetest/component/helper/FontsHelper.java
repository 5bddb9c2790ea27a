package com.sollario.mustachetest.component.helper;

import android.graphics.Typeface;

import com.sollario.dynamicmenu.interfaces.helpers.IFontHelper;
import com.sollario.mustachetest.object.config.AppConfig_FontSettingNative;
import com.sollario.mustachetest.object.config.AppConfig_Fonts;

import java.util.HashMap;

/**
 * The config's native fonts by name: each name's font file in the unpacked config.
 */
public class FontsHelper implements IFontHelper {
    public HashMap<String, String> mFontsMap = new HashMap<>();

    public void loadFonts(AppConfig_Fonts fonts, String configFolder) {
        if (fonts != null) {
            for (AppConfig_FontSettingNative font : new AppConfig_FontSettingNative[]{fonts.mHeaderFonts, fonts.mMainFonts, fonts.mHeadlineFonts, fonts.mSummaryFonts, fonts.mOtherFonts}) {
                if (font != null && font.mFontName != null && font.mFontURL != null) {
                    mFontsMap.put(font.mFontName, configFolder + font.mFontURL);
                }
            }
        }
    }

    /** The named font's typeface, or null when the config has no such font. */
    @Override
    public Typeface getTypeFace(String name) {
        String path = mFontsMap.get(name);
        return path == null ? null : Typeface.createFromFile(path);
    }
}
