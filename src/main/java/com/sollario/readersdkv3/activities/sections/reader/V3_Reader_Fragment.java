/*
 * Hosts a PDFNet viewer in a fragment and shows an edition described by the fragment arguments:
 * one locally stored page, a fully downloaded local PDF, or a PDF streamed from a URL. onCreate
 * builds the edition record, and onActivityCreated sets up the bottom bar and then the viewer. The
 * viewer's document-load, page-change and download listeners keep the page text, the seek bar and
 * the link and content loaders in step. Those loaders are created on first need and destroyed by
 * closeDoc, which must run before another edition loads so fresh loaders are built. Results from
 * the pages and search activities either jump within the current edition or switch to another
 * edition and open it at the chosen page once it loads.
 */
package com.sollario.readersdkv3.activities.sections.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.activities.sections.reader.atex.PS_AtexLoader;
import com.sollario.readersdkv3.activities.sections.reader.pages.V3_Pages_Activity;
import com.sollario.readersdkv3.activities.sections.reader.search.V3_SearchableActivity;
import com.sollario.readersdkv3.activities.sections.reader.tools.PS_LinkLoader;
import com.sollario.readersdkv3.activities.sections.reader.tools.PS_ToolsManager;
import com.sollario.readersdkv3.components.V3_Listeners;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.sql.models.PS_EditionModel;
import com.sollario.utilities.EncryptionUtils;
import com.sollario.readersdkv3.xml.editions.PS_Edition;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFNet;
import com.pdftron.pdf.PDFViewCtrl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reader fragment hosting the PDFNet view
 */
public class V3_Reader_Fragment extends Fragment {

    /**
     * Application object, used for file paths, network checks, edition lookup and the download
     * manager.
     */
    protected V3_Application application;
    /**
     * Edition being shown, built from the arguments in onCreate and replaced in changeEdition; its
     * pages string is parsed as the page count in several places.
     */
    protected PS_Edition edition;

	//Link loader - allows external url linking
	protected PS_LinkLoader linkLoader;
	/**
	 * Stays null unless the ps_use_atex resource is true; every caller checks for null before use.
	 */
	protected PS_AtexLoader atexLoader; //Other content loader, e.g. forms/remote view etc
	
	//View stuff
	protected V3_PDFViewCtrl mPDFView;
	/**
	 * Container for the seek bar and page text, toggled together with the action bar by
	 * showHideBars.
	 */
	protected View bottomBar;
    /**
     * Set in onCreateOptionsMenu; disabled while another edition loads and enabled again when the
     * document finishes loading.
     */
    protected MenuItem downloadPageItem;
		
	//Bools
	protected boolean pageChange = false;
	
	//Request codes for the pages/search activities
	protected int PAGES_RESULT = 1989;
	/**
	 * PAGES_RESULT and SEARCH_RESULT are the request codes that onActivityResult checks for.
	 */
	protected int SEARCH_RESULT = 1988;

    /**
     * True when the arguments ask for one saved page instead of the whole edition; this forces
     * single-page layout, hides the seek bar and hides most menu items.
     */
    protected boolean pageMode;
    /**
     * Set by setReaderOrientation: true in portrait or page mode, false for the two-up facing
     * layout. getActualPage and the content loader's page notifications both read it.
     */
    protected boolean singlePageMode;
    /**
     * Page number from the arguments, used to find the saved page file and shown as the page text
     * in page mode.
     */
    protected int pageNumber;
	
	//Whether the action bar and bottom bar are hidden
	private boolean mBarsHidden;
	
	/**
	 * Kept in a field so onDestroy can remove the same listener instance from the viewer.
	 */
	protected PDFViewCtrl.DocumentLoadListener mDocumentLoadListener;
	
	//Handler used for rendering check
	private Handler handler;

    /**
     * Reads the edition details from the arguments. Missing string keys fall back to empty
     * strings, and a missing pageNumber falls back to 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = ((V3_Application) getActivity().getApplication());

        //Get the edition id + page count which was passed in
        Bundle args = this.getArguments();

        if(args != null){

            //Get which edition to load
            String eGuid = args.getString("eGuid", "");
            String pageCount = args.getString("pageCount", "");
            String pubGuid = args.getString("pubGuid", "");
            String eName = args.getString("editionName", "");
            String pubName = args.getString("pubName", "");
            String date = args.getString("editionDate", "");

            //Page stuff
            pageNumber = args.getInt("pageNumber");
            pageMode = args.getBoolean("pageMode", false);

            createEditionObject(eGuid, pageCount, pubGuid, eName, pubName, date);
        }

        // The title setters read edition, so they must run after createEditionObject.
        setABTitle();
        setABSubTitle();

        // The Handler binds to the looper of the thread running onCreate, so the delayed rendering
        // checks run on that thread.
        handler = new Handler();
        // Without this call Android never calls onCreateOptionsMenu for this fragment, and the
        // search and download items never appear.
        setHasOptionsMenu(true);
    }

    protected void setABTitle(){
        getActivity().getActionBar().setTitle(edition.pubName);
    }

    protected void setABSubTitle(){
        getActivity().getActionBar().setSubtitle(edition.name);
    }

    /**
     * Builds a fresh PS_Edition holding only the passed fields; the page count stays a string
     * here.
     */
    public void createEditionObject(String eGuid, String pageCount, String pubGuid, String eName, String pubName, String date){
        edition = new PS_Edition();
        edition.editionguid = eGuid;
        edition.pages = pageCount;
        edition.pubguid = pubGuid;
        edition.name = eName;
        edition.pubName = pubName;
        edition.date = date;
    }

    /**
     * The inflated layout must contain pdf_container, progress_spinner, reader_seek_layout,
     * reader_seek and reader_pagecount, which are looked up later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.v3_reader_frag, container, false);
    }

    /**
     * The views are set up here rather than in onCreateView because setupBottomBar and setupReader
     * look them up through getView().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupViews();
    }

    /**
     * The bottom bar must exist before setupReader, because the page-change listener and
     * setReaderOrientation write to tvPageCount and seekBar.
     */
    protected void setupViews(){
        //Bottombar + page seeker
        setupBottomBar();

        setupReader();
    }

    /**
     * Initialises PDFNet once per process, configures the viewer, and attaches listeners before
     * any document is set, so the first load and page-change events are not missed.
     */
    private void setupReader() {
        try {
            // A failed initialisation is only logged, and setup carries on with the viewer.
            if (!PDFNet.hasBeenInitialized()) {
                PDFNet.initialize(getActivity(), R.raw.pdfnet, "YOUR_PDFNET_LICENSE_KEY");
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        mPDFView = new V3_PDFViewCtrl(getActivity(), null);

        try {

            // The second-to-last argument is a 50 MB thumbnail cache, 50 * 1024 * 1024 =
            // 52,428,800 bytes.
            mPDFView.setupThumbnails(true, false, false, 0, 50 * 1024 * 1024, 0.1);

            mPDFView.setPageSpacing(0, 3, 0, 0);
            // Relative limits keep zoom between 1x and 6x of the fitted page size.
            mPDFView.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1, 6);
            mPDFView.setBuiltInPageSlidingAnimationDuration(5000);
            mPDFView.setBuiltInPageSlidingThreshSpeed(200);
            mPDFView.setAntiAliasing(true);
            mPDFView.setImageSmoothing(false);
            mPDFView.setCaching(true);
            mPDFView.setClientBackgroundColor(255, 255, 255, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Set amount of pages to show/layout on screen
        setReaderOrientation();

        //Used to handle doc load/change page
        setReaderListeners();

        // The tool manager receives the edition before it is attached, so its tools can refer to
        // the edition being shown.
        PS_ToolsManager toolManager = getToolManager();
        toolManager.setEdition(edition);
        mPDFView.setToolManager(toolManager);
        // The viewer is built in code and added to the layout's container rather than inflated.
        FrameLayout container = (FrameLayout) getView().findViewById(R.id.pdf_container);
        container.addView(mPDFView);
        // Page mode opens one saved page file; otherwise loadPDF chooses between the local edition
        // and the network.
        if(pageMode){
            loadSinglePage();
        }else {
            loadPDF();
        }
    }

    /**
     * Subclasses can override this to supply their own tool manager; the viewer must already exist
     * because it is passed in.
     */
    protected PS_ToolsManager getToolManager(){
        return new PS_ToolsManager(mPDFView);
    }

    /**
     * Registers all viewer callbacks. Any exception during registration is logged, and the
     * remaining listeners after it are not registered.
     */
    private void setReaderListeners() {
        try {
            mDocumentLoadListener = new PDFViewCtrl.DocumentLoadListener() {
                @Override
                public void onDocumentLoaded() {
                    // Runs the subclass hook first, then re-enables the download-page item and
                    // hides the spinner that changeEdition showed.
                    docLoaded();

                    //Enable download button
                    downloadPageItem.setEnabled(true);

                    //Disable progress bar
                    ((ProgressBar) getView().findViewById(R.id.progress_spinner)).setVisibility(View.GONE);
                    // startingPage holds the page chosen in another edition by the pages or search
                    // activity; for example 12 moves the freshly loaded document to page 12, and
                    // the default 1 leaves it at the first page.
                    if(startingPage != 1){
                        mPDFView.setCurrentPage(startingPage);
                    }
                }
            };
            mPDFView.addDocumentLoadListener(mDocumentLoadListener);

            //Set the search bar/page number text
            PDFViewCtrl.PageChangeListener changeListener = new PDFViewCtrl.PageChangeListener() {
                @Override
                public void onPageChange(int i, int i1, PDFViewCtrl.PageChangeState pageChangeState) {

                    // i is the page left and i1 the page arrived at; the page text and seek bar
                    // follow i1 on every event, including ongoing ones.
                    setPageText(i1);
                    setSeekPosition(i1);

                    // pageChange is set after a seek-bar drag, so that jump runs both hooks even
                    // if the viewer reports no ongoing or end state.
                    if (pageChangeState == PDFViewCtrl.PageChangeState.ONGOING || pageChange) {
                        pageChangeOngoing(i, i1);
                    }
                    if (pageChangeState == PDFViewCtrl.PageChangeState.END || pageChange) {
                        pageChanged(i, i1, pageChangeState);

                        // In facing mode two pages are visible, so the content loader is also told
                        // about the page before i1.
                        if(atexLoader != null){
                            atexLoader.pageChange(i1);
                            if(!singlePageMode){
                                atexLoader.pageChange(i1 -1);
                            }
                        }
                        // Cleared only here, so a seek-bar jump forces the hooks for just one
                        // page-change event.
                        pageChange = false;
                    }
                }
            };
            mPDFView.addPageChangeListener(changeListener);

            PDFViewCtrl.DocumentDownloadListener downloadListener = new PDFViewCtrl.DocumentDownloadListener() {
                @Override
                public void onDownloadEvent(PDFViewCtrl.DownloadState ds, int downloaded, int total, int errors, String s) {

                    // For each streamed page the loaders are created if missing (both create
                    // methods ignore repeat calls), and the downloaded value is passed on as the
                    // page that is ready.
                    if (ds == PDFViewCtrl.DownloadState.PAGE) {

                        createLinkLoader();
                        createAtexLoader();

                        if(linkLoader != null) {
                            linkLoader.pageReady(downloaded);
                        }
                        if(atexLoader != null){
                            atexLoader.pageDownloaded(downloaded);
                        }
                    }
                }
            };
            mPDFView.addDocumentDownloadListener(downloadListener);

            // A single tap on the page toggles the action bar and the bottom bar.
            mPDFView.setSingleTapListener(new V3_Listeners.OnReaderSingleTapListener() {
                @Override
                public void onReaderSingleTap(MotionEvent e) {
                    showHideBars();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mBarsHidden records the current state, so each call flips it. The action bar is left alone
     * when the load_reader_fragment resource is true.
     */
    protected void showHideBars(){
        if (!mBarsHidden) { //hide it!
            if (!getResources().getBoolean(R.bool.load_reader_fragment)) {
                getActivity().getActionBar().hide();
            }
            // The visibility is set first and the slide animation then runs on the bottom bar.
            bottomBar.setVisibility(View.GONE);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_down);
            bottomBar.startAnimation(animation);
            mBarsHidden = true;
        } else { //Show it!
            if (!getResources().getBoolean(R.bool.load_reader_fragment)) {
                getActivity().getActionBar().show();
            }
            bottomBar.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_up);
            bottomBar.startAnimation(animation);
            mBarsHidden = false;
        }
    }

    /**
     * Sets the layout (2 up/single page etc)
     */
    private void setReaderOrientation() {
        // Fit-page is applied in both layouts. The layout is chosen again after a rotation through
        // onConfigurationChanged.
        mPDFView.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_PAGE);

        // Page mode always shows a single page, even in landscape. Otherwise landscape gets the
        // facing layout with a separate cover, so page 1 stands alone and pages 2-3, 4-5 pair up.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||  pageMode) {
            singlePageMode = true;
            mPDFView.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
        } else {
            singlePageMode = false;
            mPDFView.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.FACING_COVER);
            // Resets the zoom after switching to facing pages; portrait keeps its current zoom.
            mPDFView.setZoom(0);
        }
        // Redraws the page text, because the same page number reads differently in single and
        // two-up layouts.
        setPageText(mPDFView.getCurrentPage());
    }

    /**
     * Opens the one saved page file for pageNumber. Missing files and PDF errors are only logged
     * and leave the viewer empty.
     */
    private void loadSinglePage(){
        try {
            String path = application.getPagePath(getActivity(), edition.editionguid, pageNumber);

            // The stream is closed in finally, even when PDFDoc construction throws.
            FileInputStream pageStream = new FileInputStream(path);
            PDFDoc tempDoc;
            try {
                tempDoc = new PDFDoc(pageStream);
            } finally {
                pageStream.close();
            }
            // The password comes from the edition guid and is set on the document before the
            // viewer receives it.
            EncryptionUtils.setPdfPassword(tempDoc, edition.editionguid);
            mPDFView.setDoc(tempDoc);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (PDFNetException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the downloaded edition if there is one,
     * otherwise loads it from the network
     */
    protected void loadPDF() {

        // Tracking runs for every load, local or streamed.
        application.trackEdition(edition.editionguid, edition.name);

        PS_EditionModel downloadedEdition = application.getDownloadManager().getEditionDataSource().getEdition(edition.editionguid);
        if (downloadedEdition != null) {
            // Only a record whose download_state is 4 is opened from local storage; any other
            // state, or no record, streams the edition with loadDynamic.
            if (downloadedEdition.download_state == 4) {
                try {

                    String path = application.getFullEditionPath(edition.editionguid);

                    FileInputStream editionStream = new FileInputStream(path);
                    PDFDoc tempDoc;
                    try {
                        tempDoc = new PDFDoc(editionStream);
                    } finally {
                        editionStream.close();
                    }
                    EncryptionUtils.setPdfPassword(tempDoc, edition.editionguid);
                    mPDFView.setDoc(tempDoc);
                    // A local file raises no download events, so the loaders are created here
                    // rather than in the download listener.
                    createLinkLoader();
                    createAtexLoader();

                    if(atexLoader != null){

                        //Load all pages for remote view on offline editions
                        for (int i = 1; i <= Integer.parseInt(edition.pages); i++) {
                            atexLoader.pageDownloaded(i);
                        }
                    }
                    // Link handling waits until the viewer reports that rendering has finished.
                    waitForRendering();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (PDFNetException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                loadDynamic();
            }
        } else {
            loadDynamic();
        }
    }

    /**
     * Uses a handler to delay checking to see if all pages have
     * finished drawing..
     */
    protected void waitForRendering(){
        // Polls every 200 ms, posting itself again until rendering is done, and stops once the
        // activity is finishing. onDestroy removes any pending poll.
        if(!getActivity().isFinishing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!getActivity().isFinishing()) {
                        if (mPDFView.isFinishedRendering(true)) {
                            renderingFinished(); //All documents now loaded
                        } else {
                            waitForRendering();
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Tells the link loader that every page from 1 to the page count is ready, for example pages 1
     * to 24 for pages "24".
     */
    private void renderingFinished(){
        //Handle page links if they exist
        if(linkLoader != null) {
            for (int i = 1; i <= Integer.parseInt(edition.pages); i++) {
                linkLoader.pageReady(i);
            }
        }
    }

    /**
     * Opens the edition PDF from its url, caching it in the cache dir
     */
    protected void loadDynamic(){
        // Streams the edition from its URL into the cache directory. By default every edition
        // shares cache.pdf; when ps_use_cache is "true" (case ignored), each edition gets its own
        // <guid>.pdf file.
        if(application.isNetworkAvailable()) {

            String pdfURL = application.getFullPDFLocation(edition.editionguid);
            String useCaching = getString(R.string.ps_use_cache);
            String outputPath = getActivity().getCacheDir() + "/cache.pdf";

            if (useCaching.equalsIgnoreCase("true")) {
                outputPath = getActivity().getCacheDir() + "/" + edition.editionguid + ".pdf";
            }

            try {
                // Loading is asynchronous. Page-ready callbacks arrive through the download
                // listener, and onDocumentLoaded hides the spinner.
                mPDFView.openUrlAsync(pdfURL, outputPath, "", null);
            } catch (PDFNetException e) {
                e.printStackTrace();
            }
        }else{

            // With no network there is nothing to show, so the user is told and the hosting
            // activity is finished.
            Toast.makeText(getActivity(), getString(R.string.str_no_network_available), Toast.LENGTH_SHORT).show();

            closeActivity();
        }
    }

    /**
     * Finishes the hosting activity, not just this fragment; subclasses can override it.
     */
    protected void closeActivity(){
        getActivity().finish();
    }

    /**
     * Deals with the bottom bar which contains the seek bar
     * and page text
     */
    private SeekBar seekBar;
    private TextView tvPageCount;
    /**
     * In normal mode the seek bar's maximum is the page count, or 2 when pages is null or empty.
     * In page mode the seek bar is hidden and the page text is centred in its place.
     */
    protected void setupBottomBar() {
        bottomBar = getView().findViewById(R.id.reader_seek_layout);
        seekBar = (SeekBar) getView().findViewById(R.id.reader_seek);
        tvPageCount = (TextView) getView().findViewById(R.id.reader_pagecount);
        if(!pageMode) {
            if(edition.pages != null){
                if(!edition.pages.equals("")){
                    seekBar.setMax(Integer.parseInt(edition.pages));
                }else{
                    seekBar.setMax(2);
                }
            }else{
                seekBar.setMax(2);
            }
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }else{
            seekBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvPageCount.getLayoutParams();
            // addRule with 0 clears the right-align rule so that the centre rule takes effect.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0); //Remove this rule
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tvPageCount.setLayoutParams(params);
        }
        // Tapping the page text opens a go-to-page dialog with the keyboard shown. Text that is
        // not an integer is ignored silently, and a number outside 1 to the page count shows a
        // toast and keeps the dialog open.
        tvPageCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // AlertDialog builder to select page
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle(getString(R.string.str_gotopage));
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    View content = LayoutInflater.from(getActivity()).inflate(R.layout.v3_page_selector, null);

                    // AlertDialog EditText to set text, with GO option
                    final EditText input = (EditText) content.findViewById(R.id.et_page);
                    input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    input.setHint("Enter a Page Number (1 - " + edition.pages + ")");
                    input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Returning false for other actions, or for non-integer text, lets the
                            // text field handle the key as usual.
                            boolean handled = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                if (isInteger(input.getText().toString())) {
                                    checkEdittextResult(alertDialog, Integer.parseInt(input.getText().toString()));
                                    handled = true;
                                }
                            }
                            return handled;
                        }
                    });

                    Button button = (Button) content.findViewById(R.id.button_ok);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (isInteger(input.getText().toString())) {
                                    checkEdittextResult(alertDialog, Integer.parseInt(input.getText().toString()));
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                    });

                    button = (Button) content.findViewById(R.id.button_cancel);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                alertDialog.dismiss();
                            } catch (Exception err) {
                                err.printStackTrace();
                            }

                        }
                    });

                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.setView(content);
                    alertDialog.show();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });
    }

    /**
     * check for number in edit text
     */
    private boolean isInteger(String input) {
        // Accepts anything Integer.parseInt accepts, including a leading sign, so "-3" passes here
        // and is rejected by the range check later.
        try {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Valid pages run from 1 to the page count. With pages "24", 7 jumps and closes the dialog,
     * while 0 or 30 shows a toast.
     */
    private void checkEdittextResult(AlertDialog alertDialog, int newPage){
        if(newPage > 0 && newPage <= Integer.parseInt(edition.pages)) {
            jumpToPage(newPage);
            alertDialog.dismiss();
        } else {
            createToast("Please enter a page number between 1 and " + edition.pages);
        }
    }

    /**
     * Subclasses can override this; both the dialog and the seek bar go through it.
     */
    protected void jumpToPage(int page){
        mPDFView.setCurrentPage(page);
    }

    /**
     * Page count text, formatted for 2up
     * @param page
     */
    protected void setPageText(int page) {

        // A result that starts with "0" is shown as page 1. For example page 0 gives "0" in single
        // mode and "0-1" in facing mode, and both become "1".
        String pageText = getActualPage(page);
        if(pageText.startsWith("0")){
            pageText = "1";
        }
        // Page mode shows the fixed pageNumber from the arguments and ignores the page passed in.
        if(!pageMode) {
            tvPageCount.setText(pageText + "/" + edition.pages);
        }else{
            tvPageCount.setText("Page " + pageNumber);
        }
    }

    /**
     * Will sort out the page numbers if 2up
     *
     * @param page
     */
    protected String getActualPage(int page){
        // The first and last pages, and every page in single mode, show one number. With 24 pages
        // in facing mode, page 4 or 5 both show "4-5", page 1 shows "1" and page 24 shows "24".
        if(singlePageMode || page == 1 || page == Integer.parseInt(edition.pages)){
            return String.valueOf(page);
        }else{
            if(isEven(page)) {
                return page + "-" + (page + 1);
            }else{
                return (page -1) + "-" + page;
            }
        }
    }

    /**
     * A remainder of 1 means odd; every other remainder, including 0, counts as even.
     */
    private boolean isEven(int no){
        return no % 2 == 1 ? false: true;
    }

    /**
     * Sets the bottom seekbar position
     * @param page
     */
    protected void setSeekPosition(int page) {
        // Called on every page change; a change made in code passes fromUser as false, so the
        // listener does not redraw the page text.
        seekBar.setProgress(page);
    }

    /**
     * Simple toast
     *
     * @param text
     */
    private void createToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Allows for clicking links withing the pdf
     */
    protected void createLinkLoader(){
        // Created only once per document; closeDoc resets it to null so the next edition gets a
        // new loader. A null or empty page count falls back to 1.
        if(linkLoader == null){

            String pageCount = "1";
            if(edition.pages != null){
                if(!edition.pages.equals("")){
                    pageCount = edition.pages;
                }
            }

            linkLoader = new PS_LinkLoader(getActivity(), edition.editionguid, mPDFView, Integer.parseInt(pageCount));
        }
    }

    protected void createAtexLoader(){
        // Does nothing unless the ps_use_atex resource is true; otherwise it follows the same
        // once-only creation and page-count fallback as createLinkLoader.
        if(getResources().getBoolean(R.bool.ps_use_atex)){

            if(atexLoader == null){

                String pageCount = "1";
                if(edition.pages != null){
                    if(!edition.pages.equals("")){
                        pageCount = edition.pages;
                    }
                }

                atexLoader = new PS_AtexLoader(getActivity(), edition, mPDFView, Integer.parseInt(pageCount));
            }
        }
    }

    /**
     * Creates share intent
     */
    protected Intent doShare() {
        // The text joins the publication name, the edition name and a share link built from the
        // edition guid.
        String shareBody = edition.pubName + " " + edition.name + " - " + getShareText();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        return sharingIntent;
    }

    /**
     * Creates share text
     */
    private String getShareText() {
        return "https://share.example/launch.aspx?eid=" + edition.editionguid;
    }

    /**
     * Sends the query and edition guid to the search activity; its result comes back under
     * SEARCH_RESULT.
     */
    protected void doSearch(String query){

        Intent searchIntent = new Intent(getActivity(), V3_SearchableActivity.class);
        searchIntent.putExtra("eGuid", edition.editionguid);
        searchIntent.putExtra("query", query);
        startActivityForResult(searchIntent, SEARCH_RESULT);
    }

    /**
     * The pages activity receives the guid and page count inside a bundle under "pagesBundle", and
     * replies under PAGES_RESULT.
     */
    protected void openPages(){
        Bundle bundle = new Bundle();
        bundle.putString("eGuid",edition.editionguid);
        bundle.putString("pageCount",edition.pages);
        Intent pagesIntent = new Intent(getActivity(), V3_Pages_Activity.class);
        pagesIntent.putExtra("pagesBundle", bundle);
        startActivityForResult(pagesIntent, PAGES_RESULT);
    }

    protected void downloadEdition(){
        application.getDownloadManager().downloadEdition(edition , getActivity());
    }


    /**
     * Saves the current page
     */
    protected void downloadPage(){

        // Saves the page currently shown; the local name joins the guid and page number, for
        // example page 7 gives "<guid>_7".
        int page = mPDFView.getCurrentPage();
        String pageLocalPath = edition.editionguid + "_" + page;

        try {
            application.getDownloadManager().savePage(mPDFView.getDoc().getPage(page), pageLocalPath, edition.editionguid, edition.pubguid, page, edition.name, edition.date, edition.pubName);
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        /**
         * Main menu, you can add/remove options here
         */
        inflater.inflate(R.menu.reader_main, menu);
        // The item is kept so the load listener and changeEdition can enable and disable it.
        downloadPageItem = menu.findItem(R.id.action_dlpage);

        setupSearchView(menu);

        //Hide pages button, download page/edition in single page mode
        hideActionBarIcons(menu);
    }

    /**
     * Hide buttons based on if in pageMode
     * @param menu
     */
    protected void hideActionBarIcons(Menu menu){
        // In page mode only one saved page is open, so download, search, whole-edition download
        // and pages are all hidden.
        if(pageMode){
            menu.findItem(R.id.action_dlpage).setVisible(false);
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_dledition).setVisible(false);
            menu.findItem(R.id.action_pages).setVisible(false);
        }
    }

    /**
     * Sets up the searchview
     *
     * @param menu
     */
    protected void setupSearchView(Menu menu){
        // The search view uses the hosting activity's searchable settings; the submit handler
        // below decides what happens on submit.
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setOnSearchClickListener(searchButtonClick);

        searchView.setOnCloseListener(searchButtonClosedClick);

        searchView.setQueryHint(getString(R.string.search_hint));

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clears and collapses the view before launching the search activity, so the old
                // query is gone when the reader comes back; returning true stops the default
                // search action.
                searchView.clearFocus();
                searchView.setQuery("", false);
                searchView.setIconified(true);

                doSearch(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });

    }

    /**
     * Calls an overridable hook and logs any exception it throws.
     */
    protected View.OnClickListener searchButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                searchButtonClicked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Empty hooks for subclasses; returning false from the close hook lets the search view close
     * as usual.
     */
    protected void searchButtonClicked(){}

    protected boolean searchButtonClosed(){
        return false;
    }

    protected SearchView.OnCloseListener searchButtonClosedClick = new SearchView.OnCloseListener(){

        @Override
        public boolean onClose() {
            return searchButtonClosed();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Each handled item still falls through to the superclass call.
        if (itemId == R.id.action_search) {
            getActivity().onSearchRequested();
        } else if (itemId == R.id.action_pages) {
            openPages();
        } else if (itemId == R.id.action_dledition) {
            downloadEdition();
        } else if (itemId == R.id.action_dlpage) {
            downloadPage();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Target page for the next document load; set only when a result names a different edition.
     */
    private int startingPage = 1;
    /**
     * Logic for the page/search activity results
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results from the pages or search activity are handled. Both must return "eGuid"
        // and "position" extras.
        if(requestCode == PAGES_RESULT || requestCode == SEARCH_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getExtras().getString("eGuid").equals(edition.editionguid)) {
                    //Jump to page
                    jumpToPage(data.getExtras().getInt("position"));
                } else {
                    // The page cannot be set until the new document loads, so it is stored for
                    // onDocumentLoaded.
                    startingPage = data.getExtras().getInt("position");
                    //give id and page number
                    changeEdition(data.getExtras().getString("eGuid"));
                }
            }
        }
    }

    /**
     * Switches the reader to another edition
     * @param eGuid
     */
    private void changeEdition(String eGuid){
        // Order matters: the new edition is fetched first, the spinner and disabled download item
        // show the wait, and the old document and loaders are closed before loadPDF starts.
        edition = application.getEdition(eGuid);
        ((ProgressBar) getView().findViewById(R.id.progress_spinner)).setVisibility(View.VISIBLE);
        downloadPageItem.setEnabled(false);
        setABTitle();
        setABSubTitle();
        closeDoc();
        loadPDF();
    }

    /**
     * Slides., right now just shows bars
     * @param drawerView
     * @param slideOffset
     */
    public void drawerSlide(View drawerView, float slideOffset){

        //Make sure its visible if drawer opened
        // 0 is closed and 1 completely opened
        if(slideOffset > 0.1){
            // Once the drawer is more than 10% open, hidden bars are shown; bars that are already
            // visible stay as they are.
            if(mBarsHidden){
                showHideBars();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the viewer with the fragment; the null checks cover calls after
        // onDestroy has cleared it.
        if (mPDFView != null) {
            mPDFView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPDFView != null) {
            mPDFView.resume();
        }
    }

    /**
     * Destroys both loaders and sets them to null so the create methods build fresh ones, then
     * closes the viewer's document. Any exception is logged.
     */
    protected void closeDoc() {
        try {
            if (linkLoader != null) {
                linkLoader.destroy();
                linkLoader = null;
            }

            if(atexLoader != null){
                atexLoader.destroy();
                atexLoader = null;
            }

            if (mPDFView != null) {
                mPDFView.closeDoc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pending rendering polls are removed first, so none runs after the viewer is gone.
     */
    @Override
    public void onDestroy() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            closeDoc();

            // After destroy the field is cleared, so the null checks in onPause, onResume and
            // onLowMemory skip the viewer.
            if (mPDFView != null) {
                mPDFView.closeTool();
                mPDFView.destroy();
                if (mDocumentLoadListener != null) {
                    mPDFView.removeDocumentLoadListener(mDocumentLoadListener);
                }
                mPDFView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Asks the viewer to free memory before the superclass handles the low-memory call.
     */
    @Override
    public void onLowMemory() {
        if(mPDFView != null){
            mPDFView.purgeMemory();
        }
        super.onLowMemory();
    }

    /*
    When screen rotated, will define layout of screen
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Chooses the single or facing layout again for the new orientation and redraws the page
        // text.
        super.onConfigurationChanged(newConfig);
        setReaderOrientation();
    }

    /**
     * Empty hooks for subclasses, called from the load and page-change listeners above.
     */
    protected void docLoaded(){}

    protected void pageChangeOngoing(int pageFrom, int pageTo){}

    protected void pageChanged(int i, int i1, PDFViewCtrl.PageChangeState pageChangeState){}

    /**
     * Watch the seek bar move
     */
    protected SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Progress 0 is pushed back to 1, since pages start at 1. During a drag only the page text
        // follows the thumb; the viewer moves when the drag ends.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress == 0) {
                seekBar.setProgress(1);
            }
            if (fromUser) {
                if (progress != 0) {
                    setPageText(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Setting the flag makes the page-change listener run its end-of-change work for this
            // jump.
            pageChange = true;
            jumpToPage(seekBar.getProgress());
        }

    };
}
