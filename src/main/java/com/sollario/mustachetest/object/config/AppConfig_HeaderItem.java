package com.sollario.mustachetest.object.config;

/**
 * One button of a header: its action type (close, nightmode, share, fontsize, save, search, home,
 * logo, weather), its image in the config's assets or a drawable://name, the image of its other
 * state (a saved article), and its tint.
 */
public class AppConfig_HeaderItem {
    public String mType;
    public String mImage;
    public String mChangeState;
    public int mTint;
}
