/*
 * Sends the app's analytics events to whichever tracking backends the application enables. The
 * constructor checks each mUses flag on the application and calls the matching load method. Each
 * loader reads credentials from string resources or a config string from mConfigs, hands the
 * system the shared readiness listener and appends it to the inherited mTrackingSystems list. Each
 * track method then walks that list and uses instanceof checks to build a new parameter map in the
 * shape that backend expects: percent-wrapped placeholder keys for Google Analytics, Firebase,
 * Spring and AT Internet, and plain keys for Tealium and Omniture. Many of those maps are merged
 * with the login status from getDefaultGAParams. Most overrides call the superclass method first,
 * outside their try block, and then add their own backend calls; exceptions inside each body are
 * printed, not rethrown.
 */
package com.sollario.mustachetest.component.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.sollario.atinternet.ATInternetTracking;
import com.sollario.cxense.CXenseTrackingSystem;
import com.sollario.facebook.FacebookTracking;
import com.sollario.firebaseanalytics.FirebaseTrackingSystem;
import com.sollario.googleanalytics.GAnalyticsTrackingSystem;
import com.sollario.infinitypro.component.helper.TrackingHandler;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Puzzle;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.object.config.AppConfig_SectionConfig;
import com.sollario.mustachetest.object.config.menu.AppConfig_MenuTabItem;
import com.sollario.netmetrix.NetMetrixTracking;
import com.sollario.omniture.OmniturePro;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.InfinityReaderSection;
import com.sollario.readersdk.components.objects.Popover;
import com.sollario.spring.SpringTrackingSystem;
import com.sollario.subscriptionservice.subscription.object.ProductUnlock;
import com.sollario.tealium.TealiumPro;
import com.sollario.tracking.component.Listeners;
import com.sollario.tracking.component.TrackingSystem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends the shared TrackingHandler, whose mTrackingSystems list, section names (mSectionApp,
 * mSectionReader) and default behaviours this class fills in or overrides per backend.
 */
public class MixedTrackingHelper extends TrackingHandler {
    /**
     * Source of the mUses flags, string resources, translated strings and subscription state that
     * the loaders and getDefaultGAParams read.
     */
    protected MustacheApplication mApplication;
    /**
     * Backend config strings keyed by exact names: "Spring", "GoogleAnalytics", "Facebook",
     * "Netmetrix", "CXense", "ATInternet" and "FirebaseAnalytics". loadGoogleAnalytics is the only
     * loader that checks this map for null. If it is null, the other loaders throw inside their
     * own try blocks, print the error and add nothing.
     */
    protected HashMap<String, String> mConfigs;
    /**
     * Counts the ready() callbacks received through mTrackingListener. It is only ever incremented
     * and is never reset for the life of this helper.
     */
    protected int mReadyCount = 0;
    /**
     * The single listener instance shared by every loaded system. It is stored so that each loader
     * can copy it into the system it creates.
     */
    protected Listeners.Listener_TrackingSystem mTrackingListener;

    public MixedTrackingHelper(final MustacheApplication application, HashMap<String, String> configs, final Listeners.Listener_TrackingSystem listener) {
        super(application);
        try {
            this.mApplication = application;
            this.mConfigs = configs;

            // Every system reports to this one listener. When the number of ready() calls equals
            // the size of mTrackingSystems at that moment, the caller's listener fires. Example:
            // with GA, Tealium and AT Internet loaded (size 3), the third ready() call raises
            // mReadyCount to 3 and triggers listener.ready(). Because the size is read at callback
            // time, a ready() that arrives while loaders are still adding systems is compared
            // against a smaller list.
            Listeners.Listener_TrackingSystem trackingListener = new Listeners.Listener_TrackingSystem() {
                @Override
                public void ready() {
                    try {
                        mReadyCount += 1;

                        // The comparison uses == rather than >=, so the caller is notified only on
                        // the exact call that makes the count match the current list size.
                        if(mReadyCount == mTrackingSystems.size()) {
                            // A null caller listener is allowed. The count still advances, but
                            // nobody is notified.
                            if(listener != null) {
                                listener.ready();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // This must be assigned before any loader runs, because each loader copies
            // mTrackingListener into its system. A loader that ran before this line would hand out
            // null.
            this.mTrackingListener = trackingListener;

            //Callback as soon as a tracking system finishes processing.

            if(mApplication.mUsesGAnalytics) {
                //Google Analytics
                loadGoogleAnalytics();
            }

            //Comscore
            if(mApplication.mUsesComScore) {
                // Comscore is set up through its own Analytics singleton and is never added to
                // mTrackingSystems. It therefore takes no part in the ready count, and none of the
                // track methods below reach it.
                loadComScore();
            }

            //Spring
            if(mApplication.mUsesSpring) {
                // The order of these load calls sets the order of mTrackingSystems, and so the
                // order in which each event reaches the backends.
                loadSpring();
            }

            //Tealium
            if(mApplication.mUsesTealium) {
                loadTealium();
            }

            //Facebook
            if(mApplication.mUsesFacebook) {
                loadFacebook();
            }

            //NetMetrix
            if(mApplication.mUsesNetMetrix) {
                loadNetMetrix();
            }

            //CXense
            if(mApplication.mUsesCXense) {
                // CXense counts one readiness straight away, because loadCXense calls the shared
                // listener itself after adding the system.
                loadCXense();
            }

            //ATInternet
            if(mApplication.mUsesATInternet) {
                loadATInternet();
            }

            //Firebase Analytics
            if(mApplication.mUsesFirebase) {
                loadFirebaseAnalytics();
            }
        } catch(Exception e) {
            // Each loader catches its own exceptions, so this handler is reached only for failures
            // outside them, such as a null application. In that case every later loader is
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * Adds Spring only when both the site id and the application id resources are non-empty. If
     * either is missing, Spring stays out of the list and out of the ready count.
     */
    protected void loadSpring() {
        try {
            String siteId = mApplication.getString(R.string.spring_siteId);
            String appId = mApplication.getString(R.string.spring_applicationId);

            if(!TextUtils.isEmpty(siteId) && !TextUtils.isEmpty(appId)) {
                SpringTrackingSystem springTracker = new SpringTrackingSystem(mApplication, siteId, appId);
                // The listener is set before loadConfig, so a ready() fired during loadConfig is
                // still counted. The system joins the list only after loadConfig returns, so the
                // list size seen by that callback does not yet include Spring.
                springTracker.mTrackingListener = mTrackingListener;
                springTracker.loadConfig(mConfigs.get("Spring"));
                mTrackingSystems.add(springTracker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the base loader. Unlike the other loaders it is gated only on mConfigs being
     * non-null, not on any resource, and it passes the "GoogleAnalytics" config entry.
     */
    @Override
    protected void loadGoogleAnalytics() {
        try {
            if(mConfigs != null) {
                GAnalyticsTrackingSystem gaTrackingSystem = new GAnalyticsTrackingSystem(mApplication);
                gaTrackingSystem.mTrackingListener = mTrackingListener;
                gaTrackingSystem.loadConfig(mConfigs.get("GoogleAnalytics"));
                mTrackingSystems.add(gaTrackingSystem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts Comscore only when both the publisher id and the secret resources are non-empty. The
     * application name resource is optional.
     */
    protected void loadComScore() {
        try {
            String c2Value = mApplication.getString(R.string.comscore_custc2);
            String pubSecret = mApplication.getString(R.string.comscore_pubsecret);

            if(!TextUtils.isEmpty(c2Value) && !TextUtils.isEmpty(pubSecret)) {
                //Comscore
                PublisherConfiguration.Builder configBuilder = new PublisherConfiguration.Builder()
                        .publisherId(c2Value)
                        .publisherSecret(pubSecret)
                        .usagePropertiesAutoUpdateMode(20500);

                String applicationName = mApplication.getString(R.string.comscore_applicationName);

                // The application name is applied only when its resource is non-empty. Otherwise
                // the builder keeps whatever default it has.
                if(!TextUtils.isEmpty(applicationName)) {
                    configBuilder = configBuilder.applicationName(applicationName);
                }

                PublisherConfiguration comscorePublisherConfig = configBuilder.build();

                // The client is registered before Analytics.start, so the configuration is in
                // place when Comscore starts with the application context.
                Analytics.getConfiguration().addClient(comscorePublisherConfig);

                Analytics.start(mApplication);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires non-empty account, profile and environment resources. The publication id comes from
     * the config_applicationId resource and is passed on without a check. Tealium takes no entry
     * from mConfigs; loadConfig is called with no argument.
     */
    protected void loadTealium() {
        try {
            String accountId = mApplication.getString(R.string.tealium_accountId);
            String profile = mApplication.getString(R.string.tealium_profile);
            String environment = mApplication.getString(R.string.tealium_environment);

            if(!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(profile) && !TextUtils.isEmpty(environment)) {
                String publicationId = mApplication.getString(R.string.config_applicationId);

                TealiumPro tealiumPro = new TealiumPro(mApplication, accountId, profile, environment, publicationId);
                tealiumPro.mTrackingListener = mTrackingListener;
                tealiumPro.loadConfig();
                mTrackingSystems.add(tealiumPro);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gated only by a non-empty Facebook app id resource. The backend's settings come from the
     * "Facebook" entry of mConfigs.
     */
    protected void loadFacebook() {
        try {
            String facebookAppId = mApplication.getString(R.string.facebook_app_id);

            if(!TextUtils.isEmpty(facebookAppId)) {
                //Facebook
                FacebookTracking fbTracking = new FacebookTracking(mApplication);
                fbTracking.mTrackingListener = mTrackingListener;
                fbTracking.loadConfig(mConfigs.get("Facebook"));
                mTrackingSystems.add(fbTracking);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No resource check is made: NetMetrix is added whenever its flag is set, unless construction
     * or loadConfig throws. The config key is spelled "Netmetrix".
     */
    protected void loadNetMetrix() {
        try {
            //NetMetrix
            NetMetrixTracking netmetrixTracking = new NetMetrixTracking(mApplication);
            netmetrixTracking.mTrackingListener = mTrackingListener;
            netmetrixTracking.loadConfig(mConfigs.get("Netmetrix"));
            mTrackingSystems.add(netmetrixTracking);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The config string goes straight to the constructor, together with the application name and a
     * "userPreferences" name, and no loadConfig call is made.
     */
    protected void loadCXense() {
        try {
            //CXense
            CXenseTrackingSystem cxenseTracking = new CXenseTrackingSystem(mApplication, mConfigs.get("CXense"), mApplication.getName(), "userPreferences");
            cxenseTracking.mTrackingListener = mTrackingListener;
            mTrackingSystems.add(cxenseTracking);

            // The helper reports one readiness on CXense's behalf right after adding it, so
            // CXense's slot in the ready count is filled immediately.
            if(mTrackingListener != null) {
                mTrackingListener.ready();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Added whenever its flag is set. Its settings come from the "ATInternet" entry of mConfigs.
     */
    protected void loadATInternet() {
        try {
            //ATInternet
            ATInternetTracking atInternetTracking = new ATInternetTracking(mApplication);
            atInternetTracking.mTrackingListener = mTrackingListener;
            atInternetTracking.loadConfig(mConfigs.get("ATInternet"));
            mTrackingSystems.add(atInternetTracking);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadFirebaseAnalytics() {
        try {
            //Firebase Analytics
            FirebaseTrackingSystem firebaseAnalyticsLogger = new FirebaseTrackingSystem(mApplication);

            firebaseAnalyticsLogger.mTrackingListener = mTrackingListener;

            String firebaseConfig = mConfigs.get("FirebaseAnalytics");

            if(TextUtils.isEmpty(firebaseConfig)) {
                //No config set for FirebaseAnalytics switch to GoogleAnalytics configuration
                firebaseConfig = mConfigs.get("GoogleAnalytics");
            }

            // The Firebase system loads its settings from the bundled ga_config.json file in the
            // app's assets, given as a file URL.
            firebaseAnalyticsLogger.loadConfig("file:///android_asset/ga_config.json");

            mTrackingSystems.add(firebaseAnalyticsLogger);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Custom Tracking Functions for this helper */
    public void trackViewComments(Activity activity) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Login status is computed once per call and merged into each GA or Firebase map.
                // putAll runs after the section put, so a default entry with the same key would
                // overwrite it.
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    // Only GA and Firebase receive the "ArticleComments" event. Every other system
                    // in the list is skipped.
                    if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "ArticleComments", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackViewDataCaptureForm(Activity activity) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Same pattern as the comments view: the app section plus the default login status
                // goes to GA and Firebase as a "DataCaptureForm" event.
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "DataCaptureForm", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackDataCaptureFormSubmitted(Activity activity) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Form submission and form skip use the same map shape as the form view and differ
                // only in the event name sent.
                HashMap<String, String> params = getDefaultGAParams();

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "DataCaptureFormSubmitted", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackDataCaptureFormSkipped(Activity activity) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Sends "DataCaptureFormSkipped" with the app section and the default params to GA
                // and Firebase only.
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "DataCaptureFormSkipped", trackingParams);
                    }

                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackViewZonesSelector(Activity activity) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Only Tealium is tracked, as a page state with fixed name, section and type
                // values. No default login params are added.
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof TealiumPro)) {
                        trackingParams.put("page_name", "edition type selection page");
                        trackingParams.put("page_section", "edition selection");
                        trackingParams.put("page_type", "edition type selection");

                        ts.trackState(activity, "edition type selection page", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /* End of Custom Tracking Functions for this helper */

    @Override
    public void trackOpenUrl(Activity activity, String url) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Each system matches at most one branch of this else-if chain. Spring gets the
                // URL plus defaults, Omniture gets a plain "url" key without defaults, and GA or
                // Firebase get the URL, the app section and defaults.
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();

                    if ((ts instanceof SpringTrackingSystem)) {
                        trackingParams.put("%URL%", url);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "URLTapped", trackingParams);
                    } else if ((ts instanceof OmniturePro)) {
                        trackingParams.put("url", url);

                        ts.trackEvent(activity, "openedURL", trackingParams);
                    } else if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%URL%", url);
                        trackingParams.put("%APP_SECTION%", mSectionApp);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "URLTapped", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackOpenExternalLink(Activity activity, EditionStub edition, String url) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Same routing as trackOpenUrl, but GA and Firebase are tagged with the reader
                // section instead of the app section. Omniture also receives the edition name, so
                // a null edition throws only when an Omniture system is in the list.
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();

                    if ((ts instanceof SpringTrackingSystem)) {
                        trackingParams.put("%URL%", url);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "URLTapped", trackingParams);
                    } else if ((ts instanceof OmniturePro)) {
                        trackingParams.put("editionName", edition.mName);
                        trackingParams.put("url", url);

                        ts.trackEvent(activity, "openedURL", trackingParams);
                    } else if ((ts instanceof GAnalyticsTrackingSystem) || ts instanceof FirebaseTrackingSystem) {
                        trackingParams.put("%URL%", url);
                        trackingParams.put("%APP_SECTION%", mSectionReader);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "URLTapped", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackViewSplashScreen(Activity activity) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Tealium records a page state. GA and Firebase get a "Splash" event carrying only
                // the default login params, with no section key.
                HashMap<String, String> params = getDefaultGAParams();

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();

                    if ((ts instanceof TealiumPro)) {
                        trackingParams.put("page_name", "edition starting page");
                        trackingParams.put("page_section", "launch and login");
                        trackingParams.put("page_type", "intro screen");

                        ts.trackState(activity, "edition starting page", trackingParams);
                    } else if ((ts instanceof GAnalyticsTrackingSystem) || ts instanceof FirebaseTrackingSystem) {
                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "Splash", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewHomePage(Activity activity, String homeSectionName) {
        // The superclass handles the generic home-page tracking first. This override only adds the
        // Tealium page state, and homeSectionName is passed only to super.
        super.trackViewHomePage(activity, homeSectionName);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();

                    if ((ts instanceof TealiumPro)) {
                        trackingParams.put("page_name", "edition selection page");
                        trackingParams.put("page_section", "edition selection");
                        trackingParams.put("page_type", "homepage");

                        ts.trackState(activity, "edition starting page", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewLogin(Activity activity) {
        super.trackViewLogin(activity);

        try {
            // The two checks are separate ifs, not an else-if: Tealium gets the login page state,
            // and AT Internet gets a "LoginPage" state tagged with the app section.
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof TealiumPro)) {
                        trackingParams.put("page_name", "login");
                        trackingParams.put("page_section", "launch and login");
                        trackingParams.put("page_type", "login");

                        ts.trackState(activity, "login", trackingParams);
                    }

                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);
                        ts.trackState(activity, "LoginPage", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GA and Firebase get a "PaymentsPage" event with an empty map. No defaults and no section are
     * added.
     */
    public void trackPaymentsPage(Activity activity) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        ts.trackEvent(activity, "PaymentsPage", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackLogin(Activity activity) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Sends "Login" with the app section and login status to GA and Firebase only.
                // Other backends are skipped.
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "Login", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackPurchase(Activity activity, ProductUnlock purchase, boolean successful) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                // The outcome flag becomes a string: successful=true gives "success" and false
                // gives "failure", sent under %SUCCESSFUL% with the product SKU and price.
                String purchaseSuccessStatus = "failure";

                if(successful) {
                    purchaseSuccessStatus = "success";
                }

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        // A null purchase throws here, and the catch prints it. This happens only
                        // when a GA or Firebase system is present, since the purchase is read only
                        // inside this branch.
                        trackingParams.put("%PRODUCTID%", purchase.productSku);
                        trackingParams.put("%SUCCESSFUL%", purchaseSuccessStatus);
                        trackingParams.put("%PRODUCTPRICE%", purchase.productPrice);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "Purchase", trackingParams);
                    }
                }

            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackSection(Activity activity, String sectionName) {
        // The superclass tracks the section first. Spring then gets the section name plus
        // defaults, and AT Internet gets only the section name, both as a "SectionFront" state.
        super.trackSection(activity, sectionName);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof SpringTrackingSystem)) {
                        trackingParams.put("%SECTIONNAME%", sectionName);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackState(activity, "SectionFront", trackingParams);
                    }

                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%SECTIONNAME%", sectionName);
                        ts.trackState(activity, "SectionFront", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackSectionInterstitial(Activity activity, String sectionName) {
        super.trackSectionInterstitial(activity, sectionName);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    // Interstitial views are reported to AT Internet under the same "SectionFront"
                    // state name that trackSection uses, so that backend sees no difference
                    // between the two.
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%SECTIONNAME%", sectionName);
                        ts.trackState(activity, "SectionFront", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackContentSectionChanged(Activity activity,  AppConfig_SectionConfig sectionConfig) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                // Maps isActive to "on" or "off". For a section named "Sport" that is inactive,
                // Omniture receives "Sport - off", while GA and Firebase receive the name and the
                // state as separate keys. A null sectionConfig throws before the loop and is
                // caught.
                String state = "off";

                if(sectionConfig.isActive) {
                    state = "on";
                }

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof OmniturePro)) {
                        trackingParams.put("sectionToggleState", sectionConfig.mName + " - " + state);

                        ts.trackEvent(activity, "sectionToggled", trackingParams);
                    } else if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%SECTIONNAME%", sectionConfig.mName);
                        trackingParams.put("%STATE%", state);
                        trackingParams.put("%APP_SECTION%", mSectionApp);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "SectionToggled", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewSectionsReorder(Activity activity) {
        // After the superclass runs, only AT Internet gets a "SectionReorder" state, tagged with
        // the app section.
        super.trackViewSectionsReorder(activity);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);
                        ts.trackState(activity, "SectionReorder", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackArticleShared(Activity activity, Article article) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%HEADLINE%", article.Headline);
                        trackingParams.put("%URL%", article.shareLink);
                        // The section is read from the application's own tracking helper
                        // (mApplication.mTrackingHelper), not from this instance's mSectionApp.
                        // The two match only when that helper is this object.
                        trackingParams.put("%APP_SECTION%", mApplication.mTrackingHelper.mSectionApp);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "ShareArticle", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackArticleSwipe(Activity activity, Article currentArticle) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Each backend gets its own state for the same article. GA and Firebase get the
                // headline, app section and defaults; AT Internet gets the headline and section.
                HashMap<String, String> params = getDefaultGAParams();

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();

                    if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%HEADLINE%", currentArticle.Headline);
                        trackingParams.put("%APP_SECTION%", mApplication.mTrackingHelper.mSectionApp);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackState(activity, "Article", trackingParams);
                    }

                    if ((ts instanceof CXenseTrackingSystem)) {
                        // CXense tracks the article only when its parameter field is empty, using
                        // the share link and the headline as the event id. If the parameter is
                        // set, CXense is skipped.
                        if(TextUtils.isEmpty(currentArticle.parameter)) {
                            trackingParams.put("cxense_link", currentArticle.shareLink);
                            trackingParams.put("cxense_eventid", currentArticle.Headline);

                            ts.trackState(activity, "Article", trackingParams);
                        }
                    }

                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%HEADLINE%", currentArticle.Headline);
                        trackingParams.put("%SECTIONNAME%", currentArticle.Section);
                        ts.trackState(activity, "Article", trackingParams);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackArticleTime(Activity activity, Article currentArticle) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params;

                for(TrackingSystem ts : mTrackingSystems) {
                    params = new HashMap<String, String>();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void trackArticleSearch(Activity activity, String searchTerm) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Omniture gets a plain "searchTerm" key, with no defaults, as a "search" event.
                // GA and Firebase get the term, the app section and defaults as "FeedSearch".
                HashMap<String, String> params = getDefaultGAParams();

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof OmniturePro)) {
                        trackingParams.put("searchTerm", searchTerm);

                        ts.trackEvent(activity, "search", trackingParams);
                    } else if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%SEARCHTERM%", searchTerm);
                        trackingParams.put("%APP_SECTION%", mSectionApp);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "FeedSearch", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewArticleSearch(Activity activity) {
        // After the superclass runs, AT Internet gets an "ArticleSearch" state with the app
        // section. No search term is sent here.
        super.trackViewArticleSearch(activity);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);
                        ts.trackState(activity, "ArticleSearch", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackBookmarkArticle(Activity activity) {
        // AT Internet records bookmarking as a "Saved" state with the app section only.
        super.trackBookmarkArticle(activity);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);
                        ts.trackState(activity, "Saved", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewWeather(Activity activity) {
        // Weather, help, settings and the puzzle list all follow one pattern: super first, then a
        // single AT Internet state tagged with mSectionApp. Only the state name changes; help is
        // reported as "Tutorial".
        super.trackViewWeather(activity);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);
                        ts.trackState(activity, "Weather", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewHelp(Activity activity) {
        super.trackViewHelp(activity);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);
                        ts.trackState(activity, "Tutorial", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewPuzzle(Activity activity, Puzzle puzzle) {
        // Adds the puzzle title to the AT Internet state. A null puzzle throws only when an AT
        // Internet system is present, because the title is read inside that branch.
        super.trackViewPuzzle(activity, puzzle);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%PUZZLE%", puzzle.mTitle);
                        trackingParams.put("%APP_SECTION%", mSectionApp);
                        ts.trackState(activity, "Puzzle", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewPuzzles(Activity activity) {
        // AT Internet gets a "Puzzles" state with the app section after the superclass runs.
        super.trackViewPuzzles(activity);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();

                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);
                        ts.trackState(activity, "Puzzles", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewSettings(Activity activity) {
        // AT Internet gets a "Settings" state with the app section after the superclass runs.
        super.trackViewSettings(activity);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);
                        ts.trackState(activity, "Settings", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackLogoutStart(Activity activity) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // The three logout methods send Tealium an event whose name equals its
                // event_navigation_name value. Only the step suffix differs: start, confirmation
                // or abort.
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();

                    if ((ts instanceof TealiumPro)) {
                        String logoutName = "logout : start";

                        trackingParams.put("event_navigation_name", logoutName);

                        ts.trackEvent(activity, logoutName, trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackLogoutConfirmed(Activity activity) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();

                    if ((ts instanceof TealiumPro)) {
                        // Tealium gets "logout : confirmation" as both the event name and the
                        // navigation value.
                        String logoutName = "logout : confirmation";

                        trackingParams.put("event_navigation_name", logoutName);

                        ts.trackEvent(activity, logoutName, trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackLogoutAborted(Activity activity) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();

                    if ((ts instanceof TealiumPro)) {
                        // Tealium gets "logout : abort" as both the event name and the navigation
                        // value.
                        String logoutName = "logout : abort";

                        trackingParams.put("event_navigation_name", logoutName);

                        ts.trackEvent(activity, logoutName, trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackMenuItemClicked(Activity activity, AppConfig_MenuTabItem item) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                // The event name is built once from the item's visible text. For example, text
                // "Weather" gives "settings panel : selection : Weather". GA and Firebase instead
                // receive the item's mAction under the lowercase "%itemName%" key.
                String eventName = "settings panel" + " : " + "selection" + " : " + item.mText;

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof TealiumPro)) {
                        trackingParams.put("event_navigation_name", eventName);
                        ts.trackEvent(activity, eventName, trackingParams);
                    } else if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%itemName%", item.mAction);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "MenuItemSelected", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackEditionPageChange(Activity activity, EditionStub edition, int currentPageIndex, String currentPageNumber, String currentEndPageNumber, String currentPageTitle, ArrayList<InfinityReaderSection> readerSections) {
        super.trackEditionPageChange(activity, edition, currentPageIndex, currentPageNumber, currentEndPageNumber, currentPageTitle, readerSections);

        try {
            if (mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // The page label is the translated word for "page", a space, then the end page
                // number. For example, end page "5" gives the translated word followed by " 5".
                // The same label is used as the Tealium state name and page_name.
                String currentAppPage = mApplication.getTranslatedString(R.string.page) + " " + currentEndPageNumber;

                for (TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof TealiumPro)) {
                        trackingParams.put("page_name", currentAppPage);
                        // The section lookup uses the end page number. getEditionPageSection reads
                        // only the part before the first "-", so "4-5" looks up page 4.
                        trackingParams.put("page_section", getEditionPageSection(currentEndPageNumber, readerSections));
                        trackingParams.put("page_type", "edition content page");

                        ts.trackState(activity, currentAppPage, trackingParams);
                    }

                    if ((ts instanceof ATInternetTracking)) {
                        // The new map is replaced by the AT Internet edition params built from the
                        // end page number. Re-putting %APP_SECTION% writes the same reader section
                        // that getEditionParams already set.
                        trackingParams = getEditionParams(currentEndPageNumber, currentPageIndex, "ATInternet", edition, readerSections);
                        trackingParams.put("%APP_SECTION%", mSectionReader);
                        ts.trackState(activity, "EditionPage", trackingParams);
                    }
                }

            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackEditionPrintPage(Activity activity, String currentPageNumber, int currentPageIndex, EditionStub edition, ArrayList<InfinityReaderSection> readerSections) {
        super.trackEditionPrintPage(activity, currentPageNumber, currentPageIndex, edition, readerSections);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // A single map is created before the loop and filled by every AT Internet system
                // in turn, so entries accumulate across such systems. No default login params are
                // added here.
                HashMap<String, String> trackingParams = new HashMap<String, String>();
                for(TrackingSystem ts : mTrackingSystems) {
                    if ((ts instanceof ATInternetTracking)) {
                        HashMap<String, String> params = getEditionParams(currentPageNumber, currentPageIndex, "ATInternet", edition, readerSections);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackState(activity, "Print", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewReaderBookmarks(Activity activity, EditionStub editionStub) {
        super.trackViewReaderBookmarks(activity, editionStub);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);

                        // A null edition stub is allowed: the publication and edition names are
                        // added only when it is present, and the state is still sent.
                        if(editionStub != null) {
                            trackingParams.put("%PUBNAME%", editionStub.mPubName);
                            trackingParams.put("%EDNAME%", editionStub.mName);
                        }

                        ts.trackState(activity, "Bookmarks", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewSavedEditions(Activity activity) {
        super.trackViewSavedEditions(activity);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // AT Internet gets a "Downloads" state with the app section after the superclass
                // runs.
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%APP_SECTION%", mSectionApp);
                        ts.trackState(activity, "Downloads", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackEditionOpenClick(Activity activity, EditionStub edition) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // For example, an edition named "Morning" gives "sun edition : Morning". A null
                // edition throws here, before the loop, and the catch prints it.
                String eventName = "sun edition" + " : " + edition.mName;

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof TealiumPro)) {
                        trackingParams.put("event_navigation_name", eventName);
                        trackingParams.put("page_name", "edition selection page");
                        trackingParams.put("page_section", "edition selection");
                        trackingParams.put("page_type", "homepage");

                        ts.trackEvent(activity, eventName, trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackEditionDownloadStart(final Activity activity, EditionStub edition, boolean isFromReader, boolean isAutomatic) {
        super.trackEditionDownloadStart(activity, edition, isFromReader, isAutomatic);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // The download method is worded by the automatic flag. An automatic download of
                // "Morning" is named "sun edition : automatic download : Morning", and the Tealium
                // event itself is always named "download".
                String interationMethod = "manual download";

                if(isAutomatic) {
                    interationMethod = "automatic download";
                }

                String eventName = "sun edition" + " : " + interationMethod + " : " + edition.mName;

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof TealiumPro)) {
                        trackingParams.put("event_download_action", "download");
                        trackingParams.put("event_download_name", eventName);

                        // Page details are added only when the download did not start from the
                        // reader, so reader-started downloads carry no page_name, page_section or
                        // page_type.
                        if(!isFromReader) {
                            trackingParams.put("page_name", "edition selection page");
                            trackingParams.put("page_section", "edition selection");
                            trackingParams.put("page_type", "homepage");
                        }

                        ts.trackEvent(activity, "download", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackReaderBookmark(Activity activity, EditionStub edition, String currentPageNumber, int currentPageIndex, ArrayList<InfinityReaderSection> readerSections) {
        super.trackReaderBookmark(activity, edition, currentPageNumber, currentPageIndex, readerSections);

        try {
            if (mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // The default params are computed but replaced for AT Internet by
                // getEditionParams, whose map is passed directly as the "Bookmark" state data.
                HashMap<String, String> params = getDefaultGAParams();

                for (TrackingSystem ts : mTrackingSystems) {
                    if ((ts instanceof ATInternetTracking)) {
                        params = getEditionParams(currentPageNumber, currentPageIndex, "ATInternet", edition, readerSections);
                        ts.trackState(activity, "Bookmark", params);
                    }
                }

            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackEditionDownloadPage(Activity activity, String currentPageNumber, int currentPageIndex, EditionStub edition, ArrayList<InfinityReaderSection> readerSections) {
        super.trackEditionDownloadPage(activity, currentPageNumber, currentPageIndex, edition, readerSections);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // The map is built once before the loop: login defaults first, then edition
                // params. An edition key that collides with a default overwrites it. The same map
                // object goes to every AT Internet system.
                HashMap<String, String> trackingParams = new HashMap<String, String>();
                HashMap<String, String> params = getDefaultGAParams();

                if(params != null) {
                    trackingParams.putAll(params);
                }

                params = getEditionParams(currentPageNumber, currentPageIndex, "ATInternet", edition, readerSections);

                if(params != null) {
                    trackingParams.putAll(params);
                }

                for(TrackingSystem ts : mTrackingSystems) {
                    if ((ts instanceof ATInternetTracking)) {
                        ts.trackState(activity, "DownloadPage", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewEditionArchive(Activity activity, EditionStub edition) {
        super.trackViewEditionArchive(activity, edition);

        try {
            // AT Internet gets the publication name and the reader section as an "Archive" state.
            // A null edition throws inside that branch and is caught.
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%PUBNAME%", edition.mPubName);
                        trackingParams.put("%APP_SECTION%", mSectionReader);
                        ts.trackState(activity, "Archive", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackViewEditionSupplements(Activity activity) {
        super.trackViewEditionSupplements(activity);

        try {
            // AT Internet gets a "Supplements" state tagged with the reader section after the
            // superclass runs.
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                HashMap<String, String> params = getDefaultGAParams();
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof ATInternetTracking)) {
                        trackingParams.put("%APP_SECTION%", mSectionReader);
                        ts.trackState(activity, "Supplements", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackZonesChanged(Activity activity, String zoneName) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // The zone is joined with a space, not a colon. For example, zone "North" gives
                // "edition type : selection North".
                String eventName = "edition type" + " : " + "selection" + " " + zoneName;

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof TealiumPro)) {
                        trackingParams.put("event_navigation_name", eventName);
                        trackingParams.put("page_name", "edition type selection page");
                        trackingParams.put("page_section", "edition selection");
                        trackingParams.put("page_type", "edition type selection");

                        ts.trackEvent(activity, eventName, trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackEditionDownloaded(Activity activity, EditionStub edition) {
        super.trackEditionDownloaded(activity, edition);

        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // Tealium gets "download complete" as both the event name and the action, with the
                // edition-based name under event_download_name.
                String eventName = "sun edition" + " : " + edition.mName;
                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof TealiumPro)) {
                        trackingParams.put("event_download_action", "download complete");
                        trackingParams.put("event_download_name", eventName);

                        ts.trackEvent(activity, "download complete", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackReaderThumbnailClicked(Activity activity, EditionStub edition, String pageNumber) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // The page number is appended with no space. For example, pageNumber "12" gives
                // "stories panel : selection : page12", and the edition name is sent as
                // article_parent_name.
                String eventName = "stories panel" + " : " + "selection" + " : " + "page" + pageNumber;

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof TealiumPro)) {
                        trackingParams.put("event_navigation_name", eventName);
                        trackingParams.put("article_parent_name", edition.mName);

                        ts.trackEvent(activity, eventName, trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void trackPopupArticleShared(Activity activity, EditionStub edition, Popover popOver) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // GA and Firebase get the edition's publication and edition names plus the
                // popover's headline and share link, merged with the login defaults, as
                // "SharePopupArticle".
                HashMap<String, String> params = getDefaultGAParams();

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        trackingParams.put("%PUBNAME%", edition.mPubName);
                        trackingParams.put("%EDNAME%", edition.mName);
                        trackingParams.put("%HEADLINE%", popOver.headline);
                        trackingParams.put("%URL%", popOver.shareLink);

                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "SharePopupArticle", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackFontSizeChanged(Activity activity, int fontSize) {
        try {
            if(mTrackingSystems != null && mTrackingSystems.size() > 0) {
                // GA and Firebase get a "FontResize" event carrying only the default login params.
                HashMap<String, String> params = getDefaultGAParams();

                for(TrackingSystem ts : mTrackingSystems) {
                    HashMap<String, String> trackingParams = new HashMap<String, String>();
                    if ((ts instanceof GAnalyticsTrackingSystem) || (ts instanceof FirebaseTrackingSystem)) {
                        if(params != null) {
                            trackingParams.putAll(params);
                        }

                        ts.trackEvent(activity, "FontResize", trackingParams);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The provider string picks the key scheme. Any other provider, or a null one once the
     * exception is caught, returns an empty map. An exception partway through returns whatever
     * entries were already put, since the map is returned after the catch.
     */
    @Override
    public HashMap<String, String> getEditionParams(String currentPageNumber, int currentPageIndex, String provider, EditionStub edition, ArrayList<InfinityReaderSection> readerSections) {
        HashMap<String, String> params = new HashMap<>();

        try {
            // For example, edition "Morning" on page "4-5" gives the title "Morning - page - 4-5 -
            // Morning", and the publication becomes the publication name, a space, then the
            // edition name.
            String pageTitle = edition.mName + " - page" + " - " + currentPageNumber + " - " + edition.mName;
            String publication = edition.mPubName + " " + edition.mName;

            if(provider.equals("Omniture")) {
                params.put("pageName", pageTitle);
                params.put("pageType", "Digital Edition");
                params.put("publication", publication);
                params.put("pageNumber", edition.mName + " - " + currentPageNumber);

                // Stays null on the first page (index 0), and HashMap stores that null under
                // "Beyondfirstpage". Any index above 0 gives "beyond first page".
                String beyond1stPage = null;

                if(currentPageIndex > 0) {
                    beyond1stPage = "beyond first page";
                }

                params.put("Beyondfirstpage", beyond1stPage);
            } else if(provider.equals("GoogleAnalytics") || provider.equals("FirebaseAnalytics")) {
                // The GA/Firebase and AT Internet branches build identical maps. %PAGESTRING%
                // replaces every "-" in the page number with "&", so "4-5" becomes "Morning -
                // 4&5".
                params.put("%PUBNAME%", edition.mPubName);
                params.put("%EDNAME%", edition.mName);
                params.put("%PAGENUM%", currentPageNumber);
                params.put("%PAGESTRING%", edition.mName + " - " + currentPageNumber.replace("-", "&"));
                params.put("%APP_SECTION%", mSectionReader);

                // %EDITION_SECTION% is added only when sections are supplied and the lookup
                // returns a non-empty name. Otherwise the key is left out, not set to null.
                if(readerSections != null) {
                    String currentSection = getEditionPageSection(currentPageNumber, readerSections);

                    if(!TextUtils.isEmpty(currentSection)) {
                        params.put("%EDITION_SECTION%", currentSection);
                    }
                }
            } else if(provider.equals("ATInternet")) {
                params.put("%PUBNAME%", edition.mPubName);
                params.put("%EDNAME%", edition.mName);
                params.put("%PAGENUM%", currentPageNumber);
                params.put("%PAGESTRING%", edition.mName + " - " + currentPageNumber.replace("-", "&"));
                params.put("%APP_SECTION%", mSectionReader);

                if(readerSections != null) {
                    String currentSection = getEditionPageSection(currentPageNumber, readerSections);

                    if(!TextUtils.isEmpty(currentSection)) {
                        params.put("%EDITION_SECTION%", currentSection);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Expects the sections ordered by ascending start page. It returns the first section whose
     * range from its own start up to the next section's start contains the page; when no earlier
     * section matches, it returns the last section. Sections at 1 "News", 6 "Sport" and 12
     * "Business" map "4-5" to News, "7" to Sport, and both "20" and "0" to Business.
     */
    protected String getEditionPageSection(String currentPageNumber, ArrayList<InfinityReaderSection> readerSections) {
        String editionPageSection = null;

        try {
            // A null list throws here and the catch returns null. An empty list skips the loop and
            // also returns null.
            int sectionCount = readerSections.size();

            if(sectionCount > 0) {
                String[] currentBreakDown = currentPageNumber.split("-");
                // Only the number before the first "-" is used, after trimming. A non-numeric
                // value throws NumberFormatException, which is caught and gives null.
                int firstPageNumber = Integer.parseInt(currentBreakDown[0].trim());

                for (int i = 0; i < sectionCount; i++) {
                    InfinityReaderSection currentSection = readerSections.get(i);
                    InfinityReaderSection nextSection = null;

                    if (((i + 1) < sectionCount)) {
                        nextSection = readerSections.get(i + 1);
                    }

                    // Reaching the last section ends the search without checking its start page.
                    // Any page that did not fit an earlier range, including one below the first
                    // section's start, gets the last section's name.
                    if (nextSection == null) {
                        editionPageSection = currentSection.sectionName;
                        break;
                    } else if (nextSection != null && (currentSection.pageNumber <= firstPageNumber && firstPageNumber < nextSection.pageNumber)) {
                        editionPageSection = currentSection.sectionName;
                        break;
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return  editionPageSection;
    }

    /**
     * Overridden with an empty body so that all systems come only from the constructor's load
     * calls.
     */
    @Override
    protected void loadDefaultTrackers() {
        /* Do nothing, trackers are loaded from the constructor */
    }

    /**
     * Returns a new map each call, holding at most the %LOGIN_STATUS% key. The track methods merge
     * it into their GA, Firebase, Spring and download-page maps.
     */
    @Override
    public HashMap<String, String> getDefaultGAParams() {
        try {
            HashMap<String, String> params = new HashMap<>();

            if (mApplication.mSubscriptionsHelper != null) {
                // The status is added only when a subscription helper exists and has at least one
                // service. Otherwise an empty, non-null map is returned.
                if(mApplication.mSubscriptionsHelper.mServices != null && mApplication.mSubscriptionsHelper.mServices.size() > 0) {
                    // The checks run in order: a "noLogin" result, compared case-insensitively,
                    // means logged out; otherwise article access decides between paid and unpaid
                    // logged-in status.
                    if(mApplication.mSubscriptionsHelper.hasLogin().equalsIgnoreCase("noLogin")) {
                        params.put("%LOGIN_STATUS%", "Logged out");
                    } else if(mApplication.mSubscriptionsHelper.canAccessArticles()) {
                        params.put("%LOGIN_STATUS%", "Logged in - paid access");
                    } else {
                        params.put("%LOGIN_STATUS%", "Logged in - no paid access");
                    }
                }
            }

            return params;
        } catch(Exception ex) {
            ex.printStackTrace();
            // On any failure, such as a null result from hasLogin, the superclass defaults are
            // returned instead. That is why the callers guard their putAll calls with a null
            // check.
            return super.getDefaultGAParams();
        }
    }
}
