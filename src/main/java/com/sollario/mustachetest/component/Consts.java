/*
 * Gathers the string keys, display names, flags and integer request codes shared across the app
 * into static fields, grouped further into nested classes for adverts, reader state, navigation
 * commands, analytics providers and upgrade checks. Nothing here runs logic: code elsewhere
 * compares strings against these values or passes the integers around. A changed value therefore
 * silently stops matching any data or result that still uses the old one.
 */
package com.sollario.mustachetest.component;

import android.graphics.Color;

public class Consts {
    /**
     * The only top-level field without final, so code can reassign this colour at run time and
     * every later reader sees the new value.
     */
    public static int VERSION_COLOR = Color.GRAY;

    /**
     * Final boolean constants are copied into the code that reads them, so flipping one only takes
     * effect in classes built against the new value.
     */
    public static final boolean isDebug = false;
    public static final boolean isDebugTranslations = false;

    public static final boolean isTestPurchases = false;
    public static final String VERSION_APP = "app-version";
    public static final String VERSION_DEV = "dev-version";

    public static final String HOME = "Home";
    public static final String SECTIONS = "Sections";
    public static final String ARTICLES = "Articles";
    public static final String SECTION_ARTICLES = "SectionArticles";
    public static final String DEFAULT = "Default";
    /**
     * Holds the same text as SECTIONS, so an equals comparison cannot tell a default zone from an
     * explicit Sections one.
     */
    public static final String DEFAULT_ZONE = "Sections";
    public static final String JSON_LAST_UPDATED = "Last_Updated";

    public static final String TEMPLATE_SATURN = "Saturn";
    public static final String TEMPLATE_NEPTUNE = "Neptune";
    /**
     * The stored string is "LaLib", not the word in the constant's name, so data must carry that
     * exact text to match.
     */
    public static final String TEMPLATE_PLUTO = "LaLib";

    public static final String BUNDLE_META = "metaObj";
    public static final String BUNDLE_ARTICLE = "article";
    public static final String BUNDLE_SECTION = "section";

    public static final String AD_ARTICLE = "Article";

    public static final String SETTINGS_PUSH_TOKEN = "push-token";

    /**
     * Request codes are matched by value alone, and their declaration order is not numeric: 1008
     * is declared after 1012, for example.
     */
    public static final int REQUEST_PERMISSION_PUSH = 190;
    public static final int REQUEST_PERMISSION_ACCOUNTS = 191;
    public static final int USER_CHOSE_ACCOUNT = 192;
    public static final int REQUEST_LOGIN_FOR_APP = 1009;
    public static final int REQUEST_LOGIN_FOR_ARTICLES = 1010;
    public static final int REQUEST_LOGIN_FOR_LOGOUT = 1011;
    public static final int REQUEST_SUBSCRIPTIONS_PURCHASE = 1012;
    public static final int REQUEST_LOGIN_FOR_READER = 1008;
    public static final int REQUEST_LOGIN_FOR_COMMENTS = 1014;
    public static final int REQUEST_LOGIN_FOR_FACEBOOK_COMMENTS = 1015;
    public static final int REQUEST_SUBSCRIPTIONS_WINDOW = 1016;
    public static final int REQUEST_DATA_CAPTURE_FORM = 1016;
    public static final int REQUEST_CUSTOM_LAUNCHER = 1017;
    public static final int REQUEST_LOGIN_FOR_SUPPLEMENTS = 1018;
    public static final int REQUEST_HELP_SCREEN = 1019;
    public static final int REQUEST_GDPR_DIALOG = 1020;

    public static final String FLAG_TERMS_ACCEPTED = "acceptedTermsAndConditions";
    public static final String FLAG_SHOWN_DATA_CAPTURE_FORM = "shownDataCaptureForm";
    public static final String FLAG_SHOWN_HELP = "shownHelpForm";
    public static final String FLAG_NIGHTMODE = "isNightMode";
    public static final String FLAG_SAVED_USERID = "savedUserID";

    public static final String GDPR_DIALOG_RESPONSE = "GDPR_dialog_response";

    public static final String PREFS_KEY_ALREADY_SHOWN_HELP = "PREFS_KEY_ALREADY_SHOWN_HELP";

    public static final String ARGS_PAYMENTS_SINGLEEDITION = "singleedition";

    /**
     * Key strings for text-size steps, one per text role, kept as separate keys so each role's
     * step can be read and written on its own.
     */
    public static final String ARGS_HEADLINE_TEXT_STEP = "currentHeadlineTextSize";
    public static final String ARGS_ARTICLE_TEXT_STEP = "currentTextSize";
    public static final String ARGS_MAIN_TEXT_STEP = "currentMainTextSize";
    public static final String ARGS_HEADER_TEXT_STEP = "currentHeaderTextSize";
    public static final String ARGS_SUMMARY_TEXT_STEP = "currentSummaryTextSize";
    public static final String ARGS_OTHER_TEXT_STEP = "currentOtherTextSize";

    public static final String FEED_DIR = "feeds";
    public static final String FILE_ZONE_PREFIX = "zoneFile_";

    public static final String DRAWABLE = "drawable://";
    public static final String USER_PREFS = "userPreferences";

    /**
     * Although not static, this nested class can hold these fields because each is a compile-time
     * constant. Callers read them as Consts.Adverts.BANNER without creating any instance.
     */
    public class Adverts {
        public static final String BANNER = "Banner";
        public static final String MPU = "mpu";
        public static final String INTERSTITIAL = "Interstitial";
        public static final String INTERSTITIAL_SECTIONS = "SectionInterstitial";
        public static final String INTERSTITIAL_ARTICLES = "ArticleInterstitial";
        public static final String READER = "Reader";
        public static final String READER_POPUPS = "ReaderPopups";
    }

    public class ReaderRelated {
        public static final String KEYS_ARTICLE_POPUP_TEXT_SIZE_STEP = "articlePopupTextSizeStep";
        public static final String PAGEGROUP_ISDOUBLE = "pagegroup_isdouble";
        public static final String PAGEGROUP_READERPAGES = "pagegroup_readerpages";
    }

    /**
     * Command strings matched by exact text, so case matters and "settings" and "openSettings" are
     * separate commands.
     */
    public class Navigation {
        public static final String NAV_SETTINGS = "settings";
        public static final String NAV_OPENMENU = "openmenu";
        public static final String NAV_SEARCH = "search";
        public static final String NAV_REFRESH = "refresh";
        public static final String NAV_CLOSE = "close";
        public static final String NAV_WEATHER = "weather";
        public static final String NAV_LOGO = "logo";
        public static final String NAV_FEEDBACK = "feedback";
        public static final String NAV_SAVE = "save";
        public static final String NAV_BOOKMARKS = "bookmarks";
        public static final String NAV_DOWNLOADS = "downloads";
        public static final String NAV_SHARE = "share";
        public static final String NAV_EPAPER = "epaper";
        public static final String NAV_READER_BOOKMARKS = "readerbookmarks";
        public static final String NAV_READER_SEARCH = "readersearch";
        public static final String NAV_OPENURL = "openurl";
        public static final String NAV_OPEN_SETTINGS = "openSettings";
    }

    /**
     * Provider identifiers as text. Several values are longer than the constant names, so compare
     * against the value, not the field name.
     */
    public class Analytics {
        public static final String CXENSE = "CXense";
        public static final String FIREBASE = "FirebaseAnalytics";
        public static final String ATI = "ATInternet";
        public static final String OMNITURE = "Omniture";
        public static final String FB = "Facebook";
        public static final String GA = "GoogleAnalytics";
        public static final String TEALIUM = "Tealium";
        public static final String NETMETRIX = "Netmetrix";
        public static final String COMSCORE = "Comscore";
        public static final String SPRING = "Spring";
    }

    public class UpgradeSP{
        public static final String MOBADINITCHECK = "mobileadInitCheck";
    }
}
