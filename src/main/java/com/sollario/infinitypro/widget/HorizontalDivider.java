/*
 * Builds a title row flanked by four bar views, all taken from an inflated layout, and lets
 * callers tint them to the app's style or collapse the bars so only the title remains. Each
 * constructor calls init, which inflates the layout into this view and caches the bars and the
 * title. applyTheme and hideBars work on those cached views, so they are useful only after
 * construction. In the layout editor nothing is inflated and every view field stays null.
 */
package com.sollario.infinitypro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;

public class HorizontalDivider extends RelativeLayout
{	
	/**
	 * Bars found by id in init; null in edit mode or when the layout has no view with that id.
	 */
	protected View mVerticalLeft, mVerticalRight, mHorizontalLeft, mHorizontalRight;
	public TextView mTitle;
	protected InfinityProApplication mApplication;
	protected Typeface mTypeface;
	
    @SuppressLint("NewApi")
    public HorizontalDivider(Context context, AttributeSet attrs, int defStyle, int defStyleRes) 
    {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }
    public HorizontalDivider(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    public HorizontalDivider(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init(context, attrs);
    }
    public HorizontalDivider(Context context) 
    {
        super(context);
        init(context, null);
    }
    
	/**
	 * Inflates with attachToRoot true, so the layout's children become children of this
	 * RelativeLayout before they are looked up by id; attrs is accepted but not read. Any
	 * exception is printed and leaves the later fields unset.
	 */
	protected void init(Context context, AttributeSet attrs)
    {
    	try
    	{
    		if (!this.isInEditMode())
    		{
    			LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			inflater.inflate(R.layout.widget_horizontal_divider, this, true);
    			
    			mApplication = InfinityProApplication.getInstance();
    			mVerticalLeft = findViewById(R.id.editionContent_verticalBarLeft);
    			mVerticalRight = findViewById(R.id.editionContent_verticalBarRight);
    			mHorizontalLeft = findViewById(R.id.editionContent_horizontalBarLeft);
    			mHorizontalRight = findViewById(R.id.editionContent_horizontalBarRight);
    			mTitle = (TextView)findViewById(R.id.editionContent_previousEditionsText);
    		}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	} 
    }
    
    /**
     * Does nothing unless the application and its style handler exist, which also keeps edit-mode
     * instances, where mApplication is never set, away from the null bars. All four bars and the
     * title share one tint colour, and the title also takes the app typeface.
     */
    public void applyTheme()
    {
		try
		{
			if (mApplication != null &&  mApplication.mStyleHandler != null)
			{
				mTypeface = mApplication.mStyleHandler.mAppTypeface;
				int tintColour = mApplication.mStyleHandler.getTintColour();
				
				mHorizontalLeft.setBackgroundColor(tintColour);
				mHorizontalRight.setBackgroundColor(tintColour);
				mVerticalLeft.setBackgroundColor(tintColour);
				mVerticalRight.setBackgroundColor(tintColour);
				
				if (mTitle != null)
				{
					mTitle.setTypeface(mTypeface);
					mTitle.setTextColor(mApplication.mStyleHandler.getTintColour());
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
    }
    
    public void hideBars()
    {
    	hideBars(true);
    }
    
    /**
     * Each bar is hidden only if it is not already GONE. When setTitleMargins is true, the title's
     * centring rule is cleared and it is aligned to the parent's left edge, so the title moves
     * from the middle to the left once the bars are gone.
     */
    public void hideBars(boolean setTitleMargins)
    {
    	try
    	{
    		if (mVerticalLeft.getVisibility() != View.GONE)
			{
    			mVerticalLeft.setVisibility(View.GONE);
			}
    		
    		if (mVerticalRight.getVisibility() != View.GONE)
			{
    			mVerticalRight.setVisibility(View.GONE);
			}
    		
    		if (mHorizontalLeft.getVisibility() != View.GONE)
			{
    			mHorizontalLeft.setVisibility(View.GONE);
			}
    		
    		if (mHorizontalRight.getVisibility() != View.GONE)
			{
    			mHorizontalRight.setVisibility(View.GONE);
			}
    		
			if (setTitleMargins)
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTitle.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
				mTitle.setLayoutParams(params);
			}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
}
