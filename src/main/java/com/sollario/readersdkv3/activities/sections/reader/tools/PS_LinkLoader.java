/*
 * Loads an edition's web and video link lists and draws them onto the open PDF as annotations. The
 * two lists come from two HTTP requests made one after the other. They are merged per page into
 * objectMap, and then start marks the loader ready. Pages reported through pageReady wait in a
 * FIFO queue. Once ready, processNextPage handles one page per handler message, adding a shape or
 * thumbnail stamp plus a clickable link for each entry. destroy sets isFinished and drops the
 * document, and every later step checks one of these and stops.
 */
package com.sollario.readersdkv3.activities.sections.reader.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;

import com.sollario.httputils.PS_HttpRetriever;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.components.DownloadImageTask;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.xml.PS_XmlParser;
import com.sollario.readersdkv3.xml.links.PS_Link;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Action;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.ColorPt;
import com.pdftron.pdf.Element;
import com.pdftron.pdf.ElementBuilder;
import com.pdftron.pdf.ElementWriter;
import com.pdftron.pdf.Image;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;
import com.pdftron.pdf.annots.Circle;
import com.pdftron.pdf.annots.Link;
import com.pdftron.pdf.annots.RubberStamp;
import com.pdftron.pdf.annots.Square;
import com.pdftron.sdf.Obj;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PS_LinkLoader {

    protected PDFViewCtrl mPDFView;
    /**
     * Request base for the web-link list; the edition id is appended in init.
     */
    protected String LINK_URL = "https://links.example/links.aspx?type=link&eid=";
    protected String VIDEO_URL = "https://links.example/links.aspx?type=video&eid=";
    protected String eid;
    protected int TYPE_LINK = 1;
    protected int TYPE_VIDEO = 2;
    /**
     * Thumbnail URL template; "<insert>" is replaced with the id from getYoutubeId.
     */
    protected String youTubeLink = "http://img.youtube.com/vi/<insert>/mqdefault.jpg";
    protected String youTubeLinkHD = "http://img.youtube.com/vi/<insert>/maxresdefault.jpg";
    /**
     * Metadata request template; "<insert>" is replaced with the id from getVimeoId.
     */
    protected String vimeoAPI = "http://vimeo.com/api/v2/video/<insert>.json";
    protected Context context;
    protected PDFDoc doc;
    /**
     * Page number (1-based, 1..pageCount) to the merged web and video links for that page, filled
     * once both responses have arrived.
     */
    protected HashMap<Integer, ArrayList<PS_Link>> objectMap;
    protected boolean isFinished = false;
    /**
     * Set by start; until then pageReady only queues pages.
     */
    protected boolean isReady = false;
    protected int pageCount;
    protected Handler mHandler;
    protected String customColour;
    /**
     * An empty string means each shape keeps its own link.tran opacity.
     */
    protected String customTransparency;

    /**
     * Captures the view's current document once, so later work targets that document, and starts
     * both requests at once through init.
     */
    @SuppressLint("ResourceType")
    public PS_LinkLoader(Context context,String eid, PDFViewCtrl mPDFView, int pageCount) {
        this.context = context;
        this.eid = eid;
        this.mPDFView = mPDFView;
        this.doc = mPDFView.getDoc();

        this.pageCount = pageCount;

        customColour = context.getString(R.color.reader_customLinkColour);
        customTransparency = context.getString(R.string.reader_customTransparency);

        mHandler = new Handler();

        init();
    }

    protected void init(){
        // The video request is only made after this one finishes, so both lists exist before
        // objectMap is built.
        PS_HttpRetriever links = new PS_HttpRetriever(context, LINK_URL + eid, new PS_HttpRetriever.HttpRetrieverListener() {
            @Override
            public void finished(String response) {
                // If destroy ran before the first response, nothing is parsed and start is never
                // reached.
                if (!isFinished) {
                    final PS_XmlParser parser = new PS_XmlParser();
                    final HashMap<Integer, ArrayList<PS_Link>> linksMap = parser.parseLinksResponse(response, TYPE_LINK);

                    // Its cancelled callback is empty, so after a cancel start never runs and
                    // queued pages stay queued.
                    new PS_HttpRetriever(context, VIDEO_URL + eid, new PS_HttpRetriever.HttpRetrieverListener() {
                        @Override
                        public void finished(String response) {
                            final HashMap<Integer, ArrayList<PS_Link>> videoLinks = parser.parseLinksResponse(response, TYPE_VIDEO);
                            objectMap = new HashMap<>();
                            // Every page from 1 to pageCount gets a list, possibly empty; entries
                            // parsed for other page numbers are dropped.
                            for (int i = 1; i <= pageCount; i++) {
                                ArrayList<PS_Link> linksList = new ArrayList<>();
                                objectMap.put(i, linksList);

                                if (linksMap.get(i) != null) {
                                    for (PS_Link link : linksMap.get(i)) {
                                        linksList.add(link);
                                    }
                                }
                                if (videoLinks.get(i) != null) {
                                    for (PS_Link link : videoLinks.get(i)) {
                                        linksList.add(link);
                                    }
                                }
                            }
                            // Runs only after objectMap is complete, so processNextPage never
                            // reads a half-built map.
                            start();
                        }
                        @Override
                        public void cancelled() {
                        }
                    }).execute();
                }
            }

            @Override
            public void cancelled() {

            }
        });
        links.execute();
    }

    /**
     * FIFO of reported pages; a page reported twice is queued and processed twice.
     */
    private ArrayList<Integer> pageQueue = new ArrayList<>();
    /**
     * Pages reported before start are kept and handled once start drains the queue.
     */
    public void pageReady(int page){
        if (!isFinished) {
            pageQueue.add(page);
            if (isReady && !isRunning && !isFinished){
                processNextPage();
            }
        }
    }

    protected void start(){
        isReady = true;
        processNextPage();
    }

    private boolean isRunning = false;
    /**
     * Takes one page per call, adds its annotations under the document lock, then posts itself
     * again. The queue is emptied across several handler messages rather than in one call.
     */
    protected synchronized void processNextPage(){
        if (isReady && !isRunning && !isFinished) {
            if (pageQueue.size() > 0) {
                isRunning = true;

                // remove(0) takes the oldest report first.
                final int nextPageNumber = pageQueue.remove(0);
                // Null for page numbers outside 1..pageCount, which are skipped.
                if (objectMap.get(nextPageNumber) != null) {
                    try {
                        if (doc != null) {
                            // The lock covers the synchronous inserts in this loop. Thumbnail
                            // callbacks run after unlock, which is why they go through
                            // insertLinkLocked.
                            doc.lock();
                            try {
                            final Page page = doc.getPage(nextPageNumber);
                            for (final PS_Link link : objectMap.get(nextPageNumber)) {
                                // Vimeo thumbnails need two async steps: a metadata request, then
                                // a bitmap download. Without network, no annotation is added for
                                // this link.
                                if (link.isVimeo) {
                                    String rawVideoLink = link.url;
                                    String videoID = getVimeoId(rawVideoLink);
                                    String vimeoURL = vimeoAPI.replace("<insert>", videoID);

                                    if (((V3_Application) context.getApplicationContext()).isNetworkAvailable()) {
                                        PS_HttpRetriever videoDetails = new PS_HttpRetriever(context, vimeoURL, new PS_HttpRetriever.HttpRetrieverListener() {
                                            @Override
                                            public void finished(String response) {
                                                String vimeoImgUrl = null;
                                                JSONArray jsonArray = null;
                                                try {
                                                    jsonArray = new JSONArray(response);
                                                    // The response is read as a JSON array, and the
                                                    // first object's thumbnail_large holds the image
                                                    // URL.
                                                    JSONObject vimeoDetails = jsonArray.getJSONObject(0);
                                                    vimeoImgUrl = vimeoDetails.getString("thumbnail_large");

                                                    DownloadImageTask thumbLoader = new DownloadImageTask(new DownloadImageTask.BitmapDownloadedListener() {
                                                        @Override
                                                        public void finished(Bitmap bitmap) {
                                                            insertLinkLocked(link, page, bitmap);
                                                        }
                                                    });
                                                    thumbLoader.execute(vimeoImgUrl);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    // Bad JSON still inserts the link, but with a null
                                                    // bitmap only the clickable link is drawn, with no
                                                    // stamp.
                                                    insertLinkLocked(link, page, null);
                                                }
                                            }

                                            @Override
                                            public void cancelled() {

                                            }
                                        });
                                        videoDetails.execute();
                                    }
                                } else if (link.isYoutube) {
                                    String rawVideoLink = link.url;
                                    String videoID = getYoutubeId(rawVideoLink);
                                    String youtubeURL = youTubeLink.replace("<insert>", videoID);

                                    // Without network the link is skipped and no annotation is
                                    // added.
                                    if (((V3_Application) context.getApplicationContext()).isNetworkAvailable()) {
                                        DownloadImageTask thumbLoader = new DownloadImageTask(new DownloadImageTask.BitmapDownloadedListener() {
                                            @Override
                                            public void finished(Bitmap bitmap) {
                                                insertLinkLocked(link, page, bitmap);
                                            }
                                        });
                                        thumbLoader.execute(youtubeURL);
                                    }
                                } else {
                                    // Non-video links need no download and are added under the
                                    // lock already held.
                                    insertLink(link, page, null);
                                }
                            }
                            } finally {
                                doc.unlock();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Cleared once the page's synchronous inserts and download requests are started.
                // Thumbnails may still land after later pages are done.
                isRunning = false;

                // Posting instead of recursing lets other handler work run between pages. The
                // chain ends when the queue is empty, and a later pageReady restarts it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processNextPage();
                    }
                });
            }
        }
    }

    /**
     * Adds a visible annotation (thumbnail stamp, square or circle) and then a clickable URI link.
     * The caller must hold the document lock.
     */
    protected void insertLink(final PS_Link link, final Page page, final Bitmap bitmap){
        if (!isFinished){
            try {
                double pageHeight = page.getPageHeight();
                double pageWidth = page.getPageWidth();

                // Link fields are percentages with y measured from the top, while PDF y grows
                // upward. For a 600x800 page with x=10, y=20, w=30, h=10, this gives left=60,
                // top=800/100*(100-30)=560, width=180 and height=80, so Rect(60,560,240,640).
                double left = pageWidth / 100 * link.x;
                double top = pageHeight / 100 * (100.0 - (link.y + link.h));
                double width = pageWidth / 100 * link.w;
                double height = pageHeight / 100 * link.h;
                double right = left + width;
                double bottom = top + height;
                Rect rect = new Rect(left,top,right,bottom);

                //Add padding
                left = left - 5;
                // The clickable area extends 5 points beyond each edge, so Rect(60,560,240,640)
                // becomes (55,555,245,645); the drawn shape keeps the unpadded rect.
                top = top - 5;
                right = right + 5;
                bottom = bottom + 5;
                Rect clickableRect = new Rect(left,top,right,bottom);

                com.pdftron.pdf.annots.Link linkInteractive = com.pdftron.pdf.annots.Link.create(doc, clickableRect, Action.createURI(doc, link.url));
                Annot.BorderStyle bs = linkInteractive.getBorderStyle();
                // Width 0 keeps the link annotation itself invisible; the visible part comes from
                // the shape or stamp.
                bs.setWidth(0.0);
                linkInteractive.setBorderStyle(bs);

                if (link.isVideo){
                    double bitmapHeight = height;
                    double bitmapWidth = width;

                    // createScaledBitmap rejects zero dimensions. With a null bitmap the stamp is
                    // skipped and only the link is added at the end.
                    if (bitmap != null && bitmapHeight != 0 && bitmapWidth != 0) {
                        // Page points are used directly as pixel sizes, truncated by the cast, so
                        // a width of 180.7 becomes 180.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)bitmapWidth, (int)bitmapHeight, true);
                        Bitmap playIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.youtube_play_small);
                        scaledBitmap = overlay(scaledBitmap, playIcon);
                        Image image = Image.create(doc, scaledBitmap);
                        ElementBuilder eb = new ElementBuilder();
                        ElementWriter ew = new ElementWriter();
                        // The image fills a form from (0,0) to the target size. The BBox set below
                        // matches it, so the appearance maps one to one onto the stamp's rect.
                        Element element = eb.createImage(image, 0, 0, bitmapWidth, bitmapHeight);
                        ew.begin(doc.getSDFDoc());
                        ew.writePlacedElement(element);
                        Obj appearance = ew.end();
                        appearance.putRect("BBox", 0, 0, bitmapWidth, bitmapHeight);
                        RubberStamp rs = RubberStamp.create(doc, rect);
                        rs.setAppearance(appearance);
                        ew.destroy();
                        eb.destroy();

                        page.annotPushBack(rs);
                    }
                } else if (link.isRect) {
                    Square square = Square.create(doc, rect);

                    ColorPt fillColor;
                    ColorPt colorPt;

                    //confirm if there is a custom color active
                    if (Color.parseColor(customColour) == Color.BLACK) {
                        // A custom colour equal to black counts as "no custom colour", and the
                        // link's own fill and border hex are used.
                        fillColor = getColor(link.color);
                        colorPt = getColor(link.borderColor);
                    } else {
                        // Strips alpha and formats as six hex digits, so the colour ARGB
                        // 0xFF336699 becomes "336699" before getColor.
                        fillColor = getColor(String.format("%06X", 0xFFFFFF & Color.parseColor(customColour)));
                        colorPt = getColor(String.format("%06X", 0xFFFFFF & Color.parseColor(customColour)));
                    }

                    if (link.showBorder) {
                        // 3 is the number of colour components (RGB). With showBorder false no
                        // border colour is set, but the fill is still applied.
                        square.setColor(colorPt, 3);
                    }
                    square.setInteriorColor(fillColor, 3);

                    //confirm if there is a custom transparency active
                    if (customTransparency.equalsIgnoreCase("")) {
                        // A non-empty customTransparency must parse as a double; otherwise
                        // NumberFormatException escapes, since only PDFNetException and
                        // InterruptedException are caught here.
                        square.setOpacity(link.tran);
                    } else {
                        square.setOpacity(Double.parseDouble(customTransparency));
                    }

                    page.annotPushBack(square);
                } else {
                    Circle circle = Circle.create(doc, rect);

                    ColorPt fillColor;
                    ColorPt colorPt;

                    //confirm if there is a custom color active
                    if (Color.parseColor(customColour) == Color.BLACK) {
                        fillColor = getColor(link.color);
                        colorPt = getColor(link.borderColor);
                    } else {
                        fillColor = getColor(String.format("%06X", 0xFFFFFF & Color.parseColor(customColour)));
                        colorPt = getColor(String.format("%06X", 0xFFFFFF & Color.parseColor(customColour)));
                    }

                    if (link.showBorder) {
                        circle.setColor(colorPt, 3);
                    }
                    circle.setInteriorColor(fillColor, 3);

                    //confirm if there is a custom transparency active
                    if (customTransparency.equalsIgnoreCase("")){
                        circle.setOpacity(link.tran);
                    } else {
                        circle.setOpacity(Double.parseDouble(customTransparency));
                    }

                    page.annotPushBack(circle);
                }

                // Pushed after the visual annotation, so the clickable link comes later in the
                // page's annotation list.
                page.annotPushBack(linkInteractive);
            } catch (PDFNetException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls insertLink while holding the document lock. Does nothing once the document is gone.
     */
    private void insertLinkLocked(PS_Link link, Page page, Bitmap bitmap) {
        // Reads doc into a local once, so lock and unlock act on the same object even if destroy
        // nulls the field in between.
        PDFDoc lockedDoc = doc;
        if (lockedDoc == null) {
            return;
        }
        try {
            lockedDoc.lock();
            try {
                insertLink(link, page, bitmap);
            } finally {
                lockedDoc.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the "v" query parameter, else the last path segment. "watch?v=abc&t=1" gives "abc";
     * "youtu.be/abc" gives "abc"; a url with neither is returned whole.
     */
    private String getYoutubeId(String rawVideoLink) {
        Uri uri = Uri.parse(rawVideoLink);
        String id = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
        if (id == null) {
            id = uri.getLastPathSegment();
        }

        return id != null ? id : rawVideoLink;
    }

    /**
     * Returns the text after the last "/", so "a/b/12345" gives "12345".
     */
    private String getVimeoId(String rawVideoLink) {
        String [] splits = rawVideoLink.split("/");

        return splits[splits.length - 1];
    }

    /**
     * Returns a new bitmap the size and config of bmp1, with bmp2 drawn centred on top; neither
     * input is changed.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        // Integer centring: a 180x80 base and a 40x28 icon put the icon at (70,26).
        canvas.drawBitmap(bmp2, (canvas.getWidth() - bmp2.getWidth()) / 2, (canvas.getHeight() - bmp2.getHeight()) / 2, null);
        return bmOverlay;
    }

    /**
     * Takes hex without '#' and left-pads it to 6 digits. "ff" becomes "0000ff", which gives (0,
     * 0, 1). Returns null if parsing fails. When the red links setting is YES, every colour becomes
     * dark red (0.7, 0, 0) whatever the input.
     */
    protected ColorPt getColor(String hex)
    {
        ColorPt mpt1 = null;

        try {
            //add leading zero's so hex takes up 6 digits
            while (hex.length() < 6)
                hex = "0" + hex;

            //added # to hex code for converting
            int mint = Color.parseColor("#" + hex);

            double r = Color.red(mint);
            double g = Color.green(mint);
            double b = Color.blue(mint);

            // Scales each 0..255 channel into the 0..1 range ColorPt expects, so 255 becomes 1.0
            // and 128 becomes about 0.502.
            double dr = r / 255;
            double dg = g / 255;
            double db = b / 255;

            mpt1 = new ColorPt(dr, dg, db);

            //red links setting overrides the colour with a dark red
            if (context != null && context.getApplicationContext() != null && context != null && context.getApplicationContext() != null && ((V3_Application)context.getApplicationContext()).getAppSettingsManager() != null && ((V3_Application)context.getApplicationContext()).getAppSettingsManager().getAppSettings() != null && "YES".equalsIgnoreCase(((V3_Application)context.getApplicationContext()).getAppSettingsManager().getAppSettings().useRedLinks))
            {
                mpt1 = new ColorPt(0.7, 0.0, 0.0);
            }
        }
        catch (Exception ex)	{ex.printStackTrace(); mpt1 = null;}

        // A null result happens for a null or unparseable hex, and that null is passed on to
        // setColor or setInteriorColor.
        return mpt1;    //return ColorPt
    }

    /**
     * After this, pageReady ignores new pages, processNextPage and insertLink do nothing, and
     * insertLinkLocked returns early. Requests and downloads already started still complete, but
     * add nothing.
     */
    public void destroy() {
        isFinished = true;
        this.doc = null;
    }
}
