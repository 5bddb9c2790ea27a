/*
 * Composite LinearLayout that inflates its own child layout and exposes the section-name and
 * page-position text views for callers to fill in. Every constructor calls init, so the views are
 * ready once construction finishes.
 */
package com.sollario.mustachetest.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.mustachetest.R;

public class PagerProgressBar extends LinearLayout {

	public TextView mSectionName;
	public TextView mPageXofY;
	
	public PagerProgressBar(Context context) {
		super(context);
		init(context);
	}
	
	public PagerProgressBar(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	public PagerProgressBar(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	@SuppressLint("NewApi")
	public PagerProgressBar(Context context, AttributeSet attrs,int defStyle, int defStyleRes){
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}
	
	public void init(Context context){
		try{
			// In the layout editor nothing is inflated and both text fields stay null.
			if(!isInEditMode()){
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Attaching to this view makes the inflated views its children, which is what lets
				// the findViewById calls below find them.
				inflater.inflate(R.layout.view_pager_progressbar, this, true);
				
				mSectionName = (TextView)findViewById(R.id.pagerProgress_sectionName);
				mPageXofY = (TextView)findViewById(R.id.pagerProgress_pageXofY);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
