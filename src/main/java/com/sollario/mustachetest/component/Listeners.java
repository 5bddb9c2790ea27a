/*
 * Collects callback interfaces as nested types of one holder class, so code refers to them as
 * Listeners.Listener_Zones and the like and implements only the ones it needs. Each interface
 * carries a single concern, such as zone changes, swipe gestures, reader paging or subscription
 * results. Several extend Listener_FeedDownloads and add a downloadComplete overload with their
 * own result type. An implementer then supplies both the inherited methods and that typed
 * callback.
 */
package com.sollario.mustachetest.component;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.feeds.component.Listeners.Listener_FeedDownloads;
import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.object.Weather;
import com.sollario.mustachetest.object.config.AppConfig_HeaderItem;
import com.sollario.mustachetest.object.config.AppConfig_SectionConfig;
import com.sollario.mustachetest.object.config.AppConfig_SectionZone;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_ProductsUnlock;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Nested interfaces are implicitly static, so none of them needs an instance of this holder class.
 */
public class Listeners {

    public interface Listener_Zones {
        void zoneChanged();
        void noSelection();
    }

    public interface Listener_NightMode {
        void nightModeChanged();
    }

    /**
     * Both callbacks carry the product identifier, so one listener can tell which purchase
     * finished; failure adds a result string.
     */
    public interface Listener_Subscription {
        void subscriptionSuccess(String productId);
        void subscriptionFailure(String productId, String result);
    }

    public interface ReaderContentListener {
        void toggleBannerVisibility(boolean toShow);
        void currentPDFPageNumber(int current);
        /**
         * Gives a start page, an end page and a spread number, letting one call describe more than
         * one visible page.
         */
        void onPDFPageChanged(int PDFPageStart, int PDFPageEnd, int currentSpreadPageNum);
        void PDFDocLoaded();
        void spinnerListener(boolean spinnerVisible);
    }

    public interface ProgressListener {
        void updateProgress(Integer updatedProgress);
        void finished();
        void interrupted();
    }
    public interface Listener_Header {
        void headerItemCreated(View v, AppConfig_HeaderItem item);
        View.OnClickListener getHeaderItemListener(String command);
        void headerContentChanged(ViewGroup headerViewVisible, ArrayList<AppConfig_HeaderItem> headerItems);
        String getTitle();
    }

    public interface Listener_Splash {
        void subscriptionsChecked();
        void markReady();
    }

    /**
     * SwipeGestureDetector calls swipeRight when the finger moves right to left and swipeLeft when
     * it moves left to right, so these names do not follow the finger's direction. It calls tapped
     * on a confirmed single tap.
     */
    public interface Listener_Swipe {
        void swipeLeft();
        void swipeRight();
        void tapped();
    }

    public interface Listener_ProductsDone {
        void ready();
        void failed();
    }

    public interface Listener_AdChanger {
        void advertChangeRequired();
    }

    public interface Listener_MustacheAdvert {
        void changePageCommand();
    }

    public interface Listener_TranslationsLoaded{
        void translationsLoaded();
    }

    public interface Listener_SearchLoginComplete{
        void complete();
    }

    public interface Listener_Interstitial {
        void shown();
        void hidden(boolean swipeRight);
    }

    public interface Listener_HeaderChanged {
        void headerLoaded(int height);
    }

    public interface Listener_ReaderTools {
        void pageJump(String jumpText);
    }

    public interface Listener_SectionReordering {
        void sectionChanged(AppConfig_SectionConfig section);
        void sectionMoving(AppConfig_SectionConfig section);
        void sectionsChanged(AppConfig_SectionZone zone);
    }

    public interface Listener_LoadedSelectedEdition {
        void loaded();
    }

    public interface ImageGalleryViewPagerDisabler{
        void ViewPagerDisabledOrEnabled(boolean enabled);
    }

    public interface Listener_LocationChanged {
        void locationChanged(Location location);
    }

    public interface OnReadyToCloseDrawersListener{
        void onReadyToCloseDrawers();
    }

    public interface ImageGalleryImageChangeListener {
        void imageChanged(int position);
    }

    public interface Listener_ReaderSettings {
        void setDoublePaged(boolean shouldBeDoublePaged);
        void setShouldDoublePage(boolean shouldDoublePage);
    }

    public interface Listener_BooleanChecker {
        void listenedResult(boolean result);
    }

    /**
     * Generic form of the download callbacks below: T fixes the result type, whereas the other
     * download interfaces each fix one concrete type.
     */
    public interface Listener_Generic<T> extends Listener_FeedDownloads {
        void downloadComplete(T object);
    }

    public interface Listener_String extends Listener_FeedDownloads {
        void downloadComplete(String jsonString);
    }

    public interface Listener_ArticleHandler {
        void articleRequested(Article articleToDownload);
    }

    public interface Listener_UpdateUi {
        void updateRequired();
        void showUi(boolean success);
    }

    /**
     * Like the other Listener_FeedDownloads extensions, this declares a downloadComplete overload.
     * A class implementing two of them gets two overloads told apart by parameter type.
     */
    public interface Listener_ProductUnlock extends Listener_FeedDownloads {
        void downloadComplete(AppConfig_ProductsUnlock result);
    }

    public interface Listener_ArticleDeepLink extends Listener_FeedDownloads {
        void downloadComplete(Article article);
    }

    public interface Listener_DeepLink extends Listener_FeedDownloads {
        void downloadComplete(HashMap<String, String> map);
    }

    public interface Listener_Weather extends Listener_FeedDownloads {
        void downloadComplete(Weather weather);
    }

    public interface Listener_ImageLoader {
        /**
         * Success hands back a file name and failure a message string, so both outcomes travel as
         * text and the receiver must know which method fired.
         */
        void complete(String filename);
        void failed(String message);
    }

    public interface GDPRDialogResponseListener {
        void userAgreed();
        void userDisagreed();
    }
}
