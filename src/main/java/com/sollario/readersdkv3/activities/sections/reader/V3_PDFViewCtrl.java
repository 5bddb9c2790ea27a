/*
 * Extends the PDFViewCtrl view with four changes: it relays confirmed single taps to a reader
 * listener, can turn off double-tap zoom, pins one zoom level and ignores multi-finger scroll
 * gestures.
 */
package com.sollario.readersdkv3.activities.sections.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sollario.readersdkv3.components.V3_Listeners;
import com.pdftron.pdf.PDFViewCtrl;

public class V3_PDFViewCtrl extends PDFViewCtrl
{
	public boolean allowDoubleTapZoom = true;
	protected V3_Listeners.OnReaderSingleTapListener mListener;
	/**
	 * The value -1 means no zoom is pinned yet; setMaximumDoubleTapZoomLevel or the first setZoom
	 * call replaces it.
	 */
	protected double customZoom = -1;
	public V3_PDFViewCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSingleTapListener(V3_Listeners.OnReaderSingleTapListener listener) {
		this.mListener = listener;
	}

	@Override
	protected boolean onSingleTapConfirmed(MotionEvent e)
	{
		if (mListener != null) {
			mListener.onReaderSingleTap(e);
		}
		return super.onSingleTapConfirmed(e);
	}
	@Override
	protected boolean onDoubleTap(MotionEvent e)
	{
		if(allowDoubleTapZoom)
			return super.onDoubleTap(e);
		return false;
	}
	
	public void setMaximumDoubleTapZoomLevel(double doubleTapZoomPercentage) {
		customZoom = doubleTapZoomPercentage;
	}

	@Override
	public boolean setZoom(int pageNum, int pageRotate, double zoomPercentage, boolean dim_background)
	{
		// Once customZoom is pinned, later zoomPercentage values are ignored; a first call with
		// 150 makes every later setZoom use 150.
		if(customZoom == -1)
			customZoom = zoomPercentage;
		return super.setZoom(pageNum, pageRotate, customZoom, dim_background);
	}
	@Override
	protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Returning true for two or more pointers marks the scroll as handled without passing it
		// to the base view.
		if(e2.getPointerCount() != 1)
		{
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
