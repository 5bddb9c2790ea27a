package com.sollario.mustachetest.object.config;

/**
 * The colours of one part of the app (Default, Header, Splash, ...); null leaves a colour unset
 * (-1 is white).
 */
public class AppConfig_ColourScheme {
    public Integer mBackgroundColour;
    public Integer mForegroundColour;
    /** The supplements' edition cards' background. */
    public int mDownloadBackgroundColor = -1;
}
