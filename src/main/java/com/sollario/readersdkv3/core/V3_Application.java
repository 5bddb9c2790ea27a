/*
 * Serves as the process-wide singleton: onCreate stores the instance, reads resource flags and
 * device type, creates the download manager and starts the image handler. Other code reaches this
 * shared state through getInstance. It holds the loaded publications and the selected index, which
 * the edition lookups read and redownloadEditions replaces. It builds edition PDF URLs and local
 * paths from PS_URLs. It also has hook methods for access and tracking that do nothing, or grant
 * access, unless a subclass overrides them.
 */
package com.sollario.readersdkv3.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV2;
import com.sollario.images.ImageHandler;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.components.V3_Listeners;
import com.sollario.readersdkv3.download.PS_DownloadManager;
import com.sollario.readersdkv3.xml.PS_XmlParser;
import com.sollario.readersdkv3.xml.appsettings.PS_PublicationSettings;
import com.sollario.readersdkv3.xml.atex.PS_AtexHandler;
import com.sollario.readersdkv3.xml.editions.PS_Edition;
import com.sollario.readersdkv3.xml.editions.PS_Publication;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.util.ArrayList;

public class V3_Application extends Application {

    //Constants
    public final static boolean isDebug = false;
    public static final String AMAZON = "amazon";
    public static final String GOOGLE = "google";

    //Object
    protected static V3_Application application;

    /**
     * Filled by redownloadEditions with a single parsed publication; index 0 is the default that
     * the edition lookups fall back to.
     */
    public ArrayList<PS_Publication> publications = new ArrayList<>();

    public Boolean usesPayments = false;

    /**
     * -1 means no publication is chosen, and getEditions and getEdition then use index 0.
     */
    public int selectedPublication=-1;

    /**
     * Created lazily by getAppSettingsManager, so reading the field directly can give null.
     */
    protected PS_AppSettingsManager appSettingsManager;
    /**
     * Stays null until onCreate has run initializeDownloadManager.
     */
    protected PS_DownloadManager downloadManager;

    public boolean isDynamic;
    public boolean isTab=false;
    public boolean isMidTab =false;
    public boolean isXLargeTab =false;
    public boolean isKindle =false;

    //Custom Urls
    public String mCustomEditionsUrl;
    public String mOperatingSystem;
    public boolean detectSupplements;

    public boolean isReaderRunning=false;

    //Article Editing
    public boolean mUseWatermark = false;
    public boolean mStopArticleScroll = false;

    /**
     * Returns null until onCreate has run for this process.
     */
    public static V3_Application getInstance()
    {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so getInstance is non-null for everything onCreate starts afterwards.
        application = this;

        //Determine If Dynamic.
        isDynamic = this.getResources().getBoolean(R.bool.v3_is_dynamic);

        //Check if we should detect supplements
        detectSupplements = this.getResources().getBoolean(R.bool.v3_detect_supplements);

        isTab = DeviceUtils.isTablet(this);
        isXLargeTab = DeviceUtils.isXLargeTablet(this);

        // A tablet that is not extra-large; for example, isTab true and isXLargeTab false gives
        // true.
        isMidTab = isTab && !isXLargeTab;
        // Any device for which DeviceUtils.isGoogle returns false is treated as a Kindle.
        isKindle =  !DeviceUtils.isGoogle();
        mOperatingSystem = this.getResources().getString(R.string.ps_operating_system);

        //Init Download Manager
        downloadManager = initializeDownloadManager();

        //Init the image loader of the covers and thumbnails
        ImageHandler.getInstance().init(this);
    }

    /**
     * Protected factory called once from onCreate; a subclass can override it to supply its own
     * manager.
     */
    protected PS_DownloadManager initializeDownloadManager()
    {
        return new PS_DownloadManager(this, new PS_NotificationHelper(this));
    }

    public PS_DownloadManager getDownloadManager()
    {
        return downloadManager;
    }

    /**
     * Lazy creation with no locking: the first caller builds the manager and later calls get the
     * same instance.
     */
    public PS_AppSettingsManager getAppSettingsManager()
    {
        if(appSettingsManager==null)
        {
            appSettingsManager = new PS_AppSettingsManager(this);
        }

        return appSettingsManager;
    }

    /**
     * Returns the selected publication's editions, or the first publication's editions when
     * selectedPublication is -1. Returns null when no publications are loaded.
     */
    public ArrayList<PS_Edition> getEditions()
    {
        if(publications!=null&&publications.size()>0)
        {
            if(selectedPublication>-1)
            {
                return publications.get(selectedPublication).editions;
            }
            else
            {
                return publications.get(0).editions;
            }
        }
        return null;
    }

    public PS_Edition getEdition(String editionGuid)
    {
        if(publications!=null&&publications.size()>0) {
            // Uses the same selection rule as getEditions and returns the first edition whose GUID
            // matches, or null if none does.
            for(PS_Edition edition: ((selectedPublication>-1)?publications.get(selectedPublication).editions:publications.get(0).editions)){
                if(edition.editionguid.equals(editionGuid)){
                    return edition;
                }
            }
        }
        return null;
    }

    /**
     * Ignores selectedPublication and always takes the first edition of the first publication.
     */
    public PS_Edition getLatestEdition()
    {
        if(publications.size()>0)
        {
            return publications.get(0).editions.get(0);
        }

        return null;
    }

    public void redownloadEditions()
    {
        // Only the first publication in the app settings is fetched, and its GUID is appended to
        // EDITION_LIST_URL.
        final PS_PublicationSettings pub = getAppSettingsManager().getAppSettings().publications.get(0);

        // Runs asynchronously. Only the finished callback changes state, so a failed or cancelled
        // request leaves the current publications untouched.
        PS_HttpRetrieverV2 retriever = new PS_HttpRetrieverV2(this,PS_URLs.EDITION_LIST_URL + pub.GUID, new PS_HttpRetrieverV2.HttpRetrieverListenerV2() {
            @Override
            public void finished(String result) {
                PS_Publication newPub = new PS_XmlParser().parsePublicationListResponse(result,pub.GUID,detectSupplements);
                publications.clear();
                publications.add(newPub);
                // Resets the selection because the old index may not exist in the one-item list.
                selectedPublication = -1;
            }

            @Override
            public void failed(DownloaderException e) {

            }

            @Override
            public void cancelled() {

            }
        });

        retriever.execute();
    }

    /**
     * Builds HTML lines joined with <br/> and converts them to plain text. It returns "" if the
     * package info lookup throws NameNotFoundException.
     */
    public String getFeedbackEmailBody()
    {
        String feedbackEmailBody = "";

        try {
            //Make feedback email body
            feedbackEmailBody = "";
            feedbackEmailBody += "Android App_ID: " + this.getPackageName() + "<br/>";

            feedbackEmailBody += "UDID: " + DeviceUtils.getUdid(this) + "<br/>";

            feedbackEmailBody += "Device Model: " + Build.MODEL + "<br/>";

            feedbackEmailBody += "OS Version: " + Build.VERSION.RELEASE + "<br/>";

            feedbackEmailBody += "App Version: " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + "<br/>";

            feedbackEmailBody += "Framework Version: " + this.getString(R.string.v3_framework_version) + "<br/>";

            // Html.fromHtml turns each <br/> into a line break, so the result is plain multi-line
            // text.
            feedbackEmailBody = Html.fromHtml(feedbackEmailBody).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        return feedbackEmailBody;
    }

    public String getFullPDFLocation(String editionGuid)
    {
        // For example, GUID "abc" gives EDITION_URL + "abc/edition.pdf".
        return PS_URLs.EDITION_URL + editionGuid + "/" + "edition.pdf";
    }

    public String getPDFUrl(String editionGuid,int pageNumber)
    {
        // For example, GUID "abc" and page 3 give PDF_URL + "?eid=abc&pnum=3".
        return PS_URLs.PDF_URL + "?eid=" + editionGuid + "&pnum=" + pageNumber;
    }


    public String getFilePath(String editionGuid, int pageno) {
        // The doubled slashes are collapsed by the filesystem, so this resolves to the same file
        // as getPagePath, but unlike it this does not create the directory.
        return getFilesDir() + "/" + PS_URLs.PDF_FILE_LOCATION + "/" + "/" + editionGuid + "/" + "/" + pageno + ".pdf";
    }

    public String getFullEditionPath(String editionGuid) {
        // The whole-edition PDF sits beside the page files as "full.pdf" in the same edition
        // folder.
        return getFilesDir() + "/" + PS_URLs.PDF_FILE_LOCATION + "/" + "/" + editionGuid + "/" + "/" + "full" + ".pdf";
    }



    public String getPagePath(Context context, String editionGuid, int pageno) {
        String filePath = context.getFilesDir() + "/" + PS_URLs.PDF_FILE_LOCATION + "/" + editionGuid + "/";
        // mkdirs makes the edition folder, if it does not already exist, before the path is
        // returned, so the caller can write to it straight away.
        new File(filePath).mkdirs();
        return filePath + pageno + ".pdf";
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(this);
    }


    public void requestDownloadPermission(Context context, String editionGuid, String title, boolean bookmarked, V3_Listeners.GetAccessListener listener) {
        // By default, access is granted at once and synchronously; a subclass can override this to
        // check entitlement first.
        listener.onAccessGranted();
    }

    public void accessDenied(Context context, String editionGuid, String title, String MESSAGE) {
        //Show user access denied here
    }

    public void trackSearch(String query) {
        // You should track this in analytics
    }

    public void trackPage(String editionguid, String editiontitle, Boolean ispdf, String currentview) {
        // You should track this in analytics
    }

    public void trackEdition(String editionguid, String editiontitle) {
        // You should track this in analytics
    }

    public void trackDownload(String editionguid, String editiontitle) {
        // You should track this in analytics
    }

    public void trackFacebookShare(String editionguid, String editiontitle, int pageno) {
        // You should track this in analytics
    }

    public void trackTwitterShare(String editionguid, String editiontitle, int pageno) {
        // You should track this in analytics
    }

    public void trackEmailShare(String editionguid, String editiontitle, int pageno) {
        // You should track this in analytics
    }

    public void atexObjectServed(Context context, PS_AtexHandler.AtexObject atexObject) {
        // Use this to check if you need to edit dfp links on the fly.
    }

    public void doAtexAction(Context context, PS_AtexHandler.AtexObject atexObject) {
        // Add custom action if link type is image, dfptag or custom.
    }

    public void doLinkAction(Context context, String url, PS_Edition edition, int pageno) {
        // Add custom action if link on the page.
    }
}
