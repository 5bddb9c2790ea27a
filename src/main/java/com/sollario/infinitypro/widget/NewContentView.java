/*
 * Shows a new-content banner that slides down into place with show and slides up out of view with
 * hide; a horizontal fling also hides it. init sends touches to a gesture detector, inflates the
 * banner layout and, when the app style handler exists, gives the text the app typeface and tints
 * the refresh icon white. show and hide both remove pending mHideRunner callbacks before
 * animating, and show also cancels a running animation. Visibility changes at the start of the
 * show slide and at the end of the hide slide, so the banner stays visible through either slide.
 */
package com.sollario.infinitypro.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;

public class NewContentView extends RelativeLayout
{
	public View mRootContainer;
	public ImageView mUpdatedContentButton;
	public LinearLayout mNewContentContainer;
	public TextView mUpdatedContentText;
	protected Runnable mHideRunner;
	protected boolean mWasShown = false;

	protected GestureDetector mGestureDetector;
	
	@SuppressLint("NewApi")
	public NewContentView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		this.init(context);
	}

	public NewContentView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.init(context);
	}

	public NewContentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init(context);
	}
	
	public NewContentView(Context context)
	{
		super(context);
		this.init(context);
	}
	
	protected void init(Context context)
	{
		try
		{
			if (!this.isInEditMode())
			{
				mGestureDetector = new GestureDetector(new GestureListener());
				
				// Returns the inverse of the detector's result. Events the detector does not
				// handle are consumed here, and events it handles go on to the view's own
				// handling.
				setOnTouchListener(new OnTouchListener() 
				{
		            public boolean onTouch(View v, MotionEvent event) 
		            {
		                return !mGestureDetector.onTouchEvent(event);
		            }
		        });
				
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(R.layout.view_new_content, this, true);
				
				mRootContainer = findViewById(R.id.newContent_root);
				
				mNewContentContainer = (LinearLayout)findViewById(R.id.newContent_container);
				InfinityProApplication app = InfinityProApplication.getInstance();
				if (app != null && app.mStyleHandler != null)
				{
					mUpdatedContentText = (TextView)findViewById(R.id.newContent_text);
					if (mUpdatedContentText != null)
					{
						
						mUpdatedContentText.setTypeface(app.mStyleHandler.mAppTypeface);
					}
					
					mUpdatedContentButton = (ImageView)findViewById(R.id.newContent_image);
					if (mUpdatedContentButton != null)
					{
						mUpdatedContentButton.setImageResource(R.drawable.ic_refresh_update_alert);
						// The drawable tinted white is the refresh icon set on the line above.
						app.mStyleHandler.applyTint(mUpdatedContentButton.getDrawable(), Color.WHITE);
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void show()
	{
		try
		{
			removeCallbacks(mHideRunner);
			animate().cancel();
			
			// A banner that is already fully shown is not animated again.
			if (getVisibility() != View.VISIBLE || getTranslationY() != 0)
			{
				// Slides to translationY 0 over 300 ms. Visibility is set when the animation
				// starts, so the slide can be seen from a GONE state.
				animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() 
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						super.onAnimationEnd(animation);
						setVisibility(View.VISIBLE);
					}
				});
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void hide()
	{
		try
		{
			// Need to animate show and hide of view
			removeCallbacks(mHideRunner);
			
			if (getVisibility() != View.GONE)
			{	
				// Slides up by the banner's own height: a 120 px banner ends at translationY -120,
				// fully above its resting place. GONE is set only when the slide ends, and the
				// slide is skipped if the banner is already GONE.
				animate().translationY(-getHeight()).setDuration(300).setListener(new AnimatorListenerAdapter() 
				{
				    @Override
				    public void onAnimationEnd(Animator animation)
				    {
				        super.onAnimationEnd(animation);
						setVisibility(View.GONE);
				    }
				});
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener 
	{ 
		@Override
	    public boolean onSingleTapConfirmed(MotionEvent SingleTap) 
	    {
        	return super.onSingleTapUp(SingleTap);
	    }
		
		/**
		 * Hides the banner on a mostly horizontal fling. Vertical movement must stay within touch
		 * slop, horizontal speed must exceed the minimum fling velocity, and horizontal distance
		 * must exceed paging slop in either direction. With slop 16 and paging slop 32, a fling
		 * from (100,50) to (300,60) has dy 10 and dx 200, so the banner hides. The method always
		 * returns false.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
		    ViewConfiguration vc = ViewConfiguration.get(getContext());;
		    int minSwipeDistance = vc.getScaledPagingTouchSlop();
		    int mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		    int mTouchSlop = vc.getScaledTouchSlop();
		    
		    if (Math.abs(e1.getY() - e2.getY()) > mTouchSlop) 
		    {
		      return false;
		    }
		    else
		    {
		      if (Math.abs(velocityX) > mMinFlingVelocity)
		      {
		        if(e1.getX() - e2.getX() > minSwipeDistance)
		        {
		        	hide();
		        }
		        else if(e2.getX() - e1.getX() > minSwipeDistance)
		        {
		        	hide();
		        }
		      }
		    }
		    return false;
		}
	}
}
