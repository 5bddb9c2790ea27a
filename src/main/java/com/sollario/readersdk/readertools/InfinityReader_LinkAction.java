package com.sollario.readersdk.readertools;

import android.net.Uri;

import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdkv3.activities.sections.reader.tools.PS_LinkAction;
import com.pdftron.pdf.PDFViewCtrl;

public class InfinityReader_LinkAction extends PS_LinkAction {

	public EditionStub mEdition;
	
	public Listeners.UriClickHandler uriClickHandler;
	public Listeners.UriHandledChecker uriHandledChecker;
	
	public InfinityReader_LinkAction(PDFViewCtrl ctrl) {
		super(ctrl);
	}
	
	/**
	 * Left empty so the base class tap handling does not run for link taps.
	 */
	@Override
	public void onPostSingleTapConfirmed() {
		return;
	}
	
	public static Uri getUrl(String uri){
		String mUri = uri;
    	try{
    		if(!uri.contains("http://") && !uri.contains("https://") && !uri.contains("@") && uri.contains(".")){//We dont have http, this isnt an email address and it looks like a url
    			String prefix = "http://";
    			if(!uri.contains("www")){//If we dont have a www.
    				prefix = "http://www.";//Prepend this too
    			}
    			mUri = prefix + uri;//Prepend http
    		}
    		return Uri.parse(mUri);
    	}catch (Exception ex) {
    		return null;
		}
	}
}
