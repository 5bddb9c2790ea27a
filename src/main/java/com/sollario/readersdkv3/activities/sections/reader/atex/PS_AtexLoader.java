/*
 * Fetches, for pages near the one in view, a per-page list of overlay objects, downloads each
 * object's image and stamps it onto the PDF page as a rubber-stamp annotation with a borderless
 * URI link over the same area. queuePages pushes nearby page numbers on downloadQueue, and
 * downloadPage fetches and parses one page, then chains to the next queued page. loadPage(pnum)
 * fetches the images of a page's video, gallery and link objects, and once all of them are ready
 * it hands them to objectRenderQueue. tryRenderObject drains that queue one object at a time under
 * the document lock and refreshes the view at the end. Drawn objects are reported to the
 * application and again on each later pageChange, until destroy sets isFinished.
 */
package com.sollario.readersdkv3.activities.sections.reader.atex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;

import com.sollario.httputils.PS_HttpRetriever;
import com.sollario.httputils.PS_HttpRetriever.HttpRetrieverListener;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.download.PS_AtexBitmapRetriever;
import com.sollario.readersdkv3.download.PS_AtexBitmapRetriever.AtexBitmapRetrieverListener;
import com.sollario.readersdkv3.xml.atex.PS_AtexHandler;
import com.sollario.readersdkv3.xml.atex.PS_AtexHandler.AtexObject;
import com.sollario.readersdkv3.xml.editions.PS_Edition;
import com.pdftron.common.Matrix2D;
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
import com.pdftron.pdf.annots.Link;
import com.pdftron.pdf.annots.RubberStamp;
import com.pdftron.sdf.Obj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParserException;

public class PS_AtexLoader
{
	/**
	 * Shared by all instances and overwritten by every downloadPage call with that page's edition
	 * and page number filled in.
	 */
	protected static String SOURCE_URL = "";

	/**
	 * Set by destroy and checked before queuing, after downloads and before drawing, so callbacks
	 * that arrive late do nothing.
	 */
	protected boolean isFinished = false;
	/**
	 * Pages whose loading has started, so that pageChange does not load the same page twice.
	 */
	protected HashMap<Integer, Boolean> renderFlags = new HashMap<Integer, Boolean>();
	/**
	 * Parsed objects per page. A page that is present here is never queued for download again by
	 * queuePage.
	 */
	protected HashMap<Integer, List<AtexObject>> objectMap = new HashMap<Integer, List<AtexObject>>();
	/**
	 * Filled by pageDownloaded. pageChange loads a page only if it is present both here and in
	 * objectMap.
	 */
	protected HashMap<Integer, Boolean> downloadFlags = new HashMap<Integer, Boolean>();
	/**
	 * A stack, so the last page pushed is downloaded first.
	 */
	protected Stack<Integer> downloadQueue = new Stack<Integer>();
	protected Stack<Integer> renderQueue = new Stack<Integer>();
	/**
	 * Per-page objects that are waiting for their bitmaps. They are moved to objectRenderQueue
	 * once all of them are ready.
	 */
	protected HashMap<Integer, LinkedList<AtexObject>> objectQueues = new HashMap<Integer, LinkedList<AtexObject>>();
	/**
	 * Objects already drawn on each page, so they can be reported again on every visit. Access is
	 * synchronized on the map itself.
	 */
	protected HashMap<Integer,ArrayList<AtexObject>> adServeList = new HashMap<Integer,ArrayList<AtexObject>>();
	protected int pageCount = 0;
	/**
	 * Ready objects from all pages, drawn one at a time while the document lock is held.
	 */
	protected LinkedList<AtexObject> objectRenderQueue = new LinkedList<AtexObject>();
	/**
	 * Stays true while the render queue is drained, so that one view refresh follows once the
	 * queue is empty.
	 */
	protected boolean renderInProgress = false;
	protected PDFViewCtrl viewCtrl;
	protected PDFDoc doc;
	protected Handler handler;
	/**
	 * Decoded bitmaps keyed by local file path, so an image shared by several objects is decoded
	 * only once.
	 */
	protected HashMap<String,Bitmap> atexBitmaps=new HashMap<String,Bitmap>();
	protected Context context;
	protected String eid;
	protected String eName;
	protected String pid;
	protected String pubName;
	protected PS_AtexHandler xmlParser;
	protected V3_Application application;

	/**
	 * For subclasses that set the edition, view and context themselves before loading.
	 */
	protected PS_AtexLoader() {}

	@SuppressWarnings("deprecation")
	public PS_AtexLoader(Context context, PS_Edition edition, PDFViewCtrl viewCtrl, int pageCount) {
		this.context = context;
		application = (V3_Application)(context.getApplicationContext());
		this.eid = edition.editionguid;
		this.eName = edition.name;
		this.pid = edition.pubguid;

		if(edition.pubName!=null)
		pubName=edition.pubName;
		else pubName="Apptest";
		
		this.viewCtrl = viewCtrl;
		doc = this.viewCtrl.getDoc();
		// Handler on the constructing thread's looper. Delayed retries of tryRenderObject are
		// posted to it.
		handler = new Handler();
		
		xmlParser = new PS_AtexHandler(eid,eName,pid,pubName);
		this.pageCount = pageCount;
		// With page 0 in view, only pages 1 and 2 pass queuePage's range check.
		queuePages(0);
	}

	/**
	 * Returns a mutable ARGB copy of src in which every pixel exactly equal to color, alpha
	 * included, becomes fully transparent. For example, -1 (0xFFFFFFFF) matches only opaque white.
	 */
	protected static Bitmap eraseBG(Bitmap src, int color) {
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap b = src.copy(Bitmap.Config.ARGB_8888, true);
		b.setHasAlpha(true);

		// make pixels of the given color transparent
		int size = width * height;
		int[] pixels = new int[size];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for( int i = 0; i < pixels.length; i++ ) {
			if( pixels[i] == color ) {
				pixels[i] = 0;
			}
		}
		b.setPixels(pixels, 0, width, 0, 0, width, height);

		return b;
	}
	
	 /**
	  * Builds a Form XObject that draws the image once with an identity matrix and full fill
	  * opacity, for use as an annotation appearance. Returns null on PDFNet errors.
	  */
	 protected static Obj  CreateImageAppearance(PDFDoc doc,Image image)
	 {
		ElementBuilder builder = null;
		try{
		    builder = new ElementBuilder();
		    ElementWriter writer = new ElementWriter();
		    writer.begin(doc);
		    Element element = builder.createImage(image, new Matrix2D());
		    Rect bbox = element.getBBox();  // Used for BBox of the XObject.
		    element.getGState().setFillOpacity(1);
		    writer.writeElement(element);	    
		    Obj xobj = writer.end();            
		    writer.destroy();
		    builder.destroy();
		   
		    // The bounding box read from the image element before writing is copied onto the
		    // XObject so that it has a defined extent.
		    xobj.putRect("BBox", bbox.getX1(), bbox.getY1(), bbox.getX2(), bbox.getY2());
		    xobj.putName("Subtype", "Form");	    
		    return xobj;
		}
		catch (PDFNetException e) {
		    e.printStackTrace();
		    return null;
		}
	}

	protected static String getFileName(AtexObject object)
	{
		// Example: source "s", file "ab12", ext "png" gives "s/a/b/ab12.png". The file name needs
		// at least two characters.
		return object.source+"/"+object.file.charAt(0)+"/"+object.file.charAt(1)+"/"+object.file+"."+object.fileExt;
	}
	protected static ColorPt getColor(String colorString){
		try{
			// Pads a short hex string with leading zeros to six digits, for example "ff" becomes
			// "0000ff". A parse failure returns null.
			while(colorString.length()<6)
				colorString="0"+colorString;
			int c = Color.parseColor("#"+colorString);
			Color.red(c);
			Color.green(c);
			Color.blue(c);
		  return new ColorPt(0.7, 0.0, 0.0);
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	

	/**
	 * Pushes pageInView-2, +2, -1, +1 and then pageInView, so they pop in reverse order. For
	 * example, page 5 fetches 5, 6, 4, 7 and then 3. Only one download starts here, and each
	 * finished download starts the next.
	 */
	protected void queuePages(final int pageInView)
	{
		if(!isFinished)
		{
			queuePage(pageInView-2);
			queuePage(pageInView+2);
			queuePage(pageInView-1);
			queuePage(pageInView+1);
			queuePage(pageInView);

			tryDownloadPage();
		}
	}

	protected void queuePage(int pnum)
	{
		// Skips pages outside 1..pageCount, pages already queued and pages already parsed.
		if(!isFinished && pnum>0 && pnum<=pageCount && !downloadQueue.contains(pnum) && !objectMap.containsKey(pnum))
		{
			downloadQueue.push(pnum);
		}
	}

	protected void tryDownloadPage()
	{
		// Pops one page. An empty stack does nothing.
		if(downloadQueue.size()>0)
			downloadPage(downloadQueue.pop());
	}

	protected void downloadPage(final int pnum)
	{
		if(context==null) return;
		// The URL template's {EDID} and {PNUM} placeholders receive the edition id and the page
		// number.
		SOURCE_URL = context.getString(R.string.urls_atex_v3);
		SOURCE_URL = SOURCE_URL.replace("{EDID}",eid);
		SOURCE_URL = SOURCE_URL.replace("{PNUM}",pnum+"");


		new PS_HttpRetriever(this.context, SOURCE_URL, new HttpRetrieverListener() {
			public void finished(String result)
			{
				if(!isFinished)
				{
					try {
						// If parsing fails, the page stays out of objectMap, so a later queuePages
						// call can queue it again.
						List<AtexObject> atexObjects = xmlParser.parse(result);
						objectMap.put(pnum, atexObjects);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Starts the newest page waiting on renderQueue before continuing the download
					// chain.
					loadPage();
					tryDownloadPage();
				}

			}
			public void cancelled()
			{
			}
		}).execute();
	}

	// called when page has been downloaded
	public void pageDownloaded(final int pnum)
	{
		// Runs on a new thread. It marks the page downloaded, adds it to renderQueue at most once,
		// and then loads the page most recently queued.
		new Thread(new Runnable(){
			public void run(){
				downloadFlags.put(pnum, true);
				if(!renderQueue.contains(pnum))
					renderQueue.add(pnum);
				loadPage();
			}
		}).start();
	}

	public void pageChange(int pnum)
	{
		queuePages(pnum);

		// Loads the page directly only if it is parsed, flagged as downloaded and not yet started.
		// If it is downloaded but not parsed, it waits on renderQueue instead.
		if(objectMap.containsKey(pnum) && downloadFlags.containsKey(pnum))
		{
			if(!renderFlags.containsKey(pnum))
				loadPage(pnum);
		}
		else if(downloadFlags.containsKey(pnum) && !renderQueue.contains(pnum))
				renderQueue.add(pnum);
		
		// Reports every object already drawn on this page to the application each time the page is
		// shown.
		synchronized(adServeList){
			ArrayList<AtexObject> atexObjects = adServeList.get(pnum);
			if(atexObjects != null){
				for(AtexObject atexObject : atexObjects){
					application.atexObjectServed(context, atexObject);
				}
			}
		}
	}

	protected void loadPage()
	{
		if(renderQueue.size()>0)
			loadPage(renderQueue.pop());
	}

	/**
	 * Runs on a background thread. A page with no parsed objects does nothing. If no object has a
	 * matching type, no image is fetched and renderPage is never reached for that page.
	 */
	protected void loadPage(final int pnum)
	{
		new Thread(new Runnable(){
			public void run(){
				try
				{
					
					if(!isFinished)
					if(doc!=null)
					{
						List<AtexObject> atexObjects = objectMap.get(pnum);
						if(atexObjects!=null)
						{
							// The flag is set before the image fetches start, so the page is not
							// loaded again while they run.
							renderFlags.put(pnum, true);
							atexObjects = objectMap.get(pnum);

							// Replaces any earlier queue for this page with an empty one.
							objectQueues.put(pnum, new LinkedList<AtexObject>());
							final LinkedList<AtexObject>objectQueue = objectQueues.get(pnum);
							for(AtexObject atexObject:atexObjects)
								if(atexObject.type.equals("OVIDEO") || atexObject.type.equals("OGALLERY")||atexObject.type.equals("OLINK"))
								{
									objectQueue.add(atexObject);
								}

							for(final AtexObject object:objectQueue)
							{
								
								String loc = getFileName(object);
								new PS_AtexBitmapRetriever(context, loc,object.fileExt, new AtexBitmapRetrieverListener()
								{
									@Override
									public void finished(String location)
									{	
										try{
											if(!isFinished && object!=null)
											{
												object.pnum = pnum;
												object.bitmapFile = location;
												object.readyToRender = true;
	
												boolean canRenderPage = true;
	
												// Whichever image callback finds every object in the
												// queue ready calls renderPage.
												for(AtexObject o:objectQueue)
												{
													if(!o.readyToRender)
													{
														canRenderPage = false;
														break;
													}
												}
												if(canRenderPage)
												{
													renderPage(pnum);
												}
											}
										}
										catch(Exception e){
											e.printStackTrace();
										}
									}

									@Override
									public void cancelled()
									{
									}
								}).execute();
							}
							// Continues with the next page waiting on renderQueue.
							loadPage();
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	protected void renderPage(final int pnum)
	{
		// Moves every waiting object of the page, which leaves its queue empty.
		LinkedList<AtexObject> objectQueue = objectQueues.get(pnum);
		while(objectQueue.size()>0)
		{
			AtexObject object = objectQueue.removeFirst();
			objectRenderQueue.add(object);
		}
		tryRenderObject();
	}

	/**
	 * tryLock does not block. Each object is drawn under its own lock hold, and the next one is
	 * then attempted. If the lock is busy, a retry runs on the handler after 333 ms. Once the
	 * queue is empty after drawing, the view is updated and this method waits for rendering to
	 * finish.
	 */
	protected synchronized void tryRenderObject()
	{
		if(objectRenderQueue.size()>0)
		{
			renderInProgress = true;
			try{
				if(doc.tryLock())
				{
					
					try{
						renderObject(objectRenderQueue.removeFirst());
					} finally {
						if(doc != null)
							doc.unlock();
					}
					if(doc != null){
						//try again
						tryRenderObject();
					}
				}
				else
				{
					handler.postDelayed(new Runnable(){
						public void run(){
							try
							{
								tryRenderObject();
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}, 333);
				}
			} catch (PDFNetException e) {
				e.printStackTrace();
			}
		}
		else if(renderInProgress)
		{
			try
			{
				if(viewCtrl!=null)
				{
					viewCtrl.update();
					viewCtrl.waitForRendering();
				}
			}
			catch (PDFNetException e)
			{
				e.printStackTrace();
			}
			renderInProgress = false;

		}
	}

	/**
	 * Decodes the bitmap, or takes it from the cache, and clears the white background of OLINK
	 * images. It converts the percentage coordinates to page points and adds a stamp with a link
	 * to object.toString(). It then records the object and reports it to the application.
	 */
	protected void renderObject(final AtexObject object)
	{
		if(!isFinished)
		{
			try {
				
				Bitmap bitmap=atexBitmaps.get(object.bitmapFile);
				if(bitmap==null)
				{
					final File f = new File(object.bitmapFile);
					final FileInputStream fis = new FileInputStream(f);
					
					final BitmapFactory.Options options = new BitmapFactory.Options();

				options.inDither = true;
				options.inPurgeable = true;
				options.inInputShareable = true;

				try {
					bitmap = BitmapFactory.decodeStream(fis, null, options);
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(object.type.equalsIgnoreCase("OLINK"))
					bitmap = eraseBG(bitmap,-1);

				atexBitmaps.put(object.bitmapFile, bitmap);
				}
			
				Image englarged_image = Image.create(doc, bitmap);
				Page page = doc.getPage(object.pnum);
					if(page != null && page.isValid()){
						double pwidth = page.getPageWidth();
						double pheight = page.getPageHeight();
					  // Example on a 600x800 page: xpos 10, ypos 20, width 30, height 25 gives
					  // x=60, y=(100-45)*8=440, and a box from (60,440) to (240,640).
					  double x = object.xpos*(pwidth/100);
					  // PDF origin is bottom-left, object positions are from the top
					  double y = ((100-(object.ypos+object.height))*(pheight/100));
					  double width = object.width * (pwidth/100);
					  double height = object.height *(pheight/100);
					
				// rubber stamp with custom appearance
				Rect box=new Rect(x, y, x+width, y+height);
				RubberStamp rubber_stamp = RubberStamp.create(doc,box);
				if ( rubber_stamp.isValid() )
				{
					rubber_stamp.setAppearance( CreateImageAppearance(doc, englarged_image) );
				if(page.isValid())
					page.annotPushBack(rubber_stamp);
				}
				  // borderless link over the same area
				  Link link =  Link.create(doc,box,Action.createURI(doc, object.toString()));
				  if(link.isValid()){
					 
					  Annot.BorderStyle link_bs = link.getBorderStyle(); 
					  // A zero border width keeps the link invisible over the stamp.
					  link_bs.setWidth(0);
					  link.setBorderStyle(link_bs);
					  if(page.isValid())
					  page.annotPushBack(link);
				  }
				  
			}

			final AtexObject atexObject = object;
			// Records the object under its page for later pageChange reports and reports it once
			// now, off the calling thread.
			new Thread(new Runnable(){

				public void run()
				{
					synchronized(adServeList){
						ArrayList<AtexObject> atexObjs = adServeList.get(object.pnum);
						if(atexObjs == null){
							atexObjs = new ArrayList<AtexObject>();
							adServeList.put(object.pnum, atexObjs);
						}
						atexObjs.add(object);
					}
					application.atexObjectServed(context, atexObject);
				}
			}).start();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				catch(PDFNetException e){
					e.printStackTrace();
				}
			}
	}
	
	public void destroy()
	{
		// Only sets the flag. Queues and caches are left as they are, and running threads stop at
		// their next isFinished check.
		isFinished = true;
	}
}
