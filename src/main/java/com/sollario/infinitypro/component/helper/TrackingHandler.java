package com.sollario.infinitypro.component.helper;

import android.app.Activity;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.SectionPage;
import com.sollario.infinitypro.object.Puzzle;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.InfinityReaderSection;
import com.sollario.tracking.component.TrackingSystem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's tracking events, one method for each place that the screens report. The tracking
 * systems that receive them are not in the build yet (README, "Not in the build yet"): until
 * they are, the events go nowhere.
 */
public class TrackingHandler {
    protected InfinityProApplication mApplication;

    public TrackingHandler(InfinityProApplication application) {
        mApplication = application;
    }

    public void onConnectionChanged(boolean isOnline) {}

    public void trackSection(Activity activity, String sectionName) {}

    public void trackSectionSwipe(Activity activity, SectionPage sectionPage) {}

    public void trackSectionInterstitial(Activity activity, String sectionName) {}

    public void trackContentSectionChanged(Activity activity, Section section) {}

    public void trackViewSectionsReorder(Activity activity) {}

    public void trackContentRefreshPulled(Activity activity) {}

    public void trackContentRefreshTapped(Activity activity, String sectionName) {}

    public void trackSaveArticle(Activity activity, Article article) {}

    public void trackDeleteBookmarkArticle(Activity activity, Article article) {}

    public void trackBookmarkArticle(Activity activity) {}

    public void trackViewArticleSearch(Activity activity) {}

    public void trackArticleSearch(Activity activity, String searchTerm) {}

    public void trackArticleLoadFromSearched(Activity activity, Article article) {}

    public void trackViewSettings(Activity activity) {}

    public void trackViewWeather(Activity activity) {}

    public void trackViewEditionArchive(Activity activity, EditionStub edition) {}

    public void trackViewEditionSearch(Activity activity) {}

    public void trackEditionSearch(Activity activity, String searchTerm) {}

    // region What the mustache app's MixedTrackingHelper takes over: the tracking systems that it
    // loads and sends its events to, the app's and the reader's section names in its events, and
    // the events and parameters that it sends (here they go nowhere, as the others above).
    public ArrayList<TrackingSystem> mTrackingSystems = new ArrayList<>();
    public String mSectionApp = "app";
    public String mSectionReader = "reader";

    protected void loadDefaultTrackers() {}

    protected void loadGoogleAnalytics() {}

    public HashMap<String, String> getDefaultGAParams() {
        return new HashMap<>();
    }

    public HashMap<String, String> getEditionParams(String currentPageNumber, int currentPageIndex, String provider, EditionStub edition, ArrayList<InfinityReaderSection> readerSections) {
        return new HashMap<>();
    }

    public void trackOpenUrl(Activity activity, String url) {}

    public void trackOpenExternalLink(Activity activity, EditionStub edition, String url) {}

    public void trackViewHomePage(Activity activity, String homeSectionName) {}

    public void trackViewLogin(Activity activity) {}

    public void trackArticleShared(Activity activity, Article article) {}

    public void trackFontSizeChanged(Activity activity, int fontSize) {}

    public void trackTextFontChanged(Activity activity, boolean increased) {}

    public void trackMenuItemSelected(Activity activity, String name) {}

    public void trackBottomTabSelected(Activity activity, String action) {}

    public void trackViewHelp(Activity activity) {}

    public void trackViewPuzzle(Activity activity, Puzzle puzzle) {}

    public void trackViewPuzzles(Activity activity) {}

    public void trackViewSavedEditions(Activity activity) {}

    public void trackViewEditionSupplements(Activity activity) {}

    public void trackViewReaderBookmarks(Activity activity, EditionStub editionStub) {}

    public void trackEditionPageChange(Activity activity, EditionStub edition, int currentPageIndex, String currentPageNumber, String currentEndPageNumber, String currentPageTitle, ArrayList<InfinityReaderSection> readerSections) {}

    public void trackEditionPrintPage(Activity activity, String currentPageNumber, int currentPageIndex, EditionStub edition, ArrayList<InfinityReaderSection> readerSections) {}

    public void trackEditionDownloadStart(Activity activity, EditionStub edition, boolean isFromReader, boolean isAutomatic) {}

    public void trackReaderBookmark(Activity activity, EditionStub edition, String currentPageNumber, int currentPageIndex, ArrayList<InfinityReaderSection> readerSections) {}

    public void trackEditionDownloadPage(Activity activity, String currentPageNumber, int currentPageIndex, EditionStub edition, ArrayList<InfinityReaderSection> readerSections) {}

    public void trackEditionDownloaded(Activity activity, EditionStub edition) {}
    // endregion
}
