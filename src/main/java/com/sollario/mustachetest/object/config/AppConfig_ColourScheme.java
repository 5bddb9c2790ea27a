package com.sollario.mustachetest.object.config;

/**
 * The colours of one part of the app (Default, Header, Splash, ...); -1 leaves a colour unset.
 */
public class AppConfig_ColourScheme {
    public int mBackgroundColour = -1;
    public int mForegroundColour = -1;
    /** The supplements' edition cards' background. */
    public int mDownloadBackgroundColor = -1;
}
