/*
 * Shows one article as a native header (headline, subheadline, caption, byline, timestamp) above a
 * WebView that renders the article body as generated HTML. onCreateView finds the views, and
 * onActivityCreated posts a delayed runner that configures the WebView and calls
 * loadArticleContent, which styles the header, assembles the HTML and queues the headline for a
 * fade-in. fadeInText drives an ObjectAnimator through getBtnHeight/setBtnHeight, and once no text
 * views are waiting, the final animation step reveals the subheadline and loads the HTML through
 * loadArticleSummary. getResponse intercepts WebView requests to store pages and scripts under the
 * cache directory while online, and to serve them, cached images or offline notices while offline.
 */
package com.sollario.infinitypro.fragment.article;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.Activity_PhotoGallery;
import com.sollario.infinitypro.activity.Activity_VideoList;
import com.sollario.infinitypro.component.helper.DataHandler;
import com.sollario.infinitypro.fragment.Fragment_ArticleStub;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.config.AppConfig_Styles;
import com.sollario.infinitypro.utils.ProStaticUtils;
import com.sollario.downloads.cache.CacheEntryRequest;
import com.sollario.readersdk.widgets.FontCache;
import com.sollario.utilities.MiscUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Fragment_Article extends Fragment_ArticleStub {

	/**
	 * Parent of the header views and the WebView, looked up from the inflated layout.
	 */
	protected ViewGroup mScrollContainer;
	protected WebView mArticleContent;
	protected TextView mByline;
	protected TextView mTimeStamp;
	protected TextView mImageCaption;
	protected TextView mSubHeadline;
	protected ImageView mGalleryButton;
	protected ImageView mVideosButton;
	/**
	 * CSS colour string for body text, derived in loadArticleContent and reused in the offline
	 * embed notices that getResponse builds.
	 */
	protected String mBodyFontColour;
	/**
	 * Opening HTML, including the style block, that loadArticleSummary puts before mSummary;
	 * mBoilerPlateFooter closes the document.
	 */
	protected String mBoilerPlateHeader;
	protected String mBoilerPlateFooter;
	protected View mDivider;
	/**
	 * Style block assembled in loadArticleContent from mArticleCss plus the app's custom CSS
	 * string resource.
	 */
	protected String mFontCss;
	public String mArticleCss;
	protected String mSummary;
    protected String mSummaryFont;
	/**
	 * Base text size, default 14. Header views are sized relative to it, and it is written as a px
	 * font size into the article and offline-notice HTML.
	 */
	public int fontSize = 14;
    protected View.OnClickListener mGalleriesClickListener;
    protected View.OnClickListener mVideosClickListener;
    /**
     * Current animated height, driven by the "btnHeight" ObjectAnimator in fadeInText;
     * setBtnHeight resets it to 0 after applying each value.
     */
    public int btnHeight = 0;
    protected boolean hasLoadedImage = false;
    /**
     * Set once loadArticleContent has built the HTML; loadArticleSummary loads nothing into the
     * WebView while this is false.
     */
    protected boolean isLoaded = false;
    /**
     * Text views waiting to be faded in, popped last-in first-out; only the headline is pushed, on
     * a non-font-change load.
     */
    protected Stack<TextView> mWaitingStack = new Stack<TextView>();
    /**
     * True during a font-change reload, so that fadeInText starts the height animation from the
     * view's measured height instead of 0.
     */
    protected boolean isFromFontChange = false;
    /**
     * Set when a font change has already loaded the HTML, so that the reveal step posted from
     * setBtnHeight skips one extra load.
     */
    protected boolean mChangedFont = false;

    /**
     * Bottom margin reserved below the scroll view; a value of -1 leaves the layout's margin
     * untouched.
     */
    public int mAdvertHeight;
    /**
     * View whose height setBtnHeight changes on each animation step.
     */
    protected TextView mAnimatingTextView;

    /**
     * Kept so that onDestroy can remove it if it has not run yet.
     */
    protected Runnable mLoadRunner;

    protected View mScrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View v = super.onCreateView(inflater, container, savedInstanceState);

            //Adjusted height of the scroll view to accommodate for the advert if needed
            mScrollView = v.findViewById(R.id.article_scrollView);
            if (mAdvertHeight != -1) {
                // The params are changed in place before the first layout pass, so the new margin
                // takes effect without calling setLayoutParams.
                LinearLayout.LayoutParams scrollViewLayoutParams = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
                scrollViewLayoutParams.bottomMargin = mAdvertHeight;
            }

            mScrollContainer = (ViewGroup) v.findViewById(R.id.article_scrollContainer);
            mArticleContent = (WebView) v.findViewById(R.id.article_description);
            mImageCaption = (TextView) v.findViewById(R.id.article_caption);
            mSubHeadline = (TextView) v.findViewById(R.id.article_subheadline);
            mByline = (TextView) v.findViewById(R.id.article_byline);
            if (mByline != null) {
                mByline.setVisibility(View.INVISIBLE);
            }
            mTimeStamp = (TextView) v.findViewById(R.id.article_timeStamp);
            if (mTimeStamp != null) {
                mTimeStamp.setVisibility(View.INVISIBLE);
            }
            mDivider = v.findViewById(R.id.article_divider);
            if (mDivider != null) {
                mDivider.setVisibility(View.INVISIBLE);
            }
            mGalleryButton = (ImageView) v.findViewById(R.id.article_galleryButton);
            mVideosButton = (ImageView) v.findViewById(R.id.article_videosButton);

            return v;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        try {
            // Sizes the header text views from fontSize before any content is set.
            updateFontSize();

            mLoadRunner = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The runner fires 333 ms later, when the fragment may already be
                        // detached, so it checks again before touching the activity or views.
                        if (isAdded() && getActivity() != null) {
                            // The WebView is fully configured (settings, clients, background, JS
                            // interface) before loadArticleContent runs, so that the first load
                            // uses these settings.
                            setupWebSettings();
                            setupWebViewClient();
                            setupWebChromeClient();
                            mArticleContent.setBackgroundColor(Color.TRANSPARENT);
                            addJavascriptInterface();
                            loadArticleContent(false);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };
            getView().postDelayed(mLoadRunner, 333);
        }catch(Exception e){
            e.printStackTrace();
        }
	}

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebSettings(){
        try {
            WebSettings webSettings = mArticleContent.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
            webSettings.setAllowFileAccess(false);
            // The file-URL access setters exist only from API 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            if (NetworkUtils.isConnected(application)) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }else {
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void setupWebViewClient(){
        try {
            mArticleContent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        if (url.contains("http://") || url.contains("https://")) {
                            application.loadWebLink(getActivity(), url, mArticle);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    try {
                        if (request != null) {
                            String url = request.getUrl().toString();
                            if (!TextUtils.isEmpty(url)) {
                                // URLs are lowercased before lookup, so getResponse's extension
                                // checks and md5 cache file names are based on the lowercase form.
                                WebResourceResponse response = getResponse(url.toLowerCase());
                                if (response != null) {
                                    return response;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    try {
                        WebResourceResponse response = getResponse(url.toLowerCase());
                        if (response != null) {
                            return response;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return super.shouldInterceptRequest(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        // Forwards to the overridable pageFinished hook, catching anything it
                        // throws.
                        pageFinished(view, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decides whether to answer a WebView request locally; null means the WebView loads the URL
     * itself. Only http/https URLs are handled, and only while the fragment is attached. Images
     * (.jpg/.png/.gif) are served from the image cache or a placeholder when offline, and only
     * pre-requested into that cache when online. Other resources are written to
     * cacheDir/webcache/<md5 of url> when online, and read back from there when offline.
     */
    protected WebResourceResponse getResponse(String url){
        WebResourceResponse returnResponse = null;
        try {
            if (isAdded() && (url.startsWith("http://") || url.startsWith("https://"))) {
                if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif")) {

                    WebResourceResponse response = null;
                    // Offline image path: a cache miss falls back to the placeholder drawable,
                    // which is cast to BitmapDrawable.
                    if (!NetworkUtils.isConnected(getActivity())) {

                        BitmapDrawable drawable = InfinityProApplication.mImageHandler.getBitmapFromCache(url);

                        if (drawable == null){
                            drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.placeholder);
                        }

                        Bitmap bitmap = drawable.getBitmap();

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // The bitmap is re-encoded as JPEG at quality 100, whatever the original
                        // format was, and the bytes are streamed back.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        byte[] bitmapdata = bos.toByteArray();

                        ByteArrayInputStream stream = new ByteArrayInputStream(bitmapdata);
                        response = new WebResourceResponse("image/*", "base64", stream);

                    } else {
                        // Online, the image is only queued on the shared image handler, and the
                        // WebView still fetches it itself because the response stays null.
                        InfinityProApplication.mImageHandler.makeImageRequest(url);
                    }
                    if (response != null) {
                        returnResponse = response;
                    }
                } else {
                    String mimeType = "text/html";
                    if (!NetworkUtils.isConnected(getActivity())) {
                        // The cache file name matches the one written in the online branch below,
                        // so a page fetched while online can be served offline.
                        File file = new File(this.application.getCacheDir() + "/webcache/" + MiscUtils.makeMd5(url));
                        if (file.exists()) {
                            InputStream stream = new FileInputStream(file);
                            if (url.endsWith(".css")) {
                                mimeType = "text/css";
                            } else if (url.endsWith(".js")) {
                                mimeType = "application/javascript";
                            }
                            returnResponse = new WebResourceResponse(mimeType, "utf-8", stream);
                        } else if (url.contains("youtube.com/embed/")) {
                            String offlineText = getResources().getString(R.string.webview_offline);
                            offlineText = offlineText.replace("{CONTENTS}", getResources().getString(R.string.webview_offline_youtube));

                            String summary = "<div class=\"summary\" style=\"font-family: " + mSummaryFont + "; font-size: " + fontSize + "px; color: " + mBodyFontColour + "; \">" + offlineText + "</div>";

                            ByteArrayInputStream stream = new ByteArrayInputStream(summary.getBytes());
                            returnResponse = new WebResourceResponse("text/html", "utf-8", stream);

                        } else if (url.contains("facebook.com/plugins")) {
                            String offlineText = getResources().getString(R.string.webview_offline);
                            offlineText = offlineText.replace("{CONTENTS}", getResources().getString(R.string.webview_offline_facebook));

                            String summary = "<div class=\"summary\" style=\"font-family: " + mSummaryFont + "; font-size: " + fontSize + "px; color: " + mBodyFontColour + "; \">" + offlineText + "</div>";

                            ByteArrayInputStream stream = new ByteArrayInputStream(summary.getBytes());
                            returnResponse = new WebResourceResponse("text/html", "utf-8", stream);
                        }

                    } else {
                        //Request the link and cache it
                        CacheEntryRequest request = new CacheEntryRequest(url, false, new CacheEntryRequest.CacheEntrySuccessListener() {
                            @Override
                            public void onSuccess(String url, Cache.Entry result) {
                                if (result != null) {
                                    try {
                                        // Raw bytes; text of a declared charset as utf-8
                                        String charset = HttpHeaderParser.parseCharset(result.responseHeaders, null);

                                        //Create dirs
                                        File mkDirs = new File(application.getCacheDir() + "/webcache/");
                                        // Creates the webcache directory if it is missing, before
                                        // the file stream opens.
                                        mkDirs.mkdirs();

                                        FileOutputStream fileOutStream = new FileOutputStream(application.getCacheDir() + "/webcache/" + MiscUtils.makeMd5(url));
                                        // Without a declared charset the bytes are stored
                                        // unchanged. With one, they are decoded with it and
                                        // re-encoded as UTF-8, matching the "utf-8" encoding used
                                        // when the offline branch serves the file.
                                        fileOutStream.write(charset == null ? result.data : new String(result.data, charset).getBytes("UTF-8"));

                                        fileOutStream.flush();
                                        fileOutStream.close();

                                        //Mark the cache entry as good
                                        RequestQueueSingleton.getInstance().fileWasGood(url, result);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, null);
                        RequestQueueSingleton.getInstance().addToRequestQueue(request);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return returnResponse;
    }

    /**
     * Pre-warms the image cache with every href, src and content attribute value in the article
     * HTML, but only while connected.
     */
    protected void parseForImages(String description){
        try {
            if (NetworkUtils.isConnected(getContext()) && application != null) {
                String regex = "href=\"([^\">]+)|"
                        + "href='([^'>]+)|"
                        + "src=\"([^\">]+)|"
                        + "src='([^'>]+)|"
                        + "content=\"([^\">]+)|"
                        + "content='([^'>]+)";

                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(description);

                ArrayList<String> links = new ArrayList<String>();
                while (matcher.find()){
                    int startIdx = matcher.group(0).indexOf("=") + 1;
                    String link = matcher.group(0).substring(startIdx + 1);
                    // Stylesheet, script and page links are skipped; every other value, even a
                    // non-image, is sent to the image handler.
                    if (!TextUtils.isEmpty(link) && !link.endsWith(".css") && !link.endsWith(".js") && !link.endsWith(".html") && !link.endsWith(".htm")) {
                        links.add(link);
                    }
                }

                links.trimToSize();
                if (links.size() > 0) {
                    for (String link : links){
                        InfinityProApplication.mImageHandler.makeImageRequest(link);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empty here. The load runner calls it after the clients are set and before the first load, so
     * an override can register JavaScript interfaces there.
     */
    protected void addJavascriptInterface(){

    }

    /**
     * Installs a default WebChromeClient with no overrides.
     */
    protected void setupWebChromeClient(){
        try {
            mArticleContent.setWebChromeClient(new WebChromeClient() {

            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

	@Override
	protected void loadHeadline() {
		//Do nothing
	}

    @SuppressLint("DefaultLocale")
    protected void loadArticleContent(boolean isFontChange){
        try {
            if (mArticle != null && isAdded()) {
                this.updateFontSize();

                mSummaryFont = "";
                mFontCss = "";
                mFontCss = "<style type=\"text/css\">";
                mFontCss = mFontCss + mArticleCss;
                mBodyFontColour = "#000000";
                //Variables for fonts
                if (mHeadline != null && !TextUtils.isEmpty(mArticle.Headline)) {
                    if (application.mStyleHandler.mHeadlineTypeface != null) {
                        mHeadline.setTypeface(application.mStyleHandler.mHeadlineTypeface);
                    }
                    int colour = application.mStyleHandler.getHeadlineFontColour();
                    // Platform id 493 takes the tint colour instead of the configured headline
                    // colour.
                    if (application.mAppConfig != null && application.mAppConfig.mAppPlatId == 493) {
                        colour = application.mStyleHandler.getTintColour();
                    }
                    mHeadline.setTextColor(colour);
                    if (!isFontChange) {
                        // On first load, the headline waits on the stack and is faded in at the
                        // end of this method.
                        mWaitingStack.add(mHeadline);
                    }else {
                        // The fade-in animation left the headline at a fixed pixel height, so it
                        // goes back to WRAP_CONTENT to fit the new text size.
                        LinearLayout.LayoutParams headLineLayoutParams = (LinearLayout.LayoutParams) mHeadline.getLayoutParams();
                        headLineLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                    mHeadline.setText(mArticle.Headline);
                }

                //Variables
                if (!TextUtils.isEmpty(mArticle.ImageCaption)) {
                    mImageCaption.setVisibility(View.VISIBLE);
                    mImageCaption.setText(Html.fromHtml(mArticle.ImageCaption));
                }else {
                    mImageCaption.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mArticle.subHeadline)) {
                    // The subheadline gets its text now but stays INVISIBLE until the reveal step
                    // posted from setBtnHeight shows it.
                    mSubHeadline.setVisibility(View.INVISIBLE);
                    mSubHeadline.setText(mArticle.subHeadline);
                }else {
                    if (mSubHeadline.getVisibility() != View.GONE) {
                        mSubHeadline.setVisibility(View.GONE);
                    }
                }

                //Variables for fonts
                if (application.mAppConfig != null && application.mAppConfig.mStyles != null) {
                    AppConfig_Styles styles = application.mAppConfig.mStyles;
                    if (styles.mBodyFont != null) {
                        // Masking drops the alpha byte before formatting, so 0xFF336699 becomes
                        // "#336699", usable as a CSS colour.
                        mBodyFontColour = String.format("#%06X", (0xFFFFFF & styles.mBodyFont.mFontColor));
                        if (!TextUtils.isEmpty(styles.mBodyFont.mFontName)) {
                            mSummaryFont = styles.mBodyFont.mFontName;
                            Typeface typeFace = FontCache.get(application.mStyleHandler.convertTypefaceNameToAssetPath(mSummaryFont), getActivity(), true);

                            // Caption, byline and timestamp use the app typeface. Only the
                            // subheadline uses the configured body font loaded through FontCache.
                            mImageCaption.setTypeface(application.mStyleHandler.mAppTypeface);
                            mByline.setTypeface(application.mStyleHandler.mAppTypeface);
                            mTimeStamp.setTypeface(application.mStyleHandler.mAppTypeface);
                            mSubHeadline.setTypeface(typeFace);
                        }
                        mImageCaption.setTextColor(styles.mBodyFont.mFontColor);
                    }
                    if (styles.mHeadlineFont != null) {
                        int textColour = styles.mHeadlineFont.mFontColor;
                        if (application.mAppConfig.mAppPlatId == 493) {
                            textColour = application.mStyleHandler.getTintColour();
                        }
                        mByline.setTextColor(textColour);
                        mTimeStamp.setTextColor(textColour);
                        if (application.mAppConfig.mAppPlatId == 493) {
                            application.mStyleHandler.applyHeadlineColour(mSubHeadline);
                        }else {
                            mSubHeadline.setTextColor(textColour);
                        }
                    }
                }

                //Setup author name
                if (TextUtils.isEmpty(mArticle.Author)) {
                    mByline.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                }else {
                    mByline.setVisibility(View.VISIBLE);
                    mDivider.setVisibility(View.VISIBLE);
                }
                mByline.setText(mArticle.Author);

                // A build flag picks the relative ("x hours ago") format or the absolute format
                // for the last-updated text.
                boolean useHoursAgo = getResources().getBoolean(R.bool.buildFlags_useXhoursAgo);
                String lastUpdated = ProStaticUtils.convertLastUpdated(mArticle.LastUpdated, useHoursAgo);
                if (!TextUtils.isEmpty(lastUpdated)) {
                    mTimeStamp.setText(lastUpdated);
                    mTimeStamp.setVisibility(View.VISIBLE);
                    if (mByline.getVisibility() == View.VISIBLE) {
                        mDivider.setVisibility(View.VISIBLE);
                    }
                }else {
                    mTimeStamp.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                }

                mFontCss = mFontCss + getString(R.string.article_custom_css);

                mFontCss = mFontCss + "</style>";

                // The body has zero padding and margin, so spacing comes only from the CSS in
                // mFontCss.
                this.mBoilerPlateHeader = "<html><head>" + this.mFontCss + "</head><body style=\"padding:0; margin: 0\">";

                String description = mArticle.Description;
                // Inserts a fixed height="350px" attribute on iframes inside mediaembed figures.
                description = description.replace("<figure class=\"mediaembed\"><iframe", "<figure class=\"mediaembed\"><iframe height=\"350px\"");

                // Body text size and colour are set inline on the wrapping div. Advert markup from
                // getAdvert comes before the description.
                this.mSummary = "<div class=\"summary full-article\" style=\"font-size: " + fontSize + "px; color: " + mBodyFontColour + "; \">" + this.getAdvert() + description + "</div>";

                this.mBoilerPlateFooter = "</body></html>";

                // The gallery and video buttons show whenever the lists are non-null, even if
                // empty. Their handlers check the contents.
                if (mArticle.galleries != null) {
                    mGalleryButton.setVisibility(View.VISIBLE);
                    mGalleriesClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                loadGalleries();
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
                    mGalleryButton.setOnClickListener(mGalleriesClickListener);
                }else{
                    mGalleryButton.setVisibility(View.GONE);
                }

                if (mArticle.videos != null) {
                    mVideosButton.setVisibility(View.VISIBLE);
                    mVideosClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                loadVideos();
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
                    mVideosButton.setOnClickListener(mVideosClickListener);
                }else{
                    mVideosButton.setVisibility(View.GONE);
                }

                // Runs after the HTML is built; it only warms the image cache and does not change
                // mSummary.
                parseForImages(mArticle.Description);

                isLoaded = true;

                if (isFontChange) {
                    // Marks that the HTML is loaded here, so the reveal step posted from
                    // setBtnHeight skips its own load once.
                    mChangedFont = true;
                    loadArticleSummary();
                }

                // Starts the fade-in chain: the popped view is animated on its next layout pass,
                // and each animation step in setBtnHeight continues the chain.
                if (mWaitingStack.size() > 0) {
                    final TextView text = mWaitingStack.pop();
                    text.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                fadeInText(text);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sizes the header from fontSize: the headline gets +8 on phones and +12 otherwise, and the
     * caption gets -3. At the default 14 that gives a 22 (or 26) headline, an 11 caption, and 14
     * for byline, timestamp and subheadline.
     */
    protected void updateFontSize(){
        try {
            if (isAdded()) {
                int headlineAddition = 8;
                if (!application.isPhone) {
                    headlineAddition = 12;
                }
                mHeadline.setTextSize(fontSize + headlineAddition);
                mImageCaption.setTextSize(fontSize - 3);
                mByline.setTextSize(fontSize);
                mTimeStamp.setTextSize(fontSize);
                mSubHeadline.setTextSize(fontSize);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the photo gallery only when the article has at least one gallery.
     */
    protected void loadGalleries(){
        try {
            if (isAdded() && mArticle != null && mArticle.galleries != null && mArticle.galleries.size() > 0) {
                //Open the activity
                Intent openActivity = new Intent(getActivity(), Activity_PhotoGallery.class);
                Bundle bundle = new Bundle();
                //Save article
                final String articleKey = mArticle.uniqueId + mArticle.Section;
                DataHandler.getInstance().save(articleKey, mArticle);

                bundle.putString("selectedArticle", articleKey);
                openActivity.putExtra("selectedArticle", bundle);
                startActivity(openActivity);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * More than one video opens the video list through the same DataHandler key hand-off as
     * galleries. Otherwise the first video's url plays directly.
     */
    protected void loadVideos(){
        try {
            if (isAdded() && mArticle != null) {
                if (mArticle.videos != null && mArticle.videos.size() > 1) {
                    //Open the activity
                    Intent openActivity = new Intent(getActivity(), Activity_VideoList.class);
                    Bundle bundle = new Bundle();
                    //Save article
                    final String articleKey = mArticle.uniqueId + mArticle.Section;
                    DataHandler.getInstance().save(articleKey, mArticle);

                    bundle.putString("selectedArticle", articleKey);
                    openActivity.putExtra("selectedArticle", bundle);
                    startActivity(openActivity);
                }else {
                    application.playVideo(mArticle.videos.get(0).url, getActivity());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
	
	/**
	 * Empty by default, so no advert markup goes before the description unless an override returns
	 * some.
	 */
	protected String getAdvert(){
		return "";
	}
	
	/**
	 * Stores the new base size and rebuilds everything in font-change mode, so isFromFontChange
	 * makes any later fade-in start from the current measured height.
	 */
	public void notifyFontChanged(int fontSize){
		try {
			this.fontSize = fontSize;

            //Reload all the data
            isFromFontChange = true;
            loadArticleContent(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Called from the WebViewClient after each page finishes loading; empty here.
     */
    protected void pageFinished(WebView view, String url){

    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        try {
            if (isAdded()) {
                Article data = mArticle;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
	}

    public void loadArticleSummary(){
        try {
            if (this.isLoaded) {
                this.mArticleContent.loadDataWithBaseURL("file:///android_asset/", this.mBoilerPlateHeader + this.mSummary + this.mBoilerPlateFooter, "text/html", "utf-8", null);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void imageLoaded() {
        // Both success and failure set the flag, so it records that the image attempt ended, not
        // that it succeeded.
        this.hasLoadedImage = true;
    }

    @Override
    protected void imageFailed() {
        this.hasLoadedImage = true;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_article;
    }

    @Override
    public void onDestroy() {
        try {
            if (mArticleContent != null) {
                mArticleContent.destroy();
            }

            if (mLoadRunner != null && getView() != null) {
                getView().removeCallbacks(mLoadRunner);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        try {
            // Reloads the assembled HTML into the WebView when the fragment pauses, if the content
            // has been built.
            this.loadArticleSummary();
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    public int getBtnHeight(){
        return btnHeight;
    }

    /**
     * Property setter used by the "btnHeight" ObjectAnimator, so it runs on every animation step.
     * It applies the value as the animating view's height and makes that view visible, then resets
     * btnHeight to 0. Each call then either starts fading in the next waiting view or posts the
     * step that shows the subheadline and loads the HTML.
     */
    public void setBtnHeight(int value){
        try {
            btnHeight = value;

            ViewGroup.LayoutParams params = mAnimatingTextView.getLayoutParams();
            params.height = btnHeight;
            mAnimatingTextView.setLayoutParams(params);
            mAnimatingTextView.setVisibility(View.VISIBLE);

            // Resetting to 0 means getBtnHeight reports 0 when the next animation starts, unless
            // fadeInText sets a measured height first.
            btnHeight = 0;

            if (isAdded()) {
                if (mWaitingStack.size() > 0) {
                    final TextView text = mWaitingStack.pop();
                    text.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                fadeInText(text);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    mArticleContent.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isAdded() && getActivity() != null && mArticleContent != null) {
                                    if (mSubHeadline != null && mSubHeadline.getVisibility() != View.VISIBLE) {
                                        mSubHeadline.setVisibility(View.VISIBLE);
                                    }

                                    // After a font change the HTML was already loaded in
                                    // loadArticleContent, so this one load is skipped and the flag
                                    // cleared.
                                    if (mChangedFont) {
                                        mChangedFont = false;
                                    } else {
                                        loadArticleSummary();
                                    }
                                    isFromFontChange = false;
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the view and animates its height from the animator's start value up to the full text
     * height. For a font change the start is the measured height, otherwise the 0 left by
     * setBtnHeight.
     */
    protected void fadeInText(final TextView textView){
        try {
            if (isAdded()) {
                mAnimatingTextView = textView;

                if (isFromFontChange) {
                    btnHeight = textView.getMeasuredHeight();
                }

                //Make text invisible and start animating
                textView.setVisibility(View.INVISIBLE);

                // Target height covers every line plus 4 px: two lines at 30 px line height give 2
                // * 30 + 4 = 64.
                int yTo = textView.getLineCount() * textView.getLineHeight() + 4;

                // Given one value, ObjectAnimator reads the start from getBtnHeight and writes
                // each step through setBtnHeight on this fragment, over 500 ms.
                ObjectAnimator animator = ObjectAnimator.ofInt(this, "btnHeight", yTo);
                animator.setDuration(500);
                animator.start();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
