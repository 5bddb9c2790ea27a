/*
 * Holds shared constants: a mutable debug switch, preview string values, integer request and
 * result codes, popover origin labels, argument and bundle key names, and download-type names.
 * These are grouped into nested classes and read as Consts.Group.NAME.
 */
package com.sollario.readersdk.components;

public class Consts {

    /**
     * PopoverDownloader checks this before each of its Log calls, so setting it to true at runtime
     * turns that logging on. It is not final, so any code may flip it.
     */
    public static boolean isDebug = false;

    public static final String PDF_PREVIEW = "preview";
    public static final String PDF_PREVIEW_ALT = "image";

    /**
     * The nested classes hold only compile-time constants, so they are never instantiated and need
     * no enclosing Consts instance to be read.
     */
    public class Requests {
        public static final int REQUEST_INTERNAL_URI = 785;
    }

    public class PopoverOrigins {
        public static final String POPOVERORIGIN_CLICK = "Article Click";
        public static final String POPOVERORIGIN_NEXT = "Next Article";
        public static final String POPOVERORIGIN_PREVIOUS = "Previous Article";
    }

    public class ReaderRelated {

        /**
         * The integer result codes in this group differ from one another and from
         * REQUEST_INTERNAL_URI, so a returned code matches exactly one constant.
         */
        public static final int BOOKMARK_RESULT = 1990;

        public static final int PAGES_RESULT = 1989;
        public static final int SEARCH_RESULT = 1988;
        public static final String ARGS_ISFROMSEARCH = "isfromsearch";

        public static final int ARCHIVE_RESULT = 1987;

        public static final int SAVED_RESULT = 1985;

        public static final int SECTIONS = 2000;

        public static final String ARGS_EDITION_PAGE = "editionPage";
        public static final String ARGS_EDITION = "edition";

        /**
         * The key strings must be spelled and cased exactly the same wherever a Bundle is written
         * and wherever it is read, because a mismatch silently yields no value.
         */
        public static final String READER_BUNDLE_PUBNAME = "PUBLICATIONNAME";
        public static final String READER_BUNDLE_ENAME = "EDITIONNAME";
        public static final String READER_BUNDLE_PAGENUM = "PAGENUMBER";
        public static final String READER_BUNDLE_PAGECOUNT = "pageCount";
        public static final String READER_BUNDLE_PUBGUID = "PUBLICATIONGUID";
        public static final String READER_BUNDLE_EGUID = "eGuid";
        public static final String READER_BUNDLE_EDATE = "editionDate";
        public static final String READER_BUNDLE_SECTIONS = "sections";
        public static final String READER_BUNDLE_SAVED_PAGE = "savedPage";

    }

    public class DownloadDatabase {
        public static final String BACKUPDL_FILECOUNT = "backupDLFileCount";
        public static final String DOWNLOADTYPE_BACKUP = "backup";
        public static final String DOWNLOADTYPE_MANAGER = "downloadmanager";

    }
}
