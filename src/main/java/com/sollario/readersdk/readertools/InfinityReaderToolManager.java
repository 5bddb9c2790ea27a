/*
 * Adapts the PDF viewer's tool manager to the reader. It locks horizontal drag when not zoomed in
 * and forwards moves, scales, scrolls and taps to a PDFChangeListener. A link handler reports
 * through uriHandledChecker, setting a flag that makes the next confirmed single tap be swallowed
 * instead of reported as a page tap.
 */
package com.sollario.readersdk.readertools;

import android.view.MotionEvent;

import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdkv3.activities.sections.reader.tools.PS_ToolsManager;
import com.pdftron.pdf.PDFViewCtrl;

public class InfinityReaderToolManager extends PS_ToolsManager{
	
	public EditionStub mEdition;
	
	public boolean additionalClickOccured = false;
	public Listeners.UriClickHandler uriClickHandler;
	public Listeners.PDFChangeListener changeListener;
	/**
	 * calculatedZoom starts at 1, so the horizontal lock in onMove stays active until a larger
	 * zoom is stored here.
	 */
	public double calculatedZoom = 1, previousZoom = -1.0;
	
	public Listeners.UriHandledChecker uriHandledChecker;
	
	public InfinityReaderToolManager(PDFViewCtrl ctrl) {
		super(ctrl);
		try{
			setBuiltInPageNumberIndicatorVisible(false);
			uriHandledChecker = new Listeners.UriHandledChecker() {
				
				@Override
				public void uriHasBeenHandled(boolean occured) {
					additionalClickOccured = occured;
				}
			};
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onMove(MotionEvent e1, MotionEvent e2, float xDistance, float yDistance) {
		try{
			if (calculatedZoom <= 1.0) { //check to see if we are zoomed out so we can stop scrolling horizontally
				if (e2 != null && e2.getPointerCount() == 1 && e1 != null) {
					// Pins the move's x to where the gesture started, so only vertical movement
					// remains; multi-finger moves are left alone.
					e2.setLocation(e1.getX(), e2.getY());
				}
			}
			// When a listener is set, its result replaces the default handling and super.onMove is
			// not called.
			if(changeListener != null)	return changeListener.onMove();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return super.onMove(e1, e2, xDistance, yDistance);
	}

	@Override
	public boolean onScaleBegin(float x, float y) {
		try{
			if(changeListener != null){
				changeListener.scaleBegin();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return super.onScaleBegin(x, y);
	}
	
	@Override
	public boolean onScale(float x, float y) {
		try{
			if(changeListener != null){
				changeListener.scaleChange(false);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return super.onScale(x, y);
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		try{
			if(changeListener != null) changeListener.moved();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onLongPress(MotionEvent e) {
		// Returning false without calling super disables long-press handling.
		return false;
	}
	
	@Override
    public void onPostSingleTapConfirmed() {
    	super.onPostSingleTapConfirmed();
    	try{
    		if(additionalClickOccured){
				// Cleared here so that only one tap is suppressed per handled link.
				additionalClickOccured = false;
			}else{
				if(changeListener != null){
					changeListener.tapped();
				}
			}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	
	@Override
	public void onDoubleTapEnd(MotionEvent e) {
		super.onDoubleTapEnd(e);
		try{
			if(changeListener!=null){
				// True marks a double-tap zoom, while pinch scaling in onScale passes false.
				changeListener.scaleChange(true);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
