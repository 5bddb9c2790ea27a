package com.sollario.mustachetest.object.config;

/**
 * A text size of the article templates: the template's {{{placeholder}}} takes mSize in points;
 * the text-size button steps it up to three times, then back to mOriginalSize.
 */
public class AppConfig_FontSetting {
    public String mPlaceholder;
    public int mSize;
    public int mOriginalSize;
    public int mStep;
}
