package com.sollario.infinitypro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Parcelable;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.httputils.PS_HttpRetrieverV25;
import com.sollario.images.ImageHandler;
import com.sollario.infinitypro.activity.Activity_Articles;
import com.sollario.infinitypro.activity.Activity_FragmentHolderPro;
import com.sollario.infinitypro.activity.Activity_Settings;
import com.sollario.infinitypro.activity.Activity_WebBrowser;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.feed.Downloader_Config;
import com.sollario.infinitypro.component.feed.Downloader_Weather;
import com.sollario.infinitypro.component.helper.BackgroundRefreshHandler;
import com.sollario.infinitypro.component.helper.BookmarkHandler;
import com.sollario.infinitypro.component.helper.DataHandler;
import com.sollario.infinitypro.component.helper.SectionsHandler;
import com.sollario.infinitypro.component.helper.StyleHandler;
import com.sollario.infinitypro.component.helper.TemplateHandler;
import com.sollario.infinitypro.component.helper.TrackingHandler;
import com.sollario.infinitypro.fragment.Fragment_Puzzles;
import com.sollario.infinitypro.fragment.reader.infinity.Fragment_ReaderPro;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_DownloadedPage;
import com.sollario.infinitypro.object.AppConfig;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Puzzle;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.WeatherForecast;
import com.sollario.infinitypro.object.config.AppConfig_Product;
import com.sollario.infinitypro.utils.ExternalAddressTool;
import com.sollario.pushsuite.component.Foreground;
import com.sollario.pushsuite.object.PushSuiteConfig;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners.CompleteFailedListener;
import com.sollario.readersdk.components.Listeners.EditionDownloadListener;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.fragments.subsections.Fragment_SavedEditions;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.PS_SubscriptionManager;
import com.sollario.subscriptionservice.subscription.component.Listeners.Listener_PaymentResponse;
import com.sollario.subscriptionservice.subscription.component.Listeners.PaymentsListener;
import com.sollario.subscriptionservice.subscription.component.helper.PaymentsHelper;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.FileManipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The news app: its helpers, the app config that Downloader_Config fetches at start, and the
 * actions that its screens share (opening articles, links, videos and shares).
 */
public class InfinityProApplication extends V3_Application {

    public static ImageHandler mImageHandler;

    public AppConfig mAppConfig;
    public StyleHandler mStyleHandler;
    public SectionsHandler mSectionsHandler;
    public BookmarkHandler mBookmarkHandler;
    public TemplateHandler mTemplateHandler;
    public BackgroundRefreshHandler mBackgroundRefreshHandler;
    public TrackingHandler mTrackingHandler;
    public ExternalAddressTool mExternalAddressTool;
    public List<Listeners.Listener_ConfigChanges> mConfigChangeListeners = new CopyOnWriteArrayList<>();
    public Listeners.Listener_CloseSectionActivity mCloseSectionActivityListener;
    public HashMap<Object, Object[]> mPurchaseListeners;
    /** How long a resumed screen lasts before the app relaunches (BasicActivity); content editions take 2h from the config. */
    public String mRefreshTime = "30m";

    public boolean isPhone;
    public boolean isAdsEnabled;
    public boolean isAppRunning;
    public boolean enableOmnitureTracking;
    public boolean mIsContentEdition;
    public boolean mIsArchiveEdition;
    public boolean hasSoftKeys;

    public static InfinityProApplication getInstance() {
        return (InfinityProApplication) application;
    }

    /** The main screen of the app that runs (each app names its own). */
    public static Class<?> getMainActivity() {
        return application instanceof InfinityProApplication ? ((InfinityProApplication) application).mainActivity() : MainActivity.class;
    }

    protected Class<?> mainActivity() {
        return MainActivity.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mImageHandler = ImageHandler.getInstance();
        isPhone = !DeviceUtils.isTablet(this);
        mStyleHandler = new StyleHandler(this);
        mSectionsHandler = new SectionsHandler(this);
        mBookmarkHandler = new BookmarkHandler(this);
        mTemplateHandler = new TemplateHandler(this);
        mBackgroundRefreshHandler = new BackgroundRefreshHandler(this);
        mTrackingHandler = new TrackingHandler(this);
        mExternalAddressTool = new ExternalAddressTool();
        mPaymentsHelper = new PaymentsHelper(this);
        mPurchaseListeners = mPaymentsHelper.mPurchaseListeners;
        isTab = !isPhone;
        // the push receivers ask it whether a screen of the app shows
        registerActivityLifecycleCallbacks(Foreground.get());
    }

    public void setupRequestQueue() {
        RequestQueueSingleton.getInstance().initaliseMeOnce(this, getCacheDir().getAbsolutePath());
    }

    /**
     * Registers listener and downloads the app config; each config listener hears when it is in
     * (or failed, with mAppConfig as it was).
     */
    public void init(Activity activity, Listeners.Listener_ConfigChanges listener) {
        isAppRunning = true;
        if (listener != null && !mConfigChangeListeners.contains(listener)) {
            mConfigChangeListeners.add(listener);
        }
        new Downloader_Config().download(this, new Listeners.Listener_Config() {
            @Override
            public void downloadComplete(AppConfig config) {
                mAppConfig = config;
                mStyleHandler.setStyles(config.mStyles);
                if (config.mTemplate != null) {
                    mTemplateHandler.mTemplate = config.mTemplate.mGroup;
                }
                isAdsEnabled = config.mAdverts != null;
                // the bottom toolbar offers the subscriptions when the config sells something
                usesPayments = config.mPaymentConfig != null && (config.mPaymentConfig.hasAppSubscriptions || config.mPaymentConfig.hasAppSinglePayments);
                notifyConfigChanged();
                downloadWeather(getSharedPreferences("prefsFile", MODE_PRIVATE).getString("postCode", null), null);
            }

            @Override
            public void downloadFailed() {
                notifyConfigChanged();
            }
        });
    }

    protected void notifyConfigChanged() {
        for (Listeners.Listener_ConfigChanges listener : mConfigChangeListeners) {
            listener.configChanged();
        }
    }

    public void hasSoftKeys(Activity activity, WindowManager windowManager) {
        hasSoftKeys = DeviceUtils.hasSoftKeys(activity, windowManager);
    }

    public void downloadSections(boolean useLastUpdated) {
        mSectionsHandler.downloadSections(useLastUpdated, null);
    }

    public String getTranslatedString(int resId) {
        return getString(resId);
    }

    /** Columns of the article grids: one on a portrait phone, two in landscape; a tablet takes one more. */
    public int getSpanCount(int orientation) {
        return (orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1) + (isPhone ? 0 : 1);
    }

    /** The style sheet of the article pages, from the app's assets. */
    public String getArticleCss() {
        return FileManipUtils.loadAssetTextAsString(this, "article.css");
    }

    /** Opens the article's section at the article, or with fromSearch the search results that Activity_Search saved. */
    @SuppressWarnings("unchecked")
    public void loadArticle(Activity activity, Article article, boolean fromSearch) {
        ArrayList<Article> articles = fromSearch ? (ArrayList<Article>) DataHandler.getInstance().retrieve("searchArticles") : null;
        if (articles == null && mSectionsHandler.mAvailableSections != null) {
            for (Section section : mSectionsHandler.mAvailableSections) {
                if (section.name.equals(article.Section) && section.Articles != null && section.Articles.contains(article)) {
                    articles = section.Articles;
                }
            }
        }
        openArticles(activity, articles, article);
    }

    public void loadArticle(Activity activity, Article article) {
        loadArticle(activity, article, false);
    }

    public void loadSavedArticle(Activity activity, Article article) {
        openArticles(activity, mBookmarkHandler.mBookmarked, article);
    }

    public void loadWhatsNewArticle(Context context, Article article) {
        openArticles(context, null, article);
    }

    /** Starts Activity_Articles on articles (article alone when null) at article. */
    protected void openArticles(Context context, ArrayList<Article> articles, Article article) {
        if (articles == null || !articles.contains(article)) {
            articles = new ArrayList<>();
            articles.add(article);
        }
        String key = "articles" + System.identityHashCode(articles);
        DataHandler.getInstance().save(key, articles);
        context.startActivity(new Intent(context, Activity_Articles.class)
                .putExtra(Activity_Articles.EXTRA_ARTICLES, key)
                .putExtra(Activity_Articles.EXTRA_POSITION, articles.indexOf(article)));
    }

    public void doShare(Article article, Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, article.Headline)
                .putExtra(Intent.EXTRA_TEXT, article.Headline + "\n" + article.shareLink);
        activity.startActivity(Intent.createChooser(share, getString(R.string.share_title)));
    }

    public void share(Activity activity, String url, String title) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        activity.startActivity(Intent.createChooser(share, getString(R.string.share_title)));
    }

    /** Shares the app: its name and store page. */
    public void share(Activity activity) {
        share(activity, getString(R.string.urls_appStorePage) + getPackageName(), getString(R.string.app_name));
    }

    /** An e-mail to the address with the subject and text. */
    public void sendFeedback(Activity activity, String address, String subject, String text) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text), getString(R.string.feedback_sendEmail)));
    }

    public void playVideo(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
    }

    public void loadWebLink(Activity activity, String url, Article article) {
        Intent intent = new Intent(activity, Activity_WebBrowser.class).putExtra("webUrl", url);
        if (article != null) {
            intent.putExtra("webTitle", article.Headline);
        }
        activity.startActivity(intent);
    }

    /** For the trackers (PS_Omniture's device details): a tablet, the signed-in reader's id (none is kept) and the app's name. */
    public boolean isTab;
    public String mBostonGlobeUserId;

    public String getName() {
        return getString(R.string.app_name);
    }

    // Settings, weather, the push inbox and geo push

    /** The forecast of the last post code asked for (Activity_Weather shows it). */
    public ArrayList<WeatherForecast> mWeather;

    /** The push suite's app id, key and secret from the app config; null when it has no push. */
    public static PushSuiteConfig getPushSuiteConfig() {
        InfinityProApplication app = getInstance();
        return app == null ? null : app.pushSuiteConfig();
    }

    protected PushSuiteConfig pushSuiteConfig() {
        return mAppConfig == null ? null : mAppConfig.mPush;
    }

    public void showSettings(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, Activity_Settings.class));
    }

    /**
     * Downloads the forecast of postCode (the default post code when empty) into mWeather; the
     * listener, if any, hears complete, or failed when the download failed or knows no forecast.
     */
    public void downloadWeather(String postCode, final CompleteFailedListener listener) {
        Downloader_Weather downloader = new Downloader_Weather();
        downloader.mPostCode = postCode;
        downloader.download(this, new Listeners.Listener_Weather() {
            @Override
            public void downloadComplete(ArrayList<WeatherForecast> weather) {
                if (weather != null && !weather.isEmpty()) {
                    mWeather = weather;
                    if (listener != null) {
                        listener.complete();
                    }
                } else {
                    downloadFailed();
                }
            }

            @Override
            public void downloadFailed() {
                if (listener != null) {
                    listener.failed();
                }
            }
        });
    }

    public PS_HttpRetrieverV25 getHttpRetriever(Context context, String url, PS_HttpRetrieverV25.HttpRetrieverListenerV25 listener) {
        return new PS_HttpRetrieverV25(context, url, "feeds", true, listener);
    }

    /** A rich push was added to the inbox; no screen of this app shows an inbox count to update. */
    public void notifyInboxUpdate() {
    }

    // The payments: the subscriptions manager, started by the splash when the config has
    // payments, through the app's purchase helper.
    public PaymentsHelper mPaymentsHelper;

    /** Starts the store's subscriptions manager (PaymentsHelper), whose purchases the config's listeners hear. */
    public PS_SubscriptionManager initializePayments(Activity activity, PaymentsListener listener) {
        mPaymentsHelper.mPurchaseListeners = mPurchaseListeners;
        return mPaymentsHelper.initializePayments(activity, listener);
    }

    public PS_SubscriptionManager getSubscriptionManager() {
        return mPaymentsHelper.mSubscriptionManager;
    }

    // The editions and their reader.

    /** The publication that the edition screens show: the one picked in the publication selector, else the app's. */
    public String getPublicationGuid() {
        return getSharedPreferences("prefsFile", MODE_PRIVATE).getString("prefsFilePublication", getString(R.string.publicationGuid));
    }

    /** Columns of the multi-publication grid: two, three in landscape. */
    public int getMultiEditionSpanCount(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
    }

    /**
     * Hands edition to listener when no product of the config's payments sells it (a product's
     * ProductID names an edition, a publication, or with the universal GUID all) or the
     * subscriptions manager grants it; else it is refused and the purchase of the product that
     * sells it offered, whose answer goes to listener.
     */
    public void checkPaymentsMethod(final Activity activity, final EditionStub edition, final int position, final Listener_PaymentResponse listener) {
        AppConfig_Product product = null;
        if (mAppConfig != null && mAppConfig.mPaymentConfig != null && mAppConfig.mPaymentConfig.mProductList != null) {
            for (AppConfig_Product each : mAppConfig.mPaymentConfig.mProductList) {
                if (edition.mEditionGuid.equalsIgnoreCase(each.mProductID) || edition.mPubGuid.equalsIgnoreCase(each.mProductID)
                        || PaymentsHelper.UNIVERSAL_SUB.equals(each.mProductID)) {
                    product = each;
                }
            }
        }
        if (product == null || getSubscriptionManager() != null && getSubscriptionManager().requestPermission(edition.mPubGuid, edition.mEditionGuid)) {
            listener.onSuccess(edition, position);
            return;
        }
        final AppConfig_Product sold = product;
        new AlertDialog.Builder(activity).setTitle(edition.mName).setMessage(getString(R.string.payments_editionLocked, sold.mName))
                .setPositiveButton(R.string.payments_buy, (dialog, which) -> buy(activity, sold, edition, position, listener))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onFailure()).show();
    }

    /** Buys product for edition, a single payment (SINGLE) or a subscription; a failed purchase is told. */
    protected void buy(final Activity activity, AppConfig_Product product, final EditionStub edition, final int position, final Listener_PaymentResponse listener) {
        final PS_Misc.PurchaseListener purchase = new PS_Misc.PurchaseListener() {
            @Override
            public void onPurchaseSuccess() {
                listener.onSuccess(edition, position);
            }

            @Override
            public void onPurchaseFail() {
                Toast.makeText(activity, R.string.payments_purchaseFailed, Toast.LENGTH_LONG).show();
                listener.onFailure();
            }
        };
        if ("SINGLE".equalsIgnoreCase(product.mType)) {
            mPaymentsHelper.doSinglePurchase(activity, product.mProductBundleAndroid, position, false, new Listener_PaymentResponse() {
                @Override
                public void onSuccess(Object result, int requestCode) {
                    purchase.onPurchaseSuccess();
                }

                @Override
                public void onFailure() {
                    purchase.onPurchaseFail();
                }
            });
        } else {
            mPaymentsHelper.doSubscriptionPurchase(activity, product.mProductBundleAndroid, edition.mPubGuid, purchase);
        }
    }

    /**
     * Downloads the edition through ReaderManager, listener hearing how it goes; with open the
     * reader opens on it, which with progressive fetches its pages as it shows them instead.
     */
    public void downloadEdition(Activity activity, EditionStub edition, EditionDownloadListener listener, boolean open, boolean progressive) {
        if (!progressive) {
            ReaderManager.downloadEdition(edition, listener);
        }
        if (open) {
            activity.startActivity(new Intent(activity, Activity_FragmentHolderPro.class)
                    .putExtra("loadThisFragment", Fragment_ReaderPro.class.getName()).putExtra("fragmentTitle", edition.mName)
                    .putExtra("edition", (Parcelable) edition).putExtra("progressive", progressive));
        }
    }

    /** Opens the edition in the reader once the payments let it be read. */
    public void loadEdition(final Activity activity, EditionStub edition) {
        checkPaymentsMethod(activity, edition, -1, new Listener_PaymentResponse() {
            @Override
            public void onSuccess(Object result, int position) {
                downloadEdition(activity, (EditionStub) result, null, true, true);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    // The bottom toolbar's downloads and subscriptions (its settings: showSettings), and the drawer's puzzles.

    /** The downloaded editions and saved pages, in the fragment holder; a saved page tapped there comes back to the activity, which shows it (showSavedPage). */
    public void showDownloads(Activity activity) {
        activity.startActivityForResult(new Intent(activity, Activity_FragmentHolderPro.class)
                .putExtra("loadThisFragment", Fragment_SavedEditions.class.getName()).putExtra("fragmentTitle", getTranslatedString(R.string.drawer_downloads)), Consts.ReaderRelated.SAVED_RESULT);
    }

    /** The saved page of a Fragment_SavedEditions answer ("editionPage"), in Fragment_DownloadedPage. */
    public void showSavedPage(Activity activity, Intent answer) {
        activity.startActivity(new Intent(activity, Activity_FragmentHolderPro.class).putExtras(answer)
                .putExtra("loadThisFragment", Fragment_DownloadedPage.class.getName()).putExtra("fragmentTitle", getString(R.string.reader_saved)));
    }

    /** The day's puzzles, or with puzzle that puzzle, under title in the fragment holder. */
    public void showPuzzles(Activity activity, String title, Puzzle puzzle) {
        activity.startActivity(new Intent(activity, Activity_FragmentHolderPro.class)
                .putExtra("loadThisFragment", Fragment_Puzzles.class.getName()).putExtra("fragmentTitle", title).putExtra(Fragment_Puzzles.ARGS_PUZZLE, puzzle));
    }

    /** Offers the app's subscription, the config's APP product, from the store; a failed purchase is told. */
    public void showSubscriptions(final Activity activity) {
        for (final AppConfig_Product product : mAppConfig.mPaymentConfig.mProductList) {
            if ("APP".equalsIgnoreCase(product.mType)) {
                new AlertDialog.Builder(activity).setTitle(R.string.drawer_subscriptions).setMessage(product.mName)
                        .setPositiveButton(R.string.payments_buy, (dialog, which) -> mPaymentsHelper.doSubscriptionPurchase(activity, product.mProductBundleAndroid, product.mProductID, new PS_Misc.PurchaseListener() {
                            @Override
                            public void onPurchaseSuccess() {
                            }

                            @Override
                            public void onPurchaseFail() {
                                Toast.makeText(activity, R.string.payments_purchaseFailed, Toast.LENGTH_LONG).show();
                            }
                        }))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return;
            }
        }
    }
}
