/*
 * Reader screen that shows popup articles in a swipeable pager, adds a styled toolbar for sharing,
 * printing, text size steps and reading the headline aloud, and shows an interstitial advert
 * between pages. The overridden setup hooks find the advert container, attach its config and
 * listener, create the speech engine and route the popover fragment's page selections into
 * pageSelected. Updaters handed in through deliver are kept by key, and the code reads them by
 * pager position so text size changes and printing can reach the current page and its neighbours.
 * The text size step lives in shared preferences and is read back before each change. The fields
 * mPrevPage, mPageDirection and mConfigChanged carry state between page selections and
 * configuration changes, and together they decide when the advert appears and from which side.
 */
package com.sollario.mustachetest.activity.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.speech.tts.TextToSpeech;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.sollario.infinitypro.component.PressedEffectStateListDrawable;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.activity.Activity_Mixed_FragmentHolderPro;
import com.sollario.mustachetest.fragment.Fragment_Mixed_PopoverItem;
import com.sollario.mustachetest.fragment.reader.subsection.Fragment_Mixed_ReaderPopover;
import com.sollario.mustachetest.widget.InterstitialAdvert;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.Popover;
import com.sollario.utilities.NetworkUtils;

import java.util.Locale;

/**
 * Implements InterfaceDeliverer for TextSizeUpdater so other objects can hand their updater to
 * this activity; deliver stores each one in passengers.
 */
public class Activity_Mixed_ReaderArticlePopups extends Activity_Mixed_FragmentHolderPro implements Listeners.InterfaceDeliverer<Listeners.TextSizeUpdater> {

    /**
     * Advert settings fetched under "Interstitial"/"ReaderPopups"; it stays null when there is no
     * container or no matching config, and pageSelected then skips all advert logic.
     */
    protected AppConfig_Advert mInterstitialConfig;
    /**
     * Advert view from the layout; it is null when the layout lacks that view, and every use
     * checks for that.
     */
    protected InterstitialAdvert mInterstitialContainer;
    /**
     * Set in loadFragment only when the displayed fragment is a reader popover; the text size,
     * share, print and speech paths all read the current position or popover from it.
     */
    protected Fragment_Mixed_ReaderPopover mPopoversFragment;

    /**
     * Set by onConfigurationChanged and consumed by the next pageSelected, which then recomputes
     * the direction and leaves mPrevPage unchanged.
     */
    protected boolean mConfigChanged = false;
    protected ImageView mShareButton;
    /**
     * Holds the most recent print WebView; each print replaces it.
     */
    protected WebView mWebView;

    /**
     * Last selected position; -1 before any selection, so the first selected page always counts as
     * a change.
     */
    protected int mPrevPage = -1;
    /**
     * 1 when the last move went to a lower position, -1 otherwise; pageSelected turns it into the
     * swipe flag.
     */
    protected int mPageDirection = 1;

    @Override
    protected void setupViews(){
        super.setupViews();

        try{
            mInterstitialContainer = (InterstitialAdvert) findViewById(R.id.popups_interstitial_container);

            if(mInterstitialContainer!=null){
                mInterstitialContainer.setActivity(this);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        try{
            if(mInterstitialContainer!=null){
                // The config is looked up only when the layout has an advert container, so screens
                // without one never fetch it.
                mInterstitialConfig =  application.getAdvertObject("Interstitial", "ReaderPopups");

                if(mInterstitialConfig!=null){
                    mInterstitialContainer.setAdConfig(mInterstitialConfig);
                    mInterstitialContainer.setApplication(application);

                    // Routes the container's callbacks back here: hidden restores the toolbar
                    // through hideInterstitial, and shown hides it through shownInterstitial.
                    mInterstitialContainer.mListener = new com.sollario.mustachetest.component.Listeners.Listener_Interstitial() {
                        @Override
                        public void hidden(boolean swipeRight) {
                            try{
                                hideInterstitial(swipeRight);
                            }catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void shown() {
                            try{
                                shownInterstitial();
                            }catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                }
            }

            // The speech engine is created whether or not an advert container exists;
            // initialisation is asynchronous, and US English is set only once onInit reports
            // SUCCESS.
            ttS = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status == TextToSpeech.SUCCESS){
                        try{
                            ttS.setLanguage(Locale.US);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void loadFragment(boolean construct) {
        super.loadFragment(construct);

        try{
            // Only a popover fragment gets the page listener; for any other fragment
            // mPopoversFragment keeps its previous value, which is null at first.
            if (displayedFragment instanceof Fragment_Mixed_ReaderPopover) {
                mPopoversFragment = (Fragment_Mixed_ReaderPopover)displayedFragment;

                // Only onPageSelected is forwarded; the scroll callbacks are ignored.
                mPopoversFragment.mListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        try{
                            pageSelected(position);
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mixed_reader_articlepopups;
    }

    @Override
    protected void setRotationLock(){
       //Rotation allowed
    }

    @Override
    protected void setupToolbar(){
        super.setupToolbar();

        try{
            // The header colours of the "reader" style tint every toolbar icon and are passed to
            // its pressed-state drawable.
            int backgroundColour = application.getMixedStyleHandler().getHeaderBackgroundColour("reader");
            int foregroundColour = application.getMixedStyleHandler().getHeaderForegroundColour("reader");

            if(mToolbar!=null){
                mShareButton = (ImageView) mToolbar.findViewById(R.id.toolbar_share);

                if(mShareButton!=null){
                    if(application.mHideShareAndPrintButtons){
                        mShareButton.setVisibility(View.GONE);
                    }else{
                        // mutate() gives this view its own drawable state, so the colour filter
                        // does not tint other views that share the same drawable resource.
                        mShareButton.getDrawable().mutate().setColorFilter(foregroundColour, PorterDuff.Mode.SRC_ATOP);
                        mShareButton.setImageDrawable(new PressedEffectStateListDrawable(mShareButton.getDrawable(), backgroundColour, foregroundColour));
                        application.mStyleHandler.applyBackground(mShareButton, false, false);

                        mShareButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try{
                                    doShare();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }

                ImageView printButton = (ImageView)mToolbar.findViewById(R.id.toolbar_print);

                if(printButton!=null){
                    // Printing needs the app flag on, share and print not hidden, and API 19 or
                    // higher, the level where the Android print framework appeared; otherwise the
                    // button is hidden.
                    if(application.mEnableReaderPopupPrinting && !application.mHideShareAndPrintButtons && android.os.Build.VERSION.SDK_INT >= 19){
                        printButton.setVisibility(View.VISIBLE);

                        printButton.getDrawable().mutate().setColorFilter(foregroundColour, PorterDuff.Mode.SRC_ATOP);
                        printButton.setImageDrawable(new PressedEffectStateListDrawable(printButton.getDrawable(), backgroundColour, foregroundColour));
                        application.mStyleHandler.applyBackground(printButton, false, false);

                        printButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                doPrint();
                            }
                        });
                    }else {
                        printButton.setVisibility(View.GONE);
                    }
                }

                // Unlike share and print, the text size and speech buttons have no hiding flag;
                // they are styled and wired whenever the layout contains them.
                ImageView textSizeUp = (ImageView)mToolbar.findViewById(R.id.toolbar_textsize_up);
                if(textSizeUp!=null){
                    textSizeUp.getDrawable().mutate().setColorFilter(foregroundColour, PorterDuff.Mode.SRC_ATOP);
                    textSizeUp.setImageDrawable(new PressedEffectStateListDrawable(textSizeUp.getDrawable(), backgroundColour, foregroundColour));
                    application.mStyleHandler.applyBackground(textSizeUp, false, false);

                   textSizeUp.setOnClickListener(new View.OnClickListener() {
                       public void onClick(View v) {
                            increaseTextSize();
                       }
                   });
                }

                ImageView textSizeDown = (ImageView)mToolbar.findViewById(R.id.toolbar_textsize_down);
                if(textSizeDown!=null){
                    textSizeDown.getDrawable().mutate().setColorFilter(foregroundColour, PorterDuff.Mode.SRC_ATOP);
                    textSizeDown.setImageDrawable(new PressedEffectStateListDrawable(textSizeDown.getDrawable(), backgroundColour, foregroundColour));
                    application.mStyleHandler.applyBackground(textSizeDown, false, false);

                    textSizeDown.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                           decreaseTextSize();
                        }
                    });
                }

                ImageView textToSpeech = (ImageView)mToolbar.findViewById(R.id.toolbar_texttospeech);
                if(textToSpeech!=null){
                    textToSpeech.getDrawable().mutate().setColorFilter(foregroundColour, PorterDuff.Mode.SRC_ATOP);
                    textToSpeech.setImageDrawable(new PressedEffectStateListDrawable(textToSpeech.getDrawable(), backgroundColour, foregroundColour));
                    application.mStyleHandler.applyBackground(textToSpeech, false, false);

                    textToSpeech.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            doTextToSpeech();
                        }
                    });
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Steps run from -MAX_STEP to MAX_STEP, which gives seven sizes from -3 to 3 with 0 as the
     * default.
     */
    protected static final int MAX_STEP = 3;
    protected int mCurrentStep = 0;

    //######################################################
    //Start Text Size Methods
    public void increaseTextSize (){
        try{
            // The step is re-read from preferences first, so it always starts from the stored
            // value rather than the field.
            mCurrentStep = getArticleTextSizeStepSharedPrefs();
            // The current page fragment is looked up in the pager adapter's registeredFragments by
            // the popover fragment's current position.
            Fragment_Mixed_PopoverItem mSelectedArticle = (Fragment_Mixed_PopoverItem) mPopoversFragment.mPagerAdapter.registeredFragments.get(mPopoversFragment.getCurrentPosition());

            // The step grows only below the cap and only once the current article has loaded; for
            // example, a stored step of 3 leaves everything unchanged, while a stored 1 becomes 2
            // and is then applied, saved and tracked.
            if (mCurrentStep < MAX_STEP && mSelectedArticle.isLoaded){
                mCurrentStep++;
                textSizeChange("increaseText()");

                // The step is saved after it is applied, so the next call reads the new value.
                setArticleTextSizeStepSharedPrefs();

                if (application.mTrackingHelper!=null){
                    application.mTrackingHelper.trackTextFontChanged(this, true);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void decreaseTextSize (){
        try{
            mCurrentStep = getArticleTextSizeStepSharedPrefs();
            Fragment_Mixed_PopoverItem mSelectedArticle = (Fragment_Mixed_PopoverItem) mPopoversFragment.mPagerAdapter.registeredFragments.get(mPopoversFragment.getCurrentPosition());

            // This mirrors increaseTextSize with a floor of -3; a stored -3 stays, while a stored
            // 0 becomes -1.
            if (mCurrentStep > -MAX_STEP  && mSelectedArticle.isLoaded){
                mCurrentStep--;
                textSizeChange("decreaseText()");

                setArticleTextSizeStepSharedPrefs();

                if(application.mTrackingHelper!=null){
                    application.mTrackingHelper.trackTextFontChanged(this, false);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The caller string is only passed through to adjustFontSize.
     */
    protected void textSizeChange(String caller) {
        try{
            if (mPopoversFragment != null) {
                int position = mPopoversFragment.getCurrentPosition();

                if (position >= 0) {
                    // The current page is resized through the popover fragment, and its neighbours
                    // through their registered updaters.
                    mPopoversFragment.adjustFontSize(caller);

                    int previous = position - 1;
                    // The previous >= 0 check keeps key -1 out of the lookup.
                    if (previous >= 0 && passengers.get(previous) != null) {
                        passengers.get(previous).refreshPage();
                    }

                    int next =  position + 1;
                    // No upper bound check is needed here, because SparseArray.get returns null
                    // for a key that was never put.
                    if (passengers.get(next) != null) {
                        passengers.get(next).refreshPage();
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    //End Text Size Methods
    //######################################################

    protected void doShare(){
        try{
            if(mPopoversFragment!=null){
                // Sharing uses the current popover's shareLink and headline; a null popover shows
                // a toast instead.
                Popover popover = mPopoversFragment.getCurrentPopover();

                if(popover!=null){
                    String shareUrl = popover.shareLink;
                    String headline = popover.headline;

                    application.share(this, shareUrl, headline);

                    if(application.mTrackingHelper !=null)
                        application.mTrackingHelper.trackPopupArticleShared(this, mPopoversFragment.edition, popover);
                }else {
                    Toast.makeText(this, application.getTranslatedString(R.string.toast_nothingToShare), Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void doPrint() {
        try{
            if(mPopoversFragment!=null){
                int position = mPopoversFragment.getCurrentPosition();

                if(position >= 0) {
                    // Asks the updater registered at the current position for its printable HTML,
                    // which comes back through a callback.
                    passengers.get(position).getPrintPage(new Listeners.PrintStringGetter() {
                        @Override
                        public void getPrintString(final String printString) {
                            // The callback is moved onto the UI thread because a WebView must be
                            // created and used on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    createWebPrintJob(printString); //Print String
                                }
                            });
                        }
                    });
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void createWebPrintJob(String print) {
        try{
            // Create a WebView object specifically for printing
            WebView webView = new WebView(this);
            // UTF-8 here matches the encoding passed to loadDataWithBaseURL below.
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // The print job is started once the HTML has finished loading
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try{
                        // Get a PrintManager instance
                        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                        // The job is named with the app name followed by " Document".
                        String docName = getString(R.string.app_name)+ " Document";

                        // Get a print adapter instance
                        PrintDocumentAdapter printAdapter;

                        // API 21 adds the adapter overload that takes a document name; older
                        // levels use the no-argument form.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            printAdapter = view.createPrintDocumentAdapter(docName);
                        } else {
                            printAdapter =  view.createPrintDocumentAdapter();
                        }

                        // Create a print job with name and adapter instance
                        printManager.print(docName, printAdapter, new PrintAttributes.Builder().build());

                        // Tracking reads the current popover and position when loading finishes,
                        // not when the print was requested.
                        if (application.mTrackingHelper !=null){
                            Popover popover = mPopoversFragment.getCurrentPopover();
                            int position = mPopoversFragment.getCurrentPosition();
                            application.mTrackingHelper.trackPopupArticlePrint(Activity_Mixed_ReaderArticlePopups.this, mPopoversFragment.edition, popover, position);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            // The HTML string is loaded with a null base URL, and onPageFinished above then starts
            // the print.
            webView.loadDataWithBaseURL(null, print, "text/html", "utf-8", null);
            // Keep a reference so the WebView stays alive until printing starts
            mWebView = webView;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Created in setupComponents, stopped on page change and on pause, and shut down in onDestroy.
     */
    private TextToSpeech ttS;

    protected void doTextToSpeech(){
        try{
            if(mPopoversFragment!=null){
                Popover popover = mPopoversFragment.getCurrentPopover();

                if(ttS!=null && popover!=null){
                    // Only the headline is spoken, not the article body.
                    String text = popover.headline;

                    // QUEUE_FLUSH drops anything still queued; the API 21 overload takes a Bundle
                    // and an utterance id, and both are null here.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        ttS.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                    } else {
                        ttS.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Holds updaters by key and is created lazily in deliver, so it stays null until the first
     * delivery.
     */
    private SparseArray<Listeners.TextSizeUpdater> passengers;

    @Override
    public void deliver(Listeners.TextSizeUpdater updater, int key) {
        try{
            if(passengers==null)
                passengers = new SparseArray<>();

            // put replaces any updater already stored under the same key.
            passengers.put(key, updater);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private int getArticleTextSizeStepSharedPrefs() {
        // Reads the "articlePopupTextSizeStep" key in the "userPreferences" file, with 0 when
        // nothing has been saved.
        SharedPreferences sharedPreferences = this.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("articlePopupTextSizeStep", 0);
    }

    private void setArticleTextSizeStepSharedPrefs() {	
        SharedPreferences sharedPreferences = this.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so the step is stored before the method returns.
        sharedPreferences.edit().putInt("articlePopupTextSizeStep", mCurrentStep).commit();
    }
    //######################################################
    //Start Container Methods
    protected void pageSelected(int position ){
        try{
            // Changing page stops speech, so the previous page's headline is not read over the new
            // one.
            if(ttS!=null)
                ttS.stop();

            // Position 0 never shows the advert. A show also needs a connection, a container, a
            // config and a non-zero frequency, and that last check keeps the modulo below from
            // dividing by zero.
            if(position>0) {
                if(NetworkUtils.isConnected(this) && mInterstitialContainer!=null){
                    if(mInterstitialConfig!=null){
                        if(mInterstitialConfig.mFreq!=0){
                            // An offset of zero marks every mFreq-th page; for example, an mFreq
                            // of 4 gives 4, 8 and 12.
                            int offset = position % mInterstitialConfig.mFreq;
                            boolean swipe;

                            // The direction changes only when the page really changed or after a
                            // config change; moving to a lower position gives 1, and anything else
                            // gives -1.
                            if(mPrevPage != position || mConfigChanged){
                                if(mPrevPage > position)
                                    mPageDirection = 1;
                                else
                                    mPageDirection = -1;
                            }

                            // swipe is true for forward moves and false for backward ones. For
                            // example, with mFreq 4, mPrevPage 3 and position 4, the offset is 0
                            // and 3 > 4 is false, so the direction is -1 and swipe is true, and a
                            // hidden container then shows the advert; coming back from 5 to 4
                            // gives swipe false and also shows it.
                            if(mPageDirection==1)
                                swipe = false;
                            else
                                swipe = true;

                            mInterstitialContainer.setSwipeDirection(swipe);

                            // The position != mPrevPage check stops a repeat of the same position
                            // from showing the advert again, and the visibility check stops a
                            // second show while one is on screen.
                            if(offset==0 && position!=mPrevPage && mInterstitialContainer.getVisibility()!=View.VISIBLE){
                                mInterstitialContainer.showInterstitial(swipe);
                            }
                        }
                    }
                }
            }

            // The first selection after a configuration change clears the flag and keeps
            // mPrevPage; later selections store the position.
            if(mConfigChanged)
                mConfigChanged = false;
            else
                mPrevPage = position;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void shownInterstitial(){
        try{
            // The toolbar is hidden while the advert covers the page.
            if(mToolbarContainer != null)
                mToolbarContainer.setVisibility(View.GONE);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void hideInterstitial(boolean swipeRight){
        try{
            // The container hides itself in the given direction, and then the toolbar is restored.
            if(mInterstitialContainer != null)
                mInterstitialContainer.hideInterstitial(swipeRight);

            if(mToolbarContainer != null)
                mToolbarContainer.setVisibility(View.VISIBLE);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //End Container Methods
    //######################################################

    @Override
    public void onBackPressed() {
        try{
            // Back first dismisses a visible advert with swipeRight true; only when no advert is
            // shown does it leave the screen.
            if(mInterstitialContainer!=null && mInterstitialContainer.getVisibility()==View.VISIBLE){
                hideInterstitial(true);
            }else{
                super.onBackPressed();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try{
            // Forwards the resume to the advert container after the activity itself resumes.
            if(mInterstitialContainer!=null)
                mInterstitialContainer.onResume();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try{
            // The container and the speech engine are paused before super.onPause runs.
            if(mInterstitialContainer!=null)
                mInterstitialContainer.onPause();

            // Speech is stopped whenever the activity leaves the foreground.
            if(ttS!=null) {
                ttS.stop();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try{
            if(mInterstitialContainer!=null)
                mInterstitialContainer.onDestroy();

            // shutdown releases the speech engine before super.onDestroy runs.
            if(ttS!=null)
                ttS.shutdown();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try{
            if(mInterstitialContainer!=null){
                // The flag lets the next pageSelected recompute the direction without overwriting
                // mPrevPage.
                mConfigChanged = true;

                int oRot;

                // oRot is 0 for landscape and 1 for any other orientation.
                if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    oRot = 0;
                else
                    oRot = 1;

                int position =  mPopoversFragment.getCurrentPosition();
                int offset = position % mInterstitialConfig.mFreq;

                boolean interstitialRequest;

                // A reload is requested except at position 1, when the offset is 0, or when it is
                // 1 outside landscape. For example, with mFreq 3, position 6 gives true, position
                // 4 gives true in portrait and false in landscape, and position 5 gives false.
                if((mInterstitialContainer!=null) && position!=1 && (offset==0 || (offset==1 && oRot!=0)))
                    interstitialRequest = true;
                else
                    interstitialRequest = false;

                // The computed flag is passed to the container's reload.
                mInterstitialContainer.requestReload(interstitialRequest);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
