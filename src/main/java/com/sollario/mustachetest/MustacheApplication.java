package com.sollario.mustachetest;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.lastmodified.PS_LastModifiedDownloader;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.object.config.AppConfig_MenuItem;
import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.mustachetest.activity.Activity_Mixed_Articles;
import com.sollario.mustachetest.activity.Activity_Mixed_RelatedArticle;
import com.sollario.mustachetest.activity.Activity_Mixed_SavedArticles;
import com.sollario.mustachetest.activity.Activity_Search_Articles;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.mustachetest.component.Consts;
import com.sollario.mustachetest.component.Listeners.Listener_SearchLoginComplete;
import com.sollario.mustachetest.component.helper.CacheHelper;
import com.sollario.mustachetest.component.helper.FontsHelper;
import com.sollario.mustachetest.component.helper.MixedNavigationHelper;
import com.sollario.mustachetest.component.helper.MixedSectionsHandler;
import com.sollario.mustachetest.component.helper.MixedStyleHandler;
import com.sollario.mustachetest.component.helper.MixedTrackingHelper;
import com.sollario.mustachetest.component.helper.ProductsHelper;
import com.sollario.mustachetest.component.helper.TranslationsHelper;
import com.sollario.mustachetest.component.helper.WeatherHelper;
import com.sollario.mustachetest.component.helper.ZoneHelper;
import com.sollario.mustachetest.component.util.Unzipper_Config;
import com.sollario.mustachetest.fragment.Fragment_DataCaptureForm;
import com.sollario.mustachetest.fragment.Fragment_DeepLink;
import com.sollario.mustachetest.fragment.Fragment_ImageEdit;
import com.sollario.mustachetest.fragment.Fragment_ImageGallery;
import com.sollario.mustachetest.fragment.Fragment_ViewPager;
import com.sollario.mustachetest.fragment.Fragment_WebView;
import com.sollario.mustachetest.fragment.Fragment_WebViewStaticContent;
import com.sollario.mustachetest.fragment.content.editions.Fragment_MixedEdition_Archive;
import com.sollario.mustachetest.fragment.content.editions.Fragment_MixedEdition_MultiPublication;
import com.sollario.mustachetest.fragment.content.editions.Fragment_MixedEdition_SaturnPager;
import com.sollario.mustachetest.fragment.content.editions.Fragment_MixedEdition_SinglePublication;
import com.sollario.mustachetest.fragment.reader.Fragment_Mixed_ReaderPro;
import com.sollario.mustachetest.fragment.reader.subsection.Fragment_Mixed_EditionArchivePro;
import com.sollario.mustachetest.fragment.reader.subsection.Fragment_Mixed_ReaderBookmarks;
import com.sollario.mustachetest.fragment.reader.subsection.Fragment_Mixed_SearchContainerPro;
import com.sollario.mustachetest.fragment.supplements.Fragment_SupplementsContainer_Phone;
import com.sollario.mustachetest.fragment.setting.Fragment_SettingsList;
import com.sollario.mustachetest.fragment.subscription.GDPRDialogFragment;
import com.sollario.mustachetest.fragment.supplements.Fragment_SupplementsContainer_Tablet;
import com.sollario.mustachetest.fragment.supplements.vulcan.Fragment_SupplementsContainer_Vulcan_Phone;
import com.sollario.mustachetest.fragment.supplements.vulcan.Fragment_SupplementsContainer_Vulcan_Tablet;
import com.sollario.mustachetest.object.AppConfig_Root;
import com.sollario.mustachetest.object.Image;
import com.sollario.mustachetest.object.config.AppConfig_FlatPlan;
import com.sollario.mustachetest.object.config.AppConfig_FlatPlan_Interstitial;
import com.sollario.mustachetest.object.config.formfield.AppConfig_FormField;
import com.sollario.pushsuite.InfinityPushSuiteSDK;
import com.sollario.pushsuite.component.PushConsts;
import com.sollario.pushsuite.object.PushSuiteConfig;
import com.sollario.readersdk.components.Listeners.EditionDownloadListener;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.fragments.subsections.Fragment_EditionArchiveWithSelector;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionservice.subscription.component.Listeners.Listener_PaymentResponse;
import com.sollario.subscriptionservice.subscription.component.Listeners.PaymentsListener;
import com.sollario.subscriptionservice.subscription.component.helper.SubscriptionsHelper;
import com.sollario.subscriptionservice.subscription.object.ProductUnlock;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_ProductsUnlock;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_Subscriptions;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.EncryptionUtils;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mustache news app: the news app whose pages are mustache templates of a config zip (its
 * config.json, templates, fonts and assets, unpacked into mCacheDir/config/), with its helpers
 * and the actions that its screens and menus share. Screens that a fragment fills open in the
 * fragment holder, by the fragment's class name.
 */
public class MustacheApplication extends InfinityProApplication {

    /** The host of fragments (loadThisFragment: the fragment's class name, fragmentTitle). */
    public static final String FRAGMENT_HOLDER = "com.sollario.mustachetest.activity.Activity_Mixed_FragmentHolderPro";
    public static final String WEATHER_SCREEN = "com.sollario.infinitypro.activity.Activity_Weather";

    public AppConfig_Root mAppConfigRoot;
    public String mCacheDir;
    public MixedTrackingHelper mTrackingHelper;
    public MixedNavigationHelper mNavigationHelper;
    public ZoneHelper mZoneHelper;
    public TranslationsHelper mTranslationsHelper;
    public SubscriptionsHelper mSubscriptionsHelper;
    public FontsHelper mFontsHelper;
    protected MixedStyleHandler mMixedStyleHandler;
    /** Runs the template pages' loads off the UI thread. */
    public Handler mOffUiHandler;
    public List<com.sollario.mustachetest.component.Listeners.Listener_NightMode> mNightModeListeners = new CopyOnWriteArrayList<>();
    public Article mDeepLinkArticle;

    public int fullMargin;
    public int halfMargin;
    public boolean isTab;
    public boolean isXLargeTab;
    public boolean mIsNightMode;
    public boolean mArticlesRequiresLogin;
    public boolean mUseConfigTabTextFormatting;

    public boolean mUsesTracking;
    public boolean mUsesGAnalytics;
    public boolean mUsesComScore;
    public boolean mUsesSpring;
    public boolean mUsesTealium;
    public boolean mUsesFacebook;
    public boolean mUsesNetMetrix;
    public boolean mUsesCXense;
    public boolean mUsesATInternet;
    public boolean mUsesFirebase;

    public static MustacheApplication getInstance() {
        return (MustacheApplication) application;
    }

    @Override
    protected Class<?> mainActivity() {
        return MixedMainActivity.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mCacheDir = getCacheDir().getAbsolutePath();
        isTab = !isPhone;
        isXLargeTab = DeviceUtils.isXLargeTablet(this);
        fullMargin = getResources().getDimensionPixelSize(R.dimen.mustache_fullMargin);
        halfMargin = fullMargin / 2;
        usesPayments = getResources().getBoolean(R.bool.mustache_usesPayments);
        mArticlesRequiresLogin = getResources().getBoolean(R.bool.mustache_articlesRequireLogin);
        mUsesGAnalytics = getResources().getBoolean(R.bool.mustache_usesGAnalytics);
        mUsesComScore = getResources().getBoolean(R.bool.mustache_usesComScore);
        mUsesSpring = getResources().getBoolean(R.bool.mustache_usesSpring);
        mUsesTealium = getResources().getBoolean(R.bool.mustache_usesTealium);
        mUsesFacebook = getResources().getBoolean(R.bool.mustache_usesFacebook);
        mUsesNetMetrix = getResources().getBoolean(R.bool.mustache_usesNetMetrix);
        mUsesCXense = getResources().getBoolean(R.bool.mustache_usesCXense);
        mUsesATInternet = getResources().getBoolean(R.bool.mustache_usesATInternet);
        mUsesFirebase = getResources().getBoolean(R.bool.mustache_usesFirebase);
        mUsesTracking = mUsesGAnalytics || mUsesComScore || mUsesSpring || mUsesTealium || mUsesFacebook
                || mUsesNetMetrix || mUsesCXense || mUsesATInternet || mUsesFirebase;
        HandlerThread offUi = new HandlerThread("MustacheOffUi");
        offUi.start();
        mOffUiHandler = new Handler(offUi.getLooper());
        mMixedStyleHandler = new MixedStyleHandler(this);
        mStyleHandler = mMixedStyleHandler;
        mSectionsHandler = new MixedSectionsHandler(this);
        mNavigationHelper = new MixedNavigationHelper(this);
        mZoneHelper = new ZoneHelper(this);
        mTranslationsHelper = new TranslationsHelper(this);
        mSubscriptionsHelper = new SubscriptionsHelper();
        mFontsHelper = new FontsHelper();
    }

    /**
     * Downloads the config zip and unpacks it into mCacheDir/config/, then reads its config.json;
     * offline, or when the download fails, the config unpacked before is read. Each config
     * listener hears when it is in (mAppConfigRoot stays null when there is none).
     */
    @Override
    public void init(Activity activity, Listeners.Listener_ConfigChanges listener) {
        isAppRunning = true;
        if (listener != null && !mConfigChangeListeners.contains(listener)) {
            mConfigChangeListeners.add(listener);
        }
        setupSubscriptions(activity);
        final String zip = mCacheDir + "/config.zip";
        String url = getString(R.string.urls_mustacheConfig).replace("{APP_ID}", getString(R.string.config_applicationId));
        new PS_LastModifiedDownloader(this, zip, false, new PS_LastModifiedDownloader.PS_BinaryFileProgressListener() {
            @Override
            public void updateProgress(Integer values) {}

            @Override
            public void finished() {
                Unzipper_Config unzipper = new Unzipper_Config();
                unzipper.fileName = zip;
                unzipper.application = MustacheApplication.this;
                unzipper.progressListener = new com.sollario.mustachetest.component.Listeners.ProgressListener() {
                    @Override
                    public void updateProgress(Integer updatedProgress) {}

                    @Override
                    public void finished() {
                        configUnzipped();
                    }

                    @Override
                    public void interrupted() {
                        configUnzipped();
                    }
                };
                unzipper.execute();
            }

            @Override
            public void failed(DownloaderException exception) {
                configUnzipped();
            }
        }).downloadNow(url);
    }

    protected void configUnzipped() {
        AppConfig_Root config = parseConfig(FileManipUtils.loadFileAsString(this, mCacheDir + "/config/config.json"));
        if (config != null) {
            mAppConfigRoot = config;
            readReaderSettings(config);
            mMixedStyleHandler.setColourScheme(config.mColourScheme);
            mFontsHelper.loadFonts(config.mFonts, mCacheDir + "/config");
            mUseConfigTabTextFormatting = config.mSettings != null && config.mSettings.mUseConfigTabTextFormatting;
            isAdsEnabled = config.mAdverts != null;
            mTranslationsHelper.loadTranslationsFile(mCacheDir + "/config/translations.json");
            if (mTrackingHelper == null) {
                mTrackingHelper = new MixedTrackingHelper(this, config.mTracking, null);
                mTrackingHandler = mTrackingHelper;
            }
            // the forecast that the weather action's screen (infinitypro's Activity_Weather) shows
            downloadWeather(getSharedPreferences("prefsFile", MODE_PRIVATE).getString("postCode", null), null);
        }
        notifyConfigChanged();
    }

    /**
     * The config of config.json; a flat plan that names an advert is an interstitial's, a form
     * field is of the kind its type names. Null when it does not parse.
     */
    public static AppConfig_Root parseConfig(String json) {
        try {
            Gson plain = new Gson();
            Gson gson = new GsonBuilder().registerTypeAdapter(AppConfig_FlatPlan.class, (JsonDeserializer<AppConfig_FlatPlan>) (element, type, context) ->
                    plain.fromJson(element, ((JsonObject) element).has("mAdvert") ? AppConfig_FlatPlan_Interstitial.class : AppConfig_FlatPlan.class))
                    .registerTypeAdapter(AppConfig_FormField.class, (JsonDeserializer<AppConfig_FormField>) (element, type, context) ->
                            plain.fromJson(element, AppConfig_FormField.typeOf(((JsonObject) element).get("mFieldType").getAsString()))).create();
            return gson.fromJson(json, AppConfig_Root.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void downloadSections(boolean useLastUpdated) {
        mSectionsHandler.downloadSections(useLastUpdated, null);
    }

    public MixedStyleHandler getMixedStyleHandler() {
        return mMixedStyleHandler;
    }

    public String getName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getTranslatedString(int resId) {
        return mTranslationsHelper.getTranslation(resId);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(this);
    }

    /** The plan of contentType for name, else its "Default" plan; null when the config has neither. */
    public AppConfig_FlatPlan getFlatPlan(String contentType, String name) {
        HashMap<String, AppConfig_FlatPlan> plans = mAppConfigRoot == null || mAppConfigRoot.mFlatPlans == null ? null : mAppConfigRoot.mFlatPlans.get(contentType);
        if (plans == null) {
            return null;
        }
        AppConfig_FlatPlan plan = name == null ? null : plans.get(name);
        return plan != null ? plan : plans.get("Default");
    }

    /** Whether contentType has a plan of name's own. */
    public boolean isCustomFlatPlan(String contentType, String name) {
        HashMap<String, AppConfig_FlatPlan> plans = mAppConfigRoot == null || mAppConfigRoot.mFlatPlans == null ? null : mAppConfigRoot.mFlatPlans.get(contentType);
        return plans != null && name != null && plans.containsKey(name);
    }

    /** The advert of type for place, else type's "Default" one; null without. */
    public AppConfig_Advert getAdvertObject(String type, String place) {
        HashMap<String, AppConfig_Advert> adverts = mAppConfigRoot == null || mAppConfigRoot.mAdverts == null ? null : mAppConfigRoot.mAdverts.get(type);
        if (adverts == null) {
            return null;
        }
        AppConfig_Advert advert = adverts.get(place);
        return advert != null ? advert : adverts.get("Default");
    }

    /** The reader's first publication. */
    public AppConfig_Publication getDefaultInfinityPublication() {
        if (mAppConfigRoot != null && mAppConfigRoot.mReader != null && mAppConfigRoot.mReader.mPublications != null && !mAppConfigRoot.mReader.mPublications.isEmpty()) {
            return mAppConfigRoot.mReader.mPublications.get(0);
        }
        return null;
    }

    public void switchNightMode() {
        mIsNightMode = !mIsNightMode;
        for (com.sollario.mustachetest.component.Listeners.Listener_NightMode listener : mNightModeListeners) {
            listener.nightModeChanged();
        }
    }

    /** The main screen shows no new-content popup: nothing to hide. */
    public void hideNewContentPopup(Activity activity) {
    }

    //region Navigation

    /** Opens the article in the pager of its section (Activity_Mixed_Articles). */
    @Override
    public void loadArticle(Activity activity, Article article) {
        activity.startActivity(new Intent(activity, Activity_Mixed_Articles.class).putExtra("article", (android.os.Parcelable) article));
    }

    /** Opens a related article over the one shown; from a related article, onto its stack. */
    public void loadRelatedArticle(Activity activity, Article article) {
        activity.startActivity(new Intent(activity, Activity_Mixed_RelatedArticle.class).putExtra("article", (android.os.Parcelable) article)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** The article of the loaded sections with the MongoID, or null. */
    public Article findArticle(String mongoId) {
        if (mSectionsHandler.mAvailableSections != null) {
            for (Section section : mSectionsHandler.mAvailableSections) {
                if (section.Articles != null) {
                    for (Article article : section.Articles) {
                        if (mongoId.equalsIgnoreCase(article.MongoID)) {
                            return article;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A link of a page: an article link (content_urlArticlePrefix) opens the article as a related
     * one, a publication link the publication, any other the web browser (tracked).
     */
    public void openUrl(Activity activity, String url) {
        String articlePrefix = getString(R.string.content_urlArticlePrefix);
        String publicationPrefix = getString(R.string.content_urlPublicationPrefix);
        if (url.startsWith(articlePrefix)) {
            Article article = findArticle(url.substring(articlePrefix.length()));
            if (article != null) {
                loadRelatedArticle(activity, article);
            }
        } else if (url.startsWith(publicationPrefix)) {
            loadPublication(activity, url.substring(publicationPrefix.length()));
        } else {
            if (mUsesTracking) {
                mTrackingHelper.trackOpenUrl(activity, url);
            }
            loadWebLink(activity, url, null);
        }
    }

    /** A web page in the app's web view (Fragment_WebView, which keeps its files for reading offline). */
    public void openWebBrowser(Activity activity, String url, String title, String presentationStyle) {
        Bundle args = new Bundle();
        args.putString(Fragment_WebView.ARGS_URL, url);
        showFragment(activity, Fragment_WebView.class.getName(), title, args, -1);
    }

    public void openHtmlContent(Activity activity, String html, String title, String presentationStyle) {
        Bundle args = new Bundle();
        args.putString(Fragment_WebViewStaticContent.ARGS_HTML_CONTENT, html);
        showFragment(activity, Fragment_WebViewStaticContent.class.getName(), title, args, -1);
    }

    public void showArticleSearch(Context context) {
        context.startActivity(new Intent(context, Activity_Search_Articles.class));
    }

    public void showFavourites(Activity activity) {
        activity.startActivity(new Intent(activity, Activity_Mixed_SavedArticles.class));
    }

    public void showSettings(Activity activity) {
        showFragment(activity, "com.sollario.mustachetest.fragment.setting.Fragment_SettingsList", getTranslatedString(R.string.drawer_settings), null, -1);
    }

    public void showDownloads(Activity activity) {
        showFragment(activity, "com.sollario.readersdk.fragments.subsections.Fragment_SavedEditions", getTranslatedString(R.string.drawer_downloads), null, -1);
    }

    /** The publication's editions of a date picked (urls_editionsArchive), back to the config's archive limit. */
    public void showArchive(Activity activity, boolean fromMenu, String publicationGuid) {
        Bundle args = publication(publicationGuid, fromMenu);
        args.putString(Fragment_EditionArchiveWithSelector.ARGS_ARCHIVE_URL, getString(R.string.urls_editionsArchive).replace("{PUBLICATION_GUID}", publicationGuid));
        showFragment(activity, Fragment_Mixed_EditionArchivePro.class.getName(), getTranslatedString(R.string.drawer_archive), args, -1);
    }

    public void showBookmarks(Activity activity, String publicationGuid, boolean fromMenu) {
        showFragment(activity, Fragment_Mixed_ReaderBookmarks.class.getName(), getTranslatedString(R.string.drawer_bookmarked), publication(publicationGuid, fromMenu), -1);
    }

    /** Search from the publication's newest edition: in it, or its archive. */
    public void showReaderSearch(Activity activity, String publicationGuid, boolean fromMenu) {
        Bundle args = publication(publicationGuid, fromMenu);
        EditionStub newest = ReaderManager.getDefaultEdition(publicationGuid);
        args.putParcelable("edition", newest);
        args.putString("eGuid", newest == null ? null : newest.mEditionGuid);
        showFragment(activity, Fragment_Mixed_SearchContainerPro.class.getName(), getTranslatedString(R.string.str_search), args, -1);
    }

    /**
     * The publication's editions, as the design of its flat plan of type Editions names them: the
     * Saturn pager of the reader's publications (the default), one edition a page (Luna), the
     * multi-publication grid (Vulcan) or the archive list (Archive_A).
     */
    public void loadPublication(Activity activity, String publicationGuid) {
        AppConfig_FlatPlan plan = getFlatPlan("Editions", publicationGuid);
        String design = plan == null || plan.mDesignId == null ? Consts.TEMPLATE_SATURN : plan.mDesignId;
        Class<?> editions = design.equals("Luna") ? Fragment_MixedEdition_SinglePublication.class : design.equals("Vulcan") ? Fragment_MixedEdition_MultiPublication.class
                : design.equals("Archive_A") ? Fragment_MixedEdition_Archive.class : Fragment_MixedEdition_SaturnPager.class;
        AppConfig_Publication publication = findPublication(publicationGuid);
        showFragment(activity, editions.getName(), publication == null ? null : publication.mPublicationName, publication(publicationGuid, false), -1);
    }

    /** The supplements: a pager on phones, a list on tablets. */
    public void showSupplements(Activity activity) {
        showFragment(activity, (isPhone ? Fragment_SupplementsContainer_Phone.class : Fragment_SupplementsContainer_Tablet.class).getName(), getTranslatedString(R.string.drawer_supplements), null, -1);
    }

    /** The supplements of the Vulcan design: a pager whose arrows name their neighbours on phones, a list on tablets. */
    public void showSupplementsVulcan(Activity activity, boolean fromMenu) {
        showFragment(activity, (isPhone ? Fragment_SupplementsContainer_Vulcan_Phone.class : Fragment_SupplementsContainer_Vulcan_Tablet.class).getName(),
                getTranslatedString(R.string.drawer_supplements), null, -1);
    }

    public void showRssFeed(Activity activity, String title, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        showFragment(activity, "com.sollario.mustachetest.fragment.rssfeed.Fragment_RssList", title, args, -1);
    }

    /** The article's gallery (Fragment_ImageGallery reads the article from a bundle of its own). */
    public void showImageGallery(Activity activity, Article article) {
        Bundle articleBundle = new Bundle();
        articleBundle.putSerializable(Fragment_ImageGallery.ARGS_GALLERY_ARTICLE, article);
        Bundle args = new Bundle();
        args.putBundle(Fragment_ImageGallery.ARGS_GALLERY_ARTICLE, articleBundle);
        showFragment(activity, Fragment_ImageGallery.class.getName(), article.Headline, args, -1);
    }

    public void loadWeather(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, WEATHER_SCREEN));
    }

    public void loadVideo(Activity activity, String url) {
        playVideo(url, activity);
    }

    /** The article's page, with its comments. */
    public void loadComments(Activity activity, Article article) {
        loadWebLink(activity, article.shareLink, article);
    }

    public void loadFacebookComments(Activity activity, Article article) {
        loadWebLink(activity, getString(R.string.urls_facebookComments) + Uri.encode(article.shareLink), article);
    }

    /** Opens another app's store page or link. */
    public void showApplication(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** Asks before the login services log out. */
    public void promptForLogout(final Activity activity) {
        if (mUsesTracking) {
            mTrackingHelper.trackLogoutStart(activity);
        }
        new AlertDialog.Builder(activity)
                .setMessage(getTranslatedString(R.string.logout_prompt))
                .setPositiveButton(getTranslatedString(R.string.str_ok), (dialog, which) -> {
                    for (SubscriptionService service : mSubscriptionsHelper.mServices.values()) {
                        service.logout();
                    }
                    if (mUsesTracking) {
                        mTrackingHelper.trackLogoutConfirmed(activity);
                    }
                })
                .setNegativeButton(getTranslatedString(R.string.button_cancel), (dialog, which) -> {
                    if (mUsesTracking) {
                        mTrackingHelper.trackLogoutAborted(activity);
                    }
                })
                .show();
    }

    protected Bundle publication(String publicationGuid, boolean fromMenu) {
        Bundle args = new Bundle();
        args.putString(com.sollario.readersdk.components.Consts.ReaderRelated.READER_BUNDLE_PUBGUID, publicationGuid);
        args.putBoolean("fromMenu", fromMenu);
        return args;
    }

    /** Opens the fragment holder with the fragment of that class; with a requestCode of 0 or more, for a result. */
    public void showFragment(Activity activity, String fragmentClass, String title, Bundle args, int requestCode) {
        Intent intent = new Intent().setClassName(activity, FRAGMENT_HOLDER).putExtra("loadThisFragment", fragmentClass);
        if (title != null) {
            intent.putExtra("fragmentTitle", title);
        }
        if (args != null) {
            intent.putExtras(args);
        }
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
    //endregion

    //region Login, paywall and products

    /** Whether a login screen shows; the fragment holder clears it when one closes. */
    public boolean mIsShowingLogin;
    /** What runs once a login that the reader asked for (REQUEST_LOGIN_FOR_READER) succeeds. */
    public Runnable mAfterLoginRunner;
    public boolean mSubscriptionsUsesLegacyLayout;

    /**
     * Once the config is in: its login services are set up (each logs in again with its saved
     * login) and its products are the unlock products; when it sells them the app uses payments:
     * the store starts, and once it is ready ProductsHelper gives the products their store details.
     */
    protected void setupSubscriptions(final Activity activity) {
        mSubscriptionsUsesLegacyLayout = getResources().getBoolean(R.bool.buildFlag_subscriptionsUsesLegacyLayout);
        mConfigChangeListeners.add(new Listeners.Listener_ConfigChanges() {
            @Override
            public void configChanged() {
                mConfigChangeListeners.remove(this);
                AppConfig_Subscriptions subscriptions = mAppConfigRoot != null ? mAppConfigRoot.mSubscriptions : null;
                if (subscriptions != null) {
                    mSubscriptionsHelper.setupServices(MustacheApplication.this, subscriptions.mModules, Integer.parseInt(getString(R.string.config_applicationId)));
                    mPaymentsHelper.mProductsUnlock = subscriptions.mProductsUnlock;
                    usesPayments |= subscriptions.mProductsUnlock != null;
                }
                if (usesPayments) {
                    initializePayments(activity, new PaymentsListener() {
                        @Override
                        public void paymentsReady() {
                            new ProductsHelper(MustacheApplication.this).skuProductsAvailable(null);
                        }

                        @Override
                        public void paymentsFailed() {
                        }
                    });
                }
            }
        });
    }

    public String getTranslatedString(String source) {
        return mTranslationsHelper.getTranslatedString(source);
    }

    /** The GUIDs of the reader's publications. */
    public Set<String> getAllPublications() {
        Set<String> guids = new LinkedHashSet<>();
        if (mAppConfigRoot != null && mAppConfigRoot.mReader != null && mAppConfigRoot.mReader.mPublications != null) {
            for (AppConfig_Publication publication : mAppConfigRoot.mReader.mPublications) {
                guids.add(publication.mPublicationGuid);
            }
        }
        return guids;
    }

    /** The edition lists were the last login's: they are dropped, to be downloaded again. */
    public void updateEditionsForLoginChanged() {
        ReaderManager.mEditionStubs.clear();
    }

    /** A login whose authorisation has run out ends, and the editions follow. */
    public void checkLoginStillValid(Activity activity) {
        for (SubscriptionService service : mSubscriptionsHelper.mServices.values()) {
            if (service.isLoggedIn && service.hasAuthorisationExpired()) {
                service.logout();
                updateEditionsForLoginChanged();
            }
        }
    }

    /**
     * The login screen that the config's first login service takes (SollaRioCustom, MG2's web
     * sign-in, Oauth's Piano sign-in, else the plain one), with the subscribe part when the app
     * sells; with no service, the subscribe screen. When the config asks for the GDPR consent and
     * it was not given, its dialog comes first and the login follows the consent. The result
     * comes back with requestCode.
     */
    public void showLogin(final Activity activity, final EditionStub edition, final int requestCode) {
        HashMap<String, String> gdpr = mAppConfigRoot != null && mAppConfigRoot.mSubscriptions != null ? mAppConfigRoot.mSubscriptions.mGDPR : null;
        if (gdpr != null && !getSharedPreferences(Consts.USER_PREFS, MODE_PRIVATE).getBoolean(Consts.GDPR_DIALOG_RESPONSE, false)) {
            GDPRDialogFragment dialog = new GDPRDialogFragment();
            Bundle texts = new Bundle();
            for (String key : gdpr.keySet()) {
                texts.putString(key, gdpr.get(key));
            }
            dialog.setArguments(texts);
            dialog.setGDPRDialogResponseListener(new com.sollario.mustachetest.component.Listeners.GDPRDialogResponseListener() {
                @Override
                public void userAgreed() {
                    showLogin(activity, edition, requestCode);
                }

                @Override
                public void userDisagreed() {
                }
            });
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "gdpr");
            return;
        }
        String type = mSubscriptionsHelper.mServices.isEmpty() ? null : mSubscriptionsHelper.mServices.keySet().iterator().next();
        String screen = "com.sollario.mustachetest.fragment.subscription.";
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putParcelable(Consts.ARGS_PAYMENTS_SINGLEEDITION, edition);
        if ("SollaRioCustom".equals(type)) {
            screen += usesPayments ? "Fragment_SubscriptionLogin_SollaRioCustom_WithSubs" : "Fragment_SubScriptionLogin_SollaRioCustom";
        } else if ("MG2".equals(type)) {
            screen += "thirdparty.Fragment_WebViewLogin_MG2";
            args.putString(Fragment_WebView.ARGS_URL, getString(R.string.urls_mg2_login));
            args.putBoolean(Fragment_WebView.ARGS_DISABLE_REDIRECT_PROMPT, true);
        } else if ("Oauth".equals(type)) {
            screen += "thirdparty.oauth.Fragment_Oauth_Piano";
        } else if (type == null) {
            screen += "Fragment_Subscription_NoLogin";
        } else {
            screen += usesPayments ? "Fragment_SubscriptionsLogin_WithSubscribe" : "Fragment_SubscriptionLogin";
        }
        mIsShowingLogin = true;
        showFragment(activity, screen, getTranslatedString(R.string.drawer_subscriptions), args, requestCode);
    }

    /**
     * Offers, under title, the app's subscription (the first app product, with the price that the
     * store gave) for the edition's publication; the store's refusal is told.
     */
    public void showSubscriptionsPurchase(final Activity activity, final EditionStub edition, String title, int requestCode) {
        AppConfig_ProductsUnlock unlock = mPaymentsHelper.mProductsUnlock;
        if (unlock == null || unlock.mApp == null || unlock.mApp.isEmpty()) {
            Toast.makeText(activity, R.string.payments_purchaseFailed, Toast.LENGTH_LONG).show();
            return;
        }
        final ProductUnlock product = unlock.mApp.get(0);
        new AlertDialog.Builder(activity).setTitle(title).setMessage(product.productName + "\n" + product.productPrice)
                .setPositiveButton(R.string.payments_buy, (dialog, which) -> mPaymentsHelper.doSubscriptionPurchase(activity, product.productSku,
                        edition != null ? edition.mPubGuid : "", new PS_Misc.PurchaseListener() {
                            @Override
                            public void onPurchaseSuccess() {
                            }

                            @Override
                            public void onPurchaseFail() {
                                Toast.makeText(activity, R.string.payments_purchaseFailed, Toast.LENGTH_LONG).show();
                            }
                        }))
                .setNegativeButton(R.string.button_cancel, null).show();
    }

    /**
     * An edition is read when the unlock products do not sell it, it is free or its purchase was
     * recorded, or a login unlocks it or its publication; else the login shows for it, and once
     * that succeeds (REQUEST_LOGIN_FOR_READER) it is asked for again.
     */
    @Override
    public void checkPaymentsMethod(final Activity activity, final EditionStub edition, final int position, final Listener_PaymentResponse listener) {
        if (!mPaymentsHelper.isItemLocked(edition.mEditionGuid) || mPaymentsHelper.isAccessAllowed(edition.mEditionGuid)
                || mSubscriptionsHelper.canAccessEdition(edition.mEditionGuid) || mSubscriptionsHelper.canAccessEdition(edition.mPubGuid)) {
            listener.onSuccess(edition, position);
        } else {
            mAfterLoginRunner = () -> checkPaymentsMethod(activity, edition, position, listener);
            showLogin(activity, edition, Consts.REQUEST_LOGIN_FOR_READER);
        }
    }
    //endregion

    //region Settings, gallery, RSS, the data-capture form, deep links, weather and push

    /** The weather of the header's weather item. */
    public WeatherHelper mWeatherHelper = new WeatherHelper(this);
    /** The content cache and the force clear of downloaded editions, of the settings. */
    public CacheHelper mCacheHelper = new CacheHelper(this);

    /** The config's push suite app. */
    @Override
    protected PushSuiteConfig pushSuiteConfig() {
        return mAppConfigRoot == null ? null : mAppConfigRoot.mPush;
    }

    /**
     * The settings' push switch turned on: asks for the accounts permission (contacts) that push
     * registration uses, and registers the device with the config's push suite app.
     */
    public void requestContactsPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, Consts.REQUEST_PERMISSION_PUSH);
        }
        PushSuiteConfig push = getPushSuiteConfig();
        if (push != null) {
            InfinityPushSuiteSDK.registerDevice(activity, isKindle ? V3_Application.AMAZON : V3_Application.GOOGLE, push.mKey, push.mSecret, push.mAppId, DeviceUtils.getUdid(activity), null);
        }
    }

    /** A row of the settings list: a settings page (action "setting", meta the page's name: Fragment_Setting_<meta>). */
    public void showSetting(Activity activity, AppConfig_MenuItem item) {
        if ("setting".equalsIgnoreCase(item.action)) {
            showFragment(activity, Fragment_SettingsList.class.getPackage().getName() + ".Fragment_Setting_" + item.meta, item.text, null, -1);
        }
    }

    /** The gallery's image, to zoom. */
    public void showImageEdit(Activity activity, Image image) {
        Bundle args = new Bundle();
        args.putParcelable(Fragment_ImageEdit.ARGS_IMAGEEDIT_IMAGE, image);
        showFragment(activity, Fragment_ImageEdit.class.getName(), image.mTitle, args, -1);
    }

    /** The items in pages, each in a fragment of fragmentClass, from the one at position. */
    public void showViewPager(Activity activity, String title, String fragmentClass, ArrayList<? extends Parcelable> items, int position) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(Fragment_ViewPager.ARGS_DATA, items);
        args.putString(Fragment_ViewPager.ARGS_ADAPTER_FRAGMENT, fragmentClass);
        args.putInt(Fragment_ViewPager.ARGS_STARTING_POSITION, position);
        showFragment(activity, Fragment_ViewPager.class.getName(), title, args, -1);
    }

    /**
     * The push that the launcher was started with (pushsuite hands a tapped notification's push to
     * it): its deep link opens the deep link page.
     */
    public void openPush(Activity activity, Intent intent) {
        Bundle push = intent.getBundleExtra(PushConsts.BUNDLE_PUSH);
        String deepLink = push == null ? null : push.getString(getString(R.string.json_deepLink_gcm));
        if (!TextUtils.isEmpty(deepLink)) {
            Bundle args = new Bundle();
            args.putString(Fragment_WebView.ARGS_URL, deepLink);
            showFragment(activity, Fragment_DeepLink.class.getName(), null, args, -1);
        }
    }

    /** The config's data-capture form, in the fragment holder, unless the reader has sent it (Fragment_DataCaptureForm.postSuccessful). */
    public void showDataCaptureForm(Activity activity) {
        if (mAppConfigRoot != null && mAppConfigRoot.mDataCaptureForm != null && !getSharedPreferences(Consts.USER_PREFS, MODE_PRIVATE).getBoolean(Consts.FLAG_SHOWN_DATA_CAPTURE_FORM, false)) {
            if (mUsesTracking) {
                mTrackingHelper.trackViewDataCaptureForm(activity);
            }
            showFragment(activity, Fragment_DataCaptureForm.class.getName(), null, null, Consts.REQUEST_DATA_CAPTURE_FORM);
        }
    }
    //endregion

    //region Editions and reader

    /** The login state that the editions' URL carries; none until a login gives one. */
    public static String mIFJLoginState;
    public boolean mEditionBroadsheetImage;
    public boolean mReaderUsesFrontCoverLabel;
    public boolean mHideShareAndPrintButtons;
    public boolean mEnableReaderPopupPrinting;

    /** The config's settings of the editions and the reader; the reader's publications' edition lists download. */
    protected void readReaderSettings(AppConfig_Root config) {
        mEditionBroadsheetImage = config.mSettings != null && config.mSettings.mIsBroadsheet;
        mHideShareAndPrintButtons = config.mSettings != null && config.mSettings.mHideShareAndPrintButtons;
        mStopArticleScroll = config.mSettings != null && config.mSettings.mStopArticleScroll;
        mReaderUsesFrontCoverLabel = config.mReader != null && config.mReader.mUsesCustomFrontCoverLabel;
        mCustomEditionsUrl = config.mReader == null ? null : config.mReader.mCustomEditionsUrl;
        mEnableReaderPopupPrinting = getResources().getBoolean(R.bool.mustache_enableReaderPopupPrinting);
        if (config.mReader != null && config.mReader.mPublications != null) {
            for (AppConfig_Publication publication : config.mReader.mPublications) {
                ReaderManager.downloadEditions(publication.mPublicationGuid);
            }
        }
    }

    /** The reader's publication of that GUID, or null. */
    public AppConfig_Publication findPublication(String publicationGuid) {
        if (mAppConfigRoot != null && mAppConfigRoot.mReader != null && mAppConfigRoot.mReader.mPublications != null) {
            for (AppConfig_Publication publication : mAppConfigRoot.mReader.mPublications) {
                if (publication.mPublicationGuid.equalsIgnoreCase(publicationGuid)) {
                    return publication;
                }
            }
        }
        return null;
    }

    /** The custom editions URL of the publication, for loginState ({PUBLICATION_GUID}, {LOGIN_STATE}); null without one. */
    public String buildEditionsUrl(String customUrl, String publicationGuid, String loginState) {
        return TextUtils.isEmpty(customUrl) ? null : customUrl.replace("{PUBLICATION_GUID}", publicationGuid).replace("{LOGIN_STATE}", loginState);
    }

    /** The key of the edition's images, in hex; null for an edition that is not listed. */
    public String getDecryptionKeyForEid(String editionGuid) {
        EditionStub edition = ReaderManager.findEdition(editionGuid);
        return edition == null ? null : EncryptionUtils.byteArrayToHexString(EncryptionUtils.getDecryptionKey(editionGuid, edition.mPubGuid));
    }

    /** Columns of the reader sections' thumbnails: three, four in landscape. */
    public int getEditionSectionsSpanCount(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;
    }

    /** The app's placeholder image in view, where there is one (type: the place, as Main). */
    public void applyPlaceHolder(ImageView view, String type) {
        if (view != null) {
            view.setImageResource(R.drawable.placeholder);
        }
    }

    /** The reader (Fragment_Mixed_ReaderPro) opens on the edition, in the fragment holder. */
    @Override
    public void downloadEdition(Activity activity, EditionStub edition, EditionDownloadListener listener, boolean open, boolean progressive) {
        super.downloadEdition(activity, edition, listener, false, progressive);
        if (open) {
            Bundle args = new Bundle();
            args.putParcelable("edition", edition);
            args.putBoolean("progressive", progressive);
            showFragment(activity, Fragment_Mixed_ReaderPro.class.getName(), edition.mName, args, -1);
        }
    }

    /** Hands the edition to listener once the payments let it be read. */
    public void loadEdition(Activity activity, EditionStub edition, Listener_SearchLoginComplete listener, int page) {
        checkPaymentsMethod(activity, edition, page, new Listener_PaymentResponse() {
            @Override
            public void onSuccess(Object result, int position) {
                listener.complete();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /** Opens the reader on the edition at page (counted from 1), as a search result does. */
    public void loadEdition(Activity activity, EditionStub edition, Listener_SearchLoginComplete listener, int page, boolean fromSearch) {
        Bundle args = new Bundle();
        args.putParcelable("edition", edition);
        args.putBoolean("progressive", true);
        args.putInt("position", page);
        showFragment(activity, Fragment_Mixed_ReaderPro.class.getName(), edition.mName, args, -1);
    }
    //endregion
}
