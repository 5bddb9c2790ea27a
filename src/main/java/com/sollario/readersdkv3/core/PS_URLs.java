/*
 * Holds the server endpoints and local folder names that the reader builds its request URLs and
 * file paths from. Callers append edition GUIDs or query values to the endpoints, and join the
 * folder names under the app's files directory.
 */
package com.sollario.readersdkv3.core;

public class PS_URLs {
    /**
     * Not final, so it can be reassigned at runtime; getFullPDFLocation reads it fresh on each
     * call.
     */
    public static String EDITION_URL = "https://pages-mobile.publisher.example/zip/";

    public  static final String SEARCH_URL = "https://edition.publisher.example/html5/searchjson.aspx";
    public static final String SEARCH_URL_OLD = "https://search.publisher-pro.example/android.aspx";
    public static final String SHARE_URL = "https://edition.publisher-pro.example/launch.aspx";
    public final static String APP_SETTINGS_URL = "https://mobile.publisher.example/get_app_xml.aspx?";
    /**
     * Ends in "publicationguid=", so the caller appends a bare GUID, as redownloadEditions does.
     */
    public final static String EDITION_LIST_URL = "https://mobile.publisher.example/list_editions_android.aspx?includepubname=true&publicationguid=";
    public static final String EDITION_THUMB_INDEXURL = "https://edition.publisher-pro.example/get_image.aspx?";
    public static final String PDF_URL = "https://psp3.publisher.example/get_pdf_page.aspx";

    public static final String PDF_FILE_LOCATION = "pdf";
    public static final String PDF_PAGE_FILE_LOCATION = "pdfpage";
    public static final String FEED_FILE_LOCATION = "feeds";
    public static final String THUMBS_FILE_LOCATION = "thumbs";
}
