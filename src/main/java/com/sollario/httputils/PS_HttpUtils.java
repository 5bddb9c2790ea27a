package com.sollario.httputils;

public class PS_HttpUtils {

    /**
     * The URL without its dots and slashes, the base of its cache file's name.
     */
    public static String normalizeUrl(String url) {
        url = url.replace(".", "");
        url = url.replace("/", "");
        return url;
    }
}
