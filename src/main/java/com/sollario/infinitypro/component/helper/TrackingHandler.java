package com.sollario.infinitypro.component.helper;

import android.app.Activity;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.SectionPage;
import com.sollario.readersdk.components.objects.EditionStub;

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
}
