/*
 * Extends the library page navigation with three extra image buttons that it finds after the base
 * initialisation. It applies the same tint colour to them once the base tinting is done. It also
 * swaps in an alternative layout when the application's front-cover-label flag is set.
 */
package com.sollario.mustachetest.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.sollario.infinitypro.widget.ProPageNavigation;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;

public class MixedProNavigation extends ProPageNavigation {

	public ImageButton mToggleDpsButton;
	public ImageButton mToggleToolbarButton;
	public ImageButton mUpBtn;
	
    public MixedProNavigation(Context context) {
        super(context);
    }

    public MixedProNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixedProNavigation(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }
    
	public MixedProNavigation(Context context, AttributeSet attrs,int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    @Override
	protected void init(Context context) {
		super.init(context);
		// These lookups run after super.init. A layout without one of these ids leaves that field
		// null, which setTintColour checks for.
		try{
			mToggleDpsButton = (ImageButton) findViewById(R.id.pageNavigation_toggleDps);
			mToggleToolbarButton = (ImageButton)findViewById(R.id.pageNavigation_toggleToolbar);
			mUpBtn = (ImageButton)findViewById(R.id.pageNavigation_upBtn);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
    
    @Override
	public void setTintColour(int tintColour, int headerBackgroundColour){
		super.setTintColour(tintColour, headerBackgroundColour);
		try{
			// A tint of 0 skips recolouring entirely. A button whose drawable is null throws here;
			// the exception is caught and printed, and every button after it stays untinted.
			if (mTintColour != 0) {
				if(mToggleDpsButton != null){
					mToggleDpsButton.getDrawable().setColorFilter(mTintColour, PorterDuff.Mode.SRC_ATOP);
				}
				if(mToggleToolbarButton != null){
					mToggleToolbarButton.getDrawable().setColorFilter(mTintColour, PorterDuff.Mode.SRC_ATOP);
				}
				if(mUpBtn != null){
					mUpBtn.getDrawable().setColorFilter(mTintColour, PorterDuff.Mode.SRC_ATOP);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
    
    @Override
	protected int getLayout(){
		try{
			// If the application lookup throws, the error is printed and the base layout is used,
			// the same result as when the flag is false.
			if(MustacheApplication.getInstance().mReaderUsesFrontCoverLabel){
				return R.layout.widget_pagenavigation_customlabel;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return super.getLayout();
	}
	
}
