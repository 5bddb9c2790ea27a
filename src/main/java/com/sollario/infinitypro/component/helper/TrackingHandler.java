/*
 * Turns screen actions into analytics hits. Each public track method picks a config key and
 * chooses between a page view and an event. The shared track() then builds the parameter map and
 * hands a fresh copy to each Google Analytics or Firebase system in the inherited mTrackingSystems
 * list. mSectionApp is state shared across calls: trackSection sets it, and every later hit built
 * by track() carries it. The constructor fills the tracker list through the overridable
 * loadDefaultTrackers, so trackers are in place before any track method can run. The methods near
 * the end have empty bodies here, or only store a field, and send nothing.
 */
package com.sollario.infinitypro.component.helper;

import android.app.Activity;

import com.sollario.firebaseanalytics.FirebaseTrackingSystem;
import com.sollario.googleanalytics.GAnalyticsTrackingSystem;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Puzzle;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.SectionPage;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.InfinityReaderSection;
import com.sollario.readersdk.components.objects.Popover;
import com.sollario.tracking.component.CoreTrackConsts.ConfigKeys;
import com.sollario.tracking.component.CoreTrackConsts.Labels;
import com.sollario.tracking.component.TrackingSystem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's tracking systems (the tracking package's holder) and its tracking events, one method
 * for each place that the screens report. Its own trackers are the default ones: Google Analytics
 * from the app's ga_config.json. Each event goes to Google Analytics and Firebase under its
 * config key with its %TOKEN% values; their configs say which keys they send. A subclass
 * (mustachetest's MixedTrackingHelper) loads its own trackers and sends some events on to them.
 */
public class TrackingHandler extends com.sollario.tracking.TrackingHandler {
    /** The news app's section on screen, the events' %APP_SECTION%; the reader's (its publication), for a subclass. */
    public String mSectionApp, mSectionReader;

    public TrackingHandler(InfinityProApplication application) {
        // The overridable loadDefaultTrackers runs inside this constructor, so a subclass override
        // executes before that subclass's own field initializers and constructor body.
        super(application, null);
        loadDefaultTrackers();
    }

    protected void loadDefaultTrackers() {
        loadGoogleAnalytics();
    }

    protected void loadGoogleAnalytics() {
        GAnalyticsTrackingSystem ga = new GAnalyticsTrackingSystem(mApplication);
        // Copies the handler's current mTrackingListener reference; reassigning the field later
        // does not reach this tracker.
        ga.mTrackingListener = mTrackingListener;
        ga.loadConfig("file:///android_asset/ga_config.json");
        // Adding ga to mTrackingSystems is what lets track() and onConnectionChanged reach it.
        // Only Google Analytics is added here, so a FirebaseTrackingSystem is served only if other
        // code adds one.
        mTrackingSystems.add(ga);
    }

    /** The params that every event carries (a subclass adds the login status). */
    public HashMap<String, String> getDefaultGAParams() {
        // A fresh empty map here. track() copies its entries in after the tokens, so a key
        // returned by an override replaces a token value with the same key.
        return new HashMap<>();
    }

    /**
     * Sends a page view (a state) or an event of key to Google Analytics and Firebase, with the
     * %APP_SECTION%, the default params and the tokens, given as token, value pairs.
     */
    protected void track(Activity activity, String key, boolean isPageView, String... tokens) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // Read on every call, so the section last set by trackSection goes with every later
            // hit; while it is null the key is left out.
            if (mSectionApp != null) {
                params.put(Labels.LABELS_APP_SECTION, mSectionApp);
            }
            // Tokens are read as key, value pairs, and i + 1 < length drops a trailing unpaired
            // key. For example, with three tokens only the pair at 0 and 1 is used, and with no
            // tokens the loop does not run.
            for (int i = 0; i + 1 < tokens.length; i += 2) {
                // A null value skips the whole pair, so a missing headline or search term leaves
                // its key out rather than sending null.
                if (tokens[i + 1] != null) {
                    params.put(tokens[i], tokens[i + 1]);
                }
            }
            params.putAll(getDefaultGAParams());
            for (TrackingSystem ts : mTrackingSystems) {
                // Other tracking systems in the list, such as ones a subclass adds, receive
                // nothing from here.
                if (ts instanceof GAnalyticsTrackingSystem || ts instanceof FirebaseTrackingSystem) {
                    if (isPageView) {
                        // Each system gets its own copy, so a system that alters the map it
                        // receives cannot change what the next one gets.
                        ts.trackState(activity, key, new HashMap<>(params));
                    } else {
                        ts.trackEvent(activity, key, new HashMap<>(params));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while building or sending is printed and swallowed, so tracking never
            // throws to the calling screen. Arguments dereferenced by the public callers, like
            // article.Headline, are evaluated before this try and can still throw.
            e.printStackTrace();
        }
    }

    /** Offline hits wait for the connection (AT Internet). */
    public void onConnectionChanged(boolean isOnline) {
        // Unlike track(), this forwards to every system in the list, whatever its type.
        for (TrackingSystem ts : mTrackingSystems) {
            ts.onConnectionChanged(isOnline);
        }
    }

    public void trackSection(Activity activity, String sectionName) {
        // Set before sending, so this page view already carries the new section both as
        // %APP_SECTION% and as the section name.
        mSectionApp = sectionName;
        track(activity, ConfigKeys.SECTIONFRONT, true, Labels.LABELS_SECTIONNAME, sectionName);
    }

    public void trackSectionSwipe(Activity activity, SectionPage sectionPage) {
        // A swipe counts as a section view and so also updates mSectionApp.
        trackSection(activity, sectionPage.name);
    }

    public void trackSectionInterstitial(Activity activity, String sectionName) {
        // Unlike trackSection, this leaves mSectionApp unchanged.
        track(activity, ConfigKeys.INTERSTITIAL, true, Labels.LABELS_SECTIONNAME, sectionName);
    }

    public void trackContentSectionChanged(Activity activity, Section section) {
        // Example: an active section named Sport sends the tokens section name, Sport, state, on
        // as an event; an inactive one sends off.
        track(activity, ConfigKeys.SECTIONTOGGLED, false, Labels.LABELS_SECTIONNAME, section.name, Labels.LABELS_STATE, section.isActive ? "on" : "off");
    }

    public void trackViewSectionsReorder(Activity activity) {
        track(activity, ConfigKeys.SECTIONREORDER, true);
    }

    public void trackContentRefreshPulled(Activity activity) {
        // Same key as the tapped refresh, but with no section name token.
        track(activity, ConfigKeys.REFRESH, false);
    }

    public void trackContentRefreshTapped(Activity activity, String sectionName) {
        track(activity, ConfigKeys.REFRESH, false, Labels.LABELS_SECTIONNAME, sectionName);
    }

    public void trackSaveArticle(Activity activity, Article article) {
        track(activity, ConfigKeys.ARTICLE_SAVED, false, Labels.LABELS_HEADLINE, article.Headline);
    }

    public void trackDeleteBookmarkArticle(Activity activity, Article article) {
        track(activity, ConfigKeys.ARTICLE_DELETED, false, Labels.LABELS_HEADLINE, article.Headline);
    }

    public void trackBookmarkArticle(Activity activity) {
        track(activity, ConfigKeys.SAVEDSTORIES, true);
    }

    public void trackViewArticleSearch(Activity activity) {
        track(activity, ConfigKeys.ARTICLE_SEARCH, true);
    }

    public void trackArticleSearch(Activity activity, String searchTerm) {
        track(activity, ConfigKeys.SEARCH_ARTICLE, false, Labels.LABELS_SEARCHTERM, searchTerm);
    }

    public void trackArticleLoadFromSearched(Activity activity, Article article) {
        track(activity, ConfigKeys.ARTICLE, true, Labels.LABELS_HEADLINE, article.Headline);
    }

    public void trackViewSettings(Activity activity) {
        track(activity, ConfigKeys.SETTINGS, true);
    }

    public void trackViewWeather(Activity activity) {
        track(activity, ConfigKeys.WEATHER, true);
    }

    public void trackViewPuzzles(Activity activity) {
        track(activity, ConfigKeys.PUZZLESOPENED, true);
    }

    public void trackViewPuzzle(Activity activity, Puzzle puzzle) {
        track(activity, ConfigKeys.PUZZLEOPENED, true, Labels.LABELS_PUZZLE, puzzle.mTitle);
    }

    public void trackViewLogin(Activity activity) {
        track(activity, ConfigKeys.LOGIN_PAGE, true);
    }

    public void trackViewEditionArchive(Activity activity, EditionStub edition) {
        // Only stored here; no hit built in this class includes mSectionReader.
        mSectionReader = edition.mPubName;
        track(activity, ConfigKeys.ARCHIVE, true, Labels.LABELS_PUBNAME, edition.mPubName);
    }

    public void trackViewEditionSupplements(Activity activity) {
        track(activity, ConfigKeys.SUPPLEMENTS, true);
    }

    public void trackViewEditionSearch(Activity activity) {
        track(activity, ConfigKeys.SEARCH_EDITION_OPEN, true);
    }

    public void trackEditionSearch(Activity activity, String searchTerm) {
        track(activity, ConfigKeys.SEARCH_EDITION, false, Labels.LABELS_SEARCHTERM, searchTerm);
    }

    public void trackTextFontChanged(Activity activity, boolean isIncrease) {
        // isIncrease picks between two keys, and neither carries a value token.
        track(activity, isIncrease ? ConfigKeys.FONT_INCREASE : ConfigKeys.FONT_DECREASE, false);
    }

    public void trackPopupArticleOpen(Activity activity, EditionStub edition, Popover popover, int position) {
        // Sent as a page view with publication, edition name and headline. edition and popover
        // must be non-null, since their fields are read before track() is entered.
        track(activity, ConfigKeys.POPUP_ARTICLE, true, Labels.LABELS_PUBNAME, edition.mPubName, Labels.LABELS_EDNAME, edition.mName, Labels.LABELS_HEADLINE, popover.headline);
    }

    public void trackPopupArticlePrint(Activity activity, EditionStub edition, Popover popover, int position) {
        track(activity, ConfigKeys.POPUP_ARTICLE_PRINT, false, Labels.LABELS_PUBNAME, edition.mPubName, Labels.LABELS_EDNAME, edition.mName, Labels.LABELS_HEADLINE, popover.headline);
    }

    public void trackBottomTabSelected(Activity activity, String action) {
        track(activity, ConfigKeys.TABBARITEMTAPPED, false, Labels.LABELS_ITEMNAME, action);
    }

    public void trackMenuItemSelected(Activity activity, String itemName) {
        track(activity, ConfigKeys.MENUITEMSELECTED, false, Labels.LABELS_ITEMNAME, itemName);
    }

    /** The reader's interstitial shown (the mustache app's article pop-ups). */
    public void trackReaderInterstitial(Activity activity) {
        // Shares the INTERSTITIAL key with trackSectionInterstitial but sends no section name.
        track(activity, ConfigKeys.INTERSTITIAL, true);
    }

    /* Events that only a subclass's trackers take (MixedTrackingHelper overrides each). */

    public HashMap<String, String> getEditionParams(String currentPageNumber, int currentPageIndex, String provider, EditionStub edition, ArrayList<InfinityReaderSection> readerSections) {
        // An empty map here, so callers get no edition params unless a subclass overrides this.
        return new HashMap<>();
    }

    public void trackOpenUrl(Activity activity, String url) {}

    public void trackOpenExternalLink(Activity activity, EditionStub edition, String url) {}

    public void trackViewHomePage(Activity activity, String homeSectionName) {}

    public void trackArticleShared(Activity activity, Article article) {}

    public void trackFontSizeChanged(Activity activity, int fontSize) {}

    public void trackViewHelp(Activity activity) {}

    public void trackViewReaderBookmarks(Activity activity, EditionStub editionStub) {}

    public void trackViewSavedEditions(Activity activity) {}

    public void trackEditionPageChange(Activity activity, EditionStub edition, int currentPageIndex, String currentPageNumber, String currentEndPageNumber, String currentPageTitle, ArrayList<InfinityReaderSection> readerSections) {
        // Sends no hit here; it only records the publication, as trackViewEditionArchive does.
        mSectionReader = edition.mPubName;
    }

    public void trackEditionPrintPage(Activity activity, String currentPageNumber, int currentPageIndex, EditionStub edition, ArrayList<InfinityReaderSection> readerSections) {}

    public void trackReaderBookmark(Activity activity, EditionStub edition, String currentPageNumber, int currentPageIndex, ArrayList<InfinityReaderSection> readerSections) {}

    public void trackEditionDownloadPage(Activity activity, String currentPageNumber, int currentPageIndex, EditionStub edition, ArrayList<InfinityReaderSection> readerSections) {}

    public void trackEditionDownloadStart(Activity activity, EditionStub edition, boolean isFromReader, boolean isAutomatic) {}

    public void trackEditionDownloaded(Activity activity, EditionStub edition) {}
}
