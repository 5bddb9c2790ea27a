/*
 * Holds the fixed strings the tracking code uses: a log tag, page types, state names, values,
 * event property names and the property keys written into tracking maps. Two helpers turn a
 * sub-site name into a region value and a day/month/year string into a long date label. Every
 * constant here is a compile-time constant, so it can serve as a switch case label, as TealiumPro
 * uses them.
 */
package com.sollario.tealium.component;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TealiumProConsts {

    public static final boolean IS_DEBUG = true;
    public  static final String TEALIUM_TAG = "TealiumPro";
    public static final String SITE_NAME = "the sun classic android app";
    public static final String CALL_TYPE_EVENT = "event";
    public static final String CALL_TYPE_VIEW = "view";

    /**
     * A non-static inner class may declare static fields only when they are constant variables,
     * which every field in these nested classes is; none of them needs an instance to be read.
     */
    public class PageType
    {
        public static final String TYPE_LOGIN = "login";
        public static final String TYPE_INTRO = "intro screen";
        public static final String TYPE_HOME = "homepage";
        public static final String TYPE_ZONES = "edition type selection";
        public static final String TYPE_READER = "edition content page";
        public static final String TYPE_LOGIN_WINDOW = "access option page";
        public static final String TYPE_LOGIN_FORGOT_PASSWORD = "forgotten password";
    }

    public class States
    {
        public static final String LOGIN = "login";
        public static final String LOGIN_FAILED = "login failed";
        public static final String PAGE = "page";
        public static final String EDITION_STARTING_PAGE = "edition starting page";
        public static final String EDITION_SELECTION = "edition selection";
        public static final String EDITION_SELECTION_PAGE = "edition selection page";
        public static final String EDITION_TYPE_SELECTION = "edition type selection page";
        public static final String FORGOTTENPW_EMAIL = "forgotten password:enter email";
        public static final String FORGOTTENPW_SUBMITTED = "forgotten password:email submitted";
    }

    public class Values
    {
        public static final String ORIENTATION_PORTRAIT = "portrait";
        public static final String ORIENTATION_LANDSCAPE = "landscape";
        public static final String CLICK = "click";

        public static final String HOMEPAGE = "homepage";
        public static final String ENGLAND = "england";
        public static final String SCOTLAND = "scotland";
        public static final String IRELAND = "ireland";
        public static final String NAVIGATION = "navigation";
        public static final String ENGAGEMENT = "engagement";
        public static final String DOWNLOAD = "download";
        public static final String DOWNLOAD_MANUAL = "manual download";
        public static final String DOWNLOAD_AUTOMATIC = "automatic download";
        public static final String DOWNLOAD_COMPLETE = "download complete";

        public static final String INFO_NAVIGATION = "info and navigation";
        public static final String LAUNCH_LOGIN = "launch and login";
        public static final String STATE_LAUNCH_LOGIN = "app launch and login";
        public static final String STATE_EDITION_TYPE_SELECTION = "edition type : selection";
        public static final String STATE_EDITION_CONTENT_PAGE = "edition content page";


        public static final String SECTIONS_PANEL_EXPOSE = "sections panel:expose:";
        public static final String SECTIONS_PANEL_SELECTION = "stories panel : selection : page";
        public static final String SECTIONS_PANEL_HIDE = "sections panel:hide:";

        public static final String EDITION_SELECTION = "edition selection";
        public static final String SUN_EDITION = "sun edition";
        public static final String SUN_EDITION_OPEN = "sun edition:open:";
        public static final String SUN_EDITION_DELETE = "sun edition:delete:";

        public static final String EDITION_TYPE_SELECTION = "edition type:selection";
        public static final String EDITIONS_ICON = "editions icon";
        public static final String ADDITIONAL_CONTENT_PANEL_EXPOSE = "additional content panel:page <n>:expose";
        public static final String ADDITIONAL_CONTENT_PANEL_SELECTION = "additional content panel:page <n>:selection:";

        public static final String SETTINGS_PANEL_SELECTION = "settings panel : selection : ";
        public static final String SETTINGS_OPEN_MAIN_PANEL = "settings:open main panel";
        public static final String SETTINGS_CLOSE_MAIN_PANEL = "settings:close main panel";

        public static final String SETTINGS_OPEN_SUB = "settings:open";
        public static final String SETTINGS_CLOSE_SUB = "settings:close";
        public static final String DELETE_MODE_ENABLED = "delete mode:enabled";
        public static final String DELETE_MODE_DISABLED = "delete mode:disabled";
        public static final String STORIES_PANEL_SELECTION = "stories panel:selection:page:";
        public static final String STORIES_PANEL_EXPOSE = "stories panel:expose:";
        public static final String STORIES_PANEL_HIDE = "stories panel:hide:";

    }

    public class EventProperties
    {
        public static final String EVENT_LOGOUT_START = "logout : start";
        public static final String EVENT_LOGOUT_CONFIRMED = "logout : confirmation";
        public static final String EVENT_LOGOUT_ABORTED = "logout : abort";
        public static final String ENGAGEMENT_NAME = "event_engagement_name";
        public static final String ENGAGEMENT_ACTION = "event_engagement_action";
        public static final String ENGAGEMENT_BROWSING_METHOD = "event_engagement_browsing_method";
        public static final String NAVIGATION_NAME = "event_navigation_name";
        public static final String NAVIGATION_ACTION = "event_navigation_action";
        public static final String NAVIGATION_BROWSING_METHOD = "event_navigation_browsing_method";
        public static final String DOWNLOAD_NAME = "event_download_name";
        public static final String DOWNLOAD_ACTION = "event_download_action";
        public static final String DOWNLOAD_TYPE = "event_download_type";

    }

    /**
     * Keys for the maps TealiumPro builds. PAGE_NAME, PAGE_TYPE and PAGE_SECTION are the only keys
     * whose values it keeps between calls.
     */
    public class NamedProperties {
        public static final String APP_VERSION = "app_version";
        public static final String DEVICE = "device";
        public static final String ORIENTATION = "orientation";
        public static final String CONNECTION_TYPE = "connection_type";

        public static final String CALL_TYPE = "call_type";
        public static final String CUSTOMER_ID = "customer_id";
        public static final String CUSTOMER_TYPE = "customer_type";

        public static final String PAGE_SITE_REGION = "page_site_region";
        public static final String PAGE_SECTION = "page_section";
        public static final String PAGE_NAME = "page_name";
        public static final String PAGE_SITE_NAME = "page_site_name";
        public static final String PAGE_NUMBER = "page_number";
        public static final String PAGE_TYPE = "page_type";
        public static final String ARTICLE_PARENT_NAME = "article_parent_name";

        /**
         * The three PREV_ keys double as placeholder values that TealiumPro matches and replaces,
         * so changing one of these strings changes both the key written and the placeholder it
         * looks for.
         */
        public static final String PREV_PAGE_NAME = "previous_page_name";
        public static final String PREV_PAGE_SECTION = "previous_page_section";
        public static final String PREV_PAGE_TYPE = "previous_page_type";

    }

    /**
     * Matches the sub-site name without regard to case: "The Irish Sun" gives "ireland", "THE
     * SCOTTISH SUN" gives "scotland", and any other name gives "england". The name must not be
     * null, since toLowerCase is called on it without a check, and the exception is not caught
     * here.
     */
    public static String getCurrentRegion(String mSubSite)
    {
        switch (mSubSite.toLowerCase(Locale.ENGLISH)) {
            case "the irish sun":
                return Values.IRELAND;
            case "the scottish sun":
                return Values.SCOTLAND;
            default:
                return  Values.ENGLAND;
        }
    }

    /**
     * Turns a day/month/year string, day first, into the full weekday name, a two-digit day, the
     * short month name and a four-digit year. Both formats use the device's default locale, so the
     * weekday and month names follow the device language. Parsing is lenient, so a day past the
     * month's end rolls into the next month, and text after the date is ignored.
     */
    public static String getArticleParentName(String browseableDate) {

        try{
            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
            Date date = format1.parse(browseableDate);
            SimpleDateFormat format2 = new SimpleDateFormat("EEEE, dd MMM yyyy");
            return format2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any parse failure, including null input, which parse rejects with an
        // exception that the catch above logs.
        return null;
    }
}
