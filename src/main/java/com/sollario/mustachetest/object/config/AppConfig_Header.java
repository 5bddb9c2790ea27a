package com.sollario.mustachetest.object.config;

import java.util.ArrayList;

/**
 * The header of a kind of screen (the config's headers by type: Default, articles, favourites,
 * ...): its height in dp, colours and buttons, left to right.
 */
public class AppConfig_Header {
    public int mHeight;
    public int mBackgroundColour;
    public int mKeyLineColour;
    public ArrayList<AppConfig_HeaderItem> mItems;
}
