/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.PDFViewCtrl (the SDK is not served by any registry):
 * a view that shows the current page of a PDFDoc as its name, page number and hotspot shapes,
 * moves between pages and hands gestures to its ToolManager. Only what this project's code uses.
 */
package com.pdftron.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.tools.ToolManager;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationCircle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PDFViewCtrl extends View {
    private static final String TAG = "PDFViewCtrl";

    public enum PageViewMode {
        FIT_PAGE
    }

    public enum PagePresentationMode {
        SINGLE, FACING, FACING_COVER
    }

    public enum ZoomLimitMode {
        RELATIVE
    }

    public enum PageChangeState {
        ONGOING, END
    }

    public enum DownloadState {
        PAGE
    }

    public interface DocumentLoadListener {
        void onDocumentLoaded();
    }

    public interface PageChangeListener {
        void onPageChange(int oldPage, int newPage, PageChangeState state);
    }

    public interface DocumentDownloadListener {
        /** For PAGE, page is the page that has arrived. */
        void onDownloadEvent(DownloadState state, int page, int pageCount, int errors, String message);
    }

    private PDFDoc mDoc;
    private int mPageCount;
    private int mCurrentPage;
    // Counts the documents asked for, so that a download that ends late does not replace a newer one
    private int mOpenRequest;
    private ToolManager mToolManager;
    private double mZoom = 1, mZoomMin = 1, mZoomMax = 1;
    private final List<DocumentLoadListener> mLoadListeners = new ArrayList<>();
    private final List<PageChangeListener> mPageChangeListeners = new ArrayList<>();
    private final List<DocumentDownloadListener> mDownloadListeners = new ArrayList<>();
    private final Paint mPaint = new Paint();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        Gestures gestures = new Gestures();
        mGestureDetector = new GestureDetector(context, gestures);
        mScaleDetector = new ScaleGestureDetector(context, gestures);
    }

    public void setToolManager(ToolManager toolManager) {
        mToolManager = toolManager;
        invalidate();
    }

    public PDFDoc getDoc() {
        return mDoc;
    }

    /** Shows doc from its first page; the load listeners hear of it once the view is in a window. */
    public void setDoc(PDFDoc doc) throws PDFNetException {
        show(doc);
        post(this::notifyDocumentLoaded);
    }

    /**
     * Fetches url into cacheFile on a worker thread, opens it and shows it. Then the load
     * listeners hear of it, and the download listeners of each page as arrived.
     */
    public void openUrlAsync(final String url, final String cacheFile, final String password, Object options) throws PDFNetException {
        final URL source;
        try {
            source = new URL(url);
        } catch (MalformedURLException e) {
            throw new PDFNetException("Not a URL: " + url, e);
        }
        final int request = ++mOpenRequest;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) source.openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(cacheFile)) {
                    in.transferTo(out);
                } finally {
                    connection.disconnect();
                }
                final PDFDoc doc = new PDFDoc(cacheFile);
                if (password != null && !password.isEmpty()) {
                    doc.initStdSecurityHandler(password);
                }
                post(() -> {
                    if (request != mOpenRequest) {
                        return;
                    }
                    try {
                        show(doc);
                        notifyDocumentLoaded();
                        for (int page = 1; page <= mPageCount; page++) {
                            for (DocumentDownloadListener listener : new ArrayList<>(mDownloadListeners)) {
                                // Every PAGE event arrives here in page order with zero errors,
                                // and only after the whole file has been saved and shown, whereas
                                // the SDK can report pages while the download is still running.
                                listener.onDownloadEvent(DownloadState.PAGE, page, mPageCount, 0, url);
                            }
                        }
                    } catch (PDFNetException e) {
                        Log.e(TAG, "Cannot show " + url, e);
                    }
                });
            } catch (IOException | PDFNetException e) {
                Log.e(TAG, "Cannot open " + url, e);
            }
        }).start();
    }

    private void show(PDFDoc doc) throws PDFNetException {
        // An encrypted document whose password has not been given cannot count its pages
        int pageCount = doc.getPageCount();
        ++mOpenRequest;
        mDoc = doc;
        mPageCount = pageCount;
        mCurrentPage = pageCount > 0 ? 1 : 0;
        invalidate();
    }

    private void notifyDocumentLoaded() {
        for (DocumentLoadListener listener : new ArrayList<>(mLoadListeners)) {
            listener.onDocumentLoaded();
        }
    }

    public void closeDoc() {
        ++mOpenRequest;
        if (mDoc != null) {
            try {
                mDoc.close();
            } catch (PDFNetException e) {
                Log.e(TAG, "Cannot close the document", e);
            }
        }
        mDoc = null;
        mPageCount = 0;
        mCurrentPage = 0;
        invalidate();
    }

    public void destroy() {
        closeDoc();
        mLoadListeners.clear();
        mPageChangeListeners.clear();
        mDownloadListeners.clear();
    }

    public void closeTool() {
        if (mToolManager != null) {
            mToolManager.setTool(null);
        }
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** Shows page (from 1) and tells the page change listeners; false when there is no such page. */
    public boolean setCurrentPage(int page) {
        if (mDoc == null || page < 1 || page > mPageCount) {
            return false;
        }
        int oldPage = mCurrentPage;
        mCurrentPage = page;
        invalidate();
        for (PageChangeListener listener : new ArrayList<>(mPageChangeListeners)) {
            listener.onPageChange(oldPage, page, PageChangeState.END);
        }
        return true;
    }

    public void addDocumentLoadListener(DocumentLoadListener listener) {
        mLoadListeners.add(listener);
    }

    public void removeDocumentLoadListener(DocumentLoadListener listener) {
        mLoadListeners.remove(listener);
    }

    public void addPageChangeListener(PageChangeListener listener) {
        mPageChangeListeners.add(listener);
    }

    public void addDocumentDownloadListener(DocumentDownloadListener listener) {
        mDownloadListeners.add(listener);
    }

    // Layout: the current page alone is always drawn, fitted to the view

    public void setPageViewMode(PageViewMode mode) {
    }

    public void setPagePresentationMode(PagePresentationMode mode) {
    }

    // Zoom: the values are kept, and the canvas size follows them

    public void setZoomLimits(ZoomLimitMode mode, double min, double max) {
        mZoomMin = min;
        mZoomMax = max;
    }

    public double getZoom() {
        return mZoom;
    }

    public boolean setZoom(double zoom) {
        mZoom = zoom;
        return true;
    }

    public boolean setZoom(int pageNum, int pageRotate, double zoom, boolean dimBackground) {
        return setZoom(zoom);
    }

    // Rendering options: there is no renderer here, so they have nothing to act on

    public void setupThumbnails(boolean useEmbedded, boolean generateAtRuntime, boolean useDiskCache, int thumbMaxSideLength, long maxAbsoluteCacheSize, double maxPercentageCacheSize) {
    }

    public void setPageSpacing(int horizontalColumnSpace, int verticalColumnSpace, int horizontalPadding, int verticalPadding) {
    }

    public void setBuiltInPageSlidingAnimationDuration(int duration) {
    }

    public void setBuiltInPageSlidingThreshSpeed(int speed) {
    }

    public void setImageSmoothing(boolean imageSmoothing) {
    }

    public void setCaching(boolean caching) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void purgeMemory() {
    }

    /** Drawing happens in onDraw on the UI thread, so nothing is ever left to wait for. */
    public void waitForRendering() throws PDFNetException {
    }

    public boolean isFinishedRendering(boolean visibleRegionOnly) {
        return true;
    }

    public void update() throws PDFNetException {
        invalidate();
    }

    public void setAntiAliasing(boolean antiAliasing) {
        mPaint.setAntiAlias(antiAliasing);
        invalidate();
    }

    public void setClientBackgroundColor(int red, int green, int blue, boolean transparent) {
        setBackgroundColor(Color.argb(transparent ? 0 : 255, red, green, blue));
    }

    // Page space and the view: the current page is fitted into the view and centred; the canvas is
    // that page box

    /** Where a page of that crop box lies in the view. */
    private RectF pageBox(PDRectangle crop) {
        float scale = Math.min(getWidth() / crop.getWidth(), getHeight() / crop.getHeight());
        float left = (getWidth() - crop.getWidth() * scale) / 2, top = (getHeight() - crop.getHeight() * scale) / 2;
        return new RectF(left, top, left + crop.getWidth() * scale, top + crop.getHeight() * scale);
    }

    private Page currentPage() throws PDFNetException {
        return mDoc == null ? null : mDoc.getPage(mCurrentPage);
    }

    public int getViewCanvasWidth() throws PDFNetException {
        Page page = currentPage();
        return page == null ? 0 : Math.round(pageBox(page.mPage.getCropBox()).width());
    }

    /** The canvas at the current zoom: the fitted page box times the zoom. */
    public double getCanvasWidth() throws PDFNetException {
        Page page = currentPage();
        return page == null ? 0 : pageBox(page.mPage.getCropBox()).width() * mZoom;
    }

    public double getCanvasHeight() throws PDFNetException {
        Page page = currentPage();
        return page == null ? 0 : pageBox(page.mPage.getCropBox()).height() * mZoom;
    }

    public double[] convCanvasPtToScreenPt(double x, double y) throws PDFNetException {
        Page page = currentPage();
        RectF box = page == null ? new RectF() : pageBox(page.mPage.getCropBox());
        return new double[] {box.left + x - getScrollX(), box.top + y - getScrollY()};
    }

    /** The topmost annotation of the current page under the view point x, y, or null. */
    public Annot getAnnotationAt(int x, int y) throws PDFNetException {
        Page page = currentPage();
        if (page == null) {
            return null;
        }
        PDRectangle crop = page.mPage.getCropBox();
        RectF box = pageBox(crop);
        float scale = box.width() / crop.getWidth();
        float pageX = crop.getLowerLeftX() + (x + getScrollX() - box.left) / scale;
        float pageY = crop.getLowerLeftY() + (box.bottom - y - getScrollY()) / scale;
        List<PDAnnotation> annots = page.annots();
        for (int i = annots.size() - 1; i >= 0; i--) {
            PDRectangle rect = annots.get(i).getRectangle();
            if (rect != null && rect.contains(pageX, pageY)) {
                return new Annot(annots.get(i), null);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            Page page = currentPage();
            if (page == null) {
                return;
            }
            PDRectangle crop = page.mPage.getCropBox();
            RectF box = pageBox(crop);
            float scale = box.width() / crop.getWidth();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(box, mPaint);
            // The squares and circles that mark hotspots, in their colour and opacity
            for (PDAnnotation annot : page.annots()) {
                PDRectangle rect = annot.getRectangle();
                if (!(annot instanceof PDAnnotationSquareCircle) || rect == null) {
                    continue;
                }
                PDAnnotationSquareCircle shape = (PDAnnotationSquareCircle) annot;
                RectF onScreen = new RectF(box.left + (rect.getLowerLeftX() - crop.getLowerLeftX()) * scale,
                        box.bottom - (rect.getUpperRightY() - crop.getLowerLeftY()) * scale,
                        box.left + (rect.getUpperRightX() - crop.getLowerLeftX()) * scale,
                        box.bottom - (rect.getLowerLeftY() - crop.getLowerLeftY()) * scale);
                mPaint.setColor(shape.getInteriorColor() == null ? Color.GRAY : shape.getInteriorColor().toRGB() | 0xFF000000);
                mPaint.setAlpha(Math.round(255 * shape.getConstantOpacity()));
                if (annot instanceof PDAnnotationCircle) {
                    canvas.drawOval(onScreen, mPaint);
                } else {
                    canvas.drawRect(onScreen, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            canvas.drawRect(box, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(box.width() / 14);
            canvas.drawText(mDoc.getName(), box.centerX(), box.centerY() - mPaint.getTextSize(), mPaint);
            canvas.drawText("Page " + mCurrentPage, box.centerX(), box.centerY() + mPaint.getTextSize(), mPaint);
            if (mToolManager == null || mToolManager.isBuiltInPageNumberIndicatorVisible()) {
                canvas.drawText(mCurrentPage + " / " + mPageCount, box.centerX(), box.bottom - mPaint.getTextSize(), mPaint);
            }
            if (PDFNet.sDemoMode) {
                mPaint.setColor(Color.RED);
                canvas.drawText("PDFNet demo mode", box.centerX(), box.top + 2 * mPaint.getTextSize(), mPaint);
            }
        } catch (PDFNetException | IOException e) {
            Log.e(TAG, "Cannot draw page " + mCurrentPage, e);
        }
    }

    // Gestures: taps go to the tool manager's tool, swipes move between pages

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    protected boolean onSingleTapConfirmed(MotionEvent e) {
        boolean handled = mToolManager != null && mToolManager.onSingleTapConfirmed(e);
        if (mToolManager != null) {
            mToolManager.onPostSingleTapConfirmed();
        }
        return handled;
    }

    /** Zooms to the largest zoom allowed, or back to the smallest. */
    protected boolean onDoubleTap(MotionEvent e) {
        setZoom(mCurrentPage, 0, mZoom < mZoomMax ? mZoomMax : mZoomMin, false);
        if (mToolManager != null) {
            mToolManager.onDoubleTapEnd(e);
        }
        return true;
    }

    protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return mToolManager != null && mToolManager.onMove(e1, e2, distanceX, distanceY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mToolManager != null) {
            mToolManager.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return PDFViewCtrl.this.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return PDFViewCtrl.this.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return PDFViewCtrl.this.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mToolManager != null) {
                mToolManager.onLongPress(e);
            }
        }

        /** A sideways fling goes to the next page (leftwards) or the previous one. */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                return false;
            }
            return setCurrentPage(mCurrentPage + (velocityX < 0 ? 1 : -1));
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (mToolManager != null) {
                mToolManager.onScaleBegin(detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mToolManager == null || !mToolManager.onScale(detector.getFocusX(), detector.getFocusY())) {
                mZoom = Math.max(mZoomMin, Math.min(mZoomMax, mZoom * detector.getScaleFactor()));
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
