package com.sollario.mustachetest.object.config;

/**
 * The font of one kind of native text (header, main, headline, summary, other): its file in the
 * config zip (mFontURL, below config), name, size and colour; the text-size button steps the
 * size as AppConfig_FontSetting's.
 */
public class AppConfig_FontSettingNative {
    public String mFontName;
    public String mFontURL;
    public int mFontSize;
    public int mOriginalFontSize;
    public int mFontColor;
    public int mStep;
}
