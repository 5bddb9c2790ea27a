package com.sollario.infinitypro.object;

import java.io.Serializable;

/**
 * One image of an article's gallery or one of its videos: its URL, caption and thumbnail. It is
 * kept with its article in the parcels and the bookmark file.
 */
public class Multimedia implements Serializable {
    public String url;
    public String caption;
    public String thumb;
}
