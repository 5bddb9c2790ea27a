package com.sollario.readersdk.readertools;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.PS_HttpRetrieverV25;
import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdkv3.activities.sections.reader.atex.PS_AtexLoader;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.download.PS_AtexBitmapRetriever;
import com.sollario.readersdkv3.xml.atex.PS_AtexHandler;
import com.pdftron.pdf.PDFViewCtrl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Places one edition page's atex objects on one page of the reader's PDF. The reader shows a page
 * (or a spread of two) per document, so the edition page number fetched and the document page
 * drawn on differ: the objects of edition page pageNumber go onto document page pnum.
 */
public class InfinityReader_AtexLoader extends PS_AtexLoader {

	public static final String TAG = "InfinityReader_AtexLoader";

	/**
	 * The page of the document that the objects are drawn on.
	 */
	protected int pnum = 1;

	public InfinityReader_AtexLoader() {
		super();
	}

	/**
	 * Fetches the objects of the edition page (urls_atex_v3, {EDID} and {PNUM}, and {USERID} where
	 * the template has it), then their images, then draws them once all images are in.
	 */
	public void load(Context context, EditionStub edition, PDFViewCtrl viewCtrl, String pageNumber, int pnum, String userId) {
		try{
			this.context = context;
			this.application = V3_Application.getInstance();
			this.eid = edition.mEditionGuid;
			this.eName = edition.mName;
			this.pid = edition.mPubGuid;
			this.pubName = edition.mPubName;
			this.viewCtrl = viewCtrl;
			this.doc = viewCtrl.getDoc();
			this.handler = new Handler(Looper.getMainLooper());
			this.xmlParser = new PS_AtexHandler(eid, eName, pid, pubName);
			this.pnum = pnum;

			String url = context.getString(R.string.urls_atex_v3).replace("{EDID}", eid).replace("{PNUM}", pageNumber);
			url = url.replace("{USERID}", userId != null ? Uri.encode(userId) : "");

			new PS_HttpRetrieverV25(context, url, new PS_HttpRetrieverV25.HttpRetrieverListenerV25() {
				@Override
				public void finished(String result, boolean fromCache) {
					try{
						if(!isFinished){
							objectMap.put(InfinityReader_AtexLoader.this.pnum, xmlParser.parse(result));
							loadPage(InfinityReader_AtexLoader.this.pnum);
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}

				@Override
				public void cancelled() {}

				@Override
				public void failed(DownloaderException downloaderException) {
					if(Consts.isDebug) Log.w(TAG, "Atex: " + downloaderException.getMessage());
				}
			}).execute();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Queues the page's drawable objects and fetches their images through downloadBitmap.
	 */
	@Override
	protected void loadPage(int pnum) {
		try{
			List<PS_AtexHandler.AtexObject> atexObjects = objectMap.get(pnum);
			if(isFinished || doc == null || atexObjects == null)
				return;
			renderFlags.put(pnum, true);
			LinkedList<PS_AtexHandler.AtexObject> objectQueue = new LinkedList<>();
			objectQueues.put(pnum, objectQueue);
			for(PS_AtexHandler.AtexObject atexObject : atexObjects){
				if(atexObject.type.equals("OVIDEO") || atexObject.type.equals("OGALLERY") || atexObject.type.equals("OLINK"))
					objectQueue.add(atexObject);
			}
			for(PS_AtexHandler.AtexObject atexObject : new ArrayList<>(objectQueue))
				downloadBitmap(getFileName(atexObject), atexObject, objectQueue);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	protected void downloadBitmap(final String url, final PS_AtexHandler.AtexObject atexObject, final List<PS_AtexHandler.AtexObject> atexObjects) {
		new PS_AtexBitmapRetriever(context, url, atexObject.fileExt, new PS_AtexBitmapRetriever.AtexBitmapRetrieverListener() {
			@Override
			public void finished(String filePath) {
				try{
					if(!isFinished){
						atexObject.pnum = pnum;
						atexObject.bitmapFile = filePath;
						atexObject.readyToRender = true;
						if(isReadyToRender(atexObjects))
							renderPage(pnum);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}

			@Override
			public void cancelled() {}
		}).execute();
	}

	/**
	 * True once every object of the page has its image.
	 */
	protected boolean isReadyToRender(List<PS_AtexHandler.AtexObject> atexObjects) {
		for(PS_AtexHandler.AtexObject atexObject : atexObjects){
			if(!atexObject.readyToRender)
				return false;
		}
		return true;
	}
}
