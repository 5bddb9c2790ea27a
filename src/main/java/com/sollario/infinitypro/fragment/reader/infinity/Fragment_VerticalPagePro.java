/*
 * Customises the vertical single-page reader: content editions get a white page background, the
 * loading spinner takes the style tint, and taps are not forwarded in archive editions.
 * setupReader registers a load listener and the PDF tools, then opens the local PDF if the edition
 * is downloaded and the page file exists, and otherwise downloads the page. downloadAtex is gated
 * by the config popup flag, and printPage sends mDoc to printing.
 */
package com.sollario.infinitypro.fragment.reader.infinity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.fragments.infinity.Fragment_InfinityVerticalPage;
import com.pdftron.pdf.PDFNet;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Print;

public class Fragment_VerticalPagePro extends Fragment_InfinityVerticalPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {View view = super.onCreateView(inflater, container, savedInstanceState);
        try{
            if(mPDFView !=null) {
                FrameLayout parent = (FrameLayout) mPDFView.getParent();
                if (parent != null && InfinityProApplication.getInstance().mIsContentEdition) {
                    parent.setBackgroundColor(Color.WHITE);
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if(mLoadingSpinner != null) {
                InfinityProApplication application = InfinityProApplication.getInstance();
                // Both the determinate and indeterminate drawables are tinted, so the spinner
                // keeps the style colour in either mode.
                application.mStyleHandler.applyTint(mLoadingSpinner.getProgressDrawable());
                application.mStyleHandler.applyTint(mLoadingSpinner.getIndeterminateDrawable());
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    protected void onPDFtapped() {
        try {
            InfinityProApplication application = InfinityProApplication.getInstance();

            // Taps reach pageClickListener only for non-archive editions; in archive mode the tap
            // is ignored.
            if (pageClickListener != null && mPDFView != null && !application.mIsArchiveEdition) {
                pageClickListener.onClick(mPDFView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupReader() {
        try{
            if(mPDFView != null) {
                // The listener is created and added here, so it is in place before this method
                // goes on to call loadPagePdf or downloadPage.
                mDocumentLoadListener  = new PDFViewCtrl.DocumentLoadListener() {
                    @Override
                    public void onDocumentLoaded() {
                        try {
                            // Guards against a callback that arrives after the fragment has been
                            // detached or the view has been released.
                            if (isAdded() && mPDFView != null) {
                                setReaderOrientation();

                                if (mLoadingSpinner != null && mLoadingSpinner.getVisibility() != View.GONE) {
                                    mLoadingSpinner.setVisibility(View.GONE);
                                }

                                // Records the zoom and canvas size as they are right after load,
                                // and copies that zoom into toolManager.previousZoom.
                                normalZoom = mPDFView.getZoom();
                                originalWidth = mPDFView.getCanvasWidth();
                                originalHeight = mPDFView.getCanvasHeight();
                                if (toolManager != null) {
                                    toolManager.previousZoom = normalZoom;
                                }

                                // When the build flag enables atex loading, doneAtexLeft is reset
                                // and any pending atexLoaderRunnable is removed before reposting
                                // it with a 350 ms delay, so repeated loads leave only one run
                                // queued.
                                if (getResources().getBoolean(R.bool.buildFlag_reader_loadAtex)) {
                                    doneAtexLeft = false;
                                    mHandler.removeCallbacks(atexLoaderRunnable);
                                    mHandler.postDelayed(atexLoaderRunnable, 350);
                                }
                            }
                        } catch (NoSuchFieldError e) { e.printStackTrace();
                        } catch (Exception e) {e.printStackTrace();}
                    }
                };

                mPDFView.addDocumentLoadListener(mDocumentLoadListener);

                //Set up PDF Tools
                setupPdfTools();

                if (Consts.isDebug)
                    Log.d("VerticalFragment", "PDF Version: " + PDFNet.getVersion());
            }

            // A page is opened from local storage only when the whole edition is marked downloaded
            // and this page's PDF is present; if either is missing, the page goes to downloadPage.
            boolean downloaded = ReaderManager.isDownloadedEdition(getEditionGuid());
            boolean pdfExists = pdfExists(page);

            if (Consts.isDebug)
                Log.w("VerticalFragment", "downloaded: " + downloaded +" pageExists: "+ pdfExists+ " for " + page);

            if(downloaded && pdfExists){
                loadPagePdf();
            }else{
                downloadPage();
            }
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    protected void downloadAtex() {
        try {
            boolean showAtex = true;
            InfinityProApplication proApplication = InfinityProApplication.getInstance();
            // Atex is shown by default when there is no app config; with a config, it needs a
            // content section whose mPopup flag is true.
            if(proApplication.mAppConfig != null){
                showAtex = proApplication.mAppConfig.mContent != null && proApplication.mAppConfig.mContent.mPopup;
            }

            if(showAtex) {
                super.downloadAtex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void printPage() {
        try {
            // Printing needs API 19 or higher, and older devices get a translated toast instead;
            // the job prints mDoc under the edition name.
            if (Build.VERSION.SDK_INT >= 19) {
                Print.startPrintJob(getActivity(), mEdition.mName, mDoc, 1, false);
            } else {
                //Device not able to print pdf (Only supported in android V 4.4 >)
                InfinityProApplication application = InfinityProApplication.getInstance();
                ReaderManager.displayToast(getActivity(), application.getTranslatedString(R.string.error_printingNotSupported), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
