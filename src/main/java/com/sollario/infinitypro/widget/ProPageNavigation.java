/*
 * Adds tinting of the four buttons and the page number to the reader page navigation bar. The
 * overridden init runs the parent's setup and then keeps the start, left, right and end buttons'
 * original drawables. setTintColour wraps those stored originals, so repeated calls tint the plain
 * images rather than wrapping the previous tint. The application's style handler supplies the page
 * number's colour selector, the backgrounds and the typeface.
 */
package com.sollario.infinitypro.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.PressedEffectStateListDrawable;
import com.sollario.infinitypro.component.helper.StyleHandler;
import com.sollario.readersdk.widgets.PageNavigation;

public class ProPageNavigation extends PageNavigation
{
	/**
	 * Found by id after the parent's init; null if the layout has no such view.
	 */
	public LinearLayout leftContainer;
	public LinearLayout rightContainer;
	
	/**
	 * The buttons' original images, kept only when a button had one; a button without a stored
	 * drawable is left untinted.
	 */
	protected Drawable startDrawable;
	protected Drawable leftDrawable;
	protected Drawable rightDrawable;
	protected Drawable endDrawable;
	
	/**
	 * Last non-zero colour passed to setTintColour; 0 until then.
	 */
	protected int mTintColour = 0;
	
	public ProPageNavigation(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
	}
	
	public ProPageNavigation(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public ProPageNavigation(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ProPageNavigation(Context context)
	{
		super(context);
	}
	
	@Override
	protected void init(Context context) 
	{
		super.init(context);
		
		try
		{
			if (!this.isInEditMode())
			{
				leftContainer = (LinearLayout)this.findViewById(R.id.pageNavigation_LeftContainer);
				rightContainer = (LinearLayout)this.findViewById(R.id.pageNavigation_RightContainer);
				
				Drawable startButtonDrawable = startButton.getDrawable();
				if (startButtonDrawable != null)
				{
					startDrawable = startButtonDrawable;
				}
				
				Drawable leftButtonDrawable = leftButton.getDrawable();
				if (leftButtonDrawable != null)
				{
					leftDrawable = leftButtonDrawable;
				}
				
				Drawable rightButtonDrawable = rightButton.getDrawable();
				if (rightButtonDrawable != null)
				{
					rightDrawable = rightButtonDrawable;
				}
				
				Drawable endButtonDrawable = endButton.getDrawable();
				if (endButtonDrawable != null)
				{
					endDrawable = endButtonDrawable;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * A colour of 0 is ignored and nothing changes. Each stored drawable is wrapped in a
	 * PressedEffectStateListDrawable built from it, the opacity and the colour, and the wrapper
	 * replaces that button's image. Any exception, such as from an absent application instance or
	 * style handler, is printed and the remaining steps are skipped.
	 */
	public void setTintColour(int colour,  int opacity)
	{
		if (colour != 0)
		{
			try
			{
				mTintColour = colour;
				
				if (startDrawable != null)
				{
					PressedEffectStateListDrawable drawableTint = new PressedEffectStateListDrawable(startDrawable, opacity, colour);
					startButton.setImageDrawable(drawableTint);
				}

				if (leftDrawable != null)
				{
					PressedEffectStateListDrawable drawableTint = new PressedEffectStateListDrawable(leftDrawable, opacity, colour);
					leftButton.setImageDrawable(drawableTint);
				}

				if (rightDrawable != null)
				{
					PressedEffectStateListDrawable drawableTint = new PressedEffectStateListDrawable(rightDrawable, opacity, colour);
					rightButton.setImageDrawable(drawableTint);
				}
				
				if (endDrawable != null)
				{
					PressedEffectStateListDrawable drawableTint = new PressedEffectStateListDrawable(endDrawable, opacity, colour);	
					endButton.setImageDrawable(drawableTint);
				}
				
				InfinityProApplication app = InfinityProApplication.getInstance();
				StyleHandler style = app.mStyleHandler;
				
				// The page number's text colour changes only when a selector comes back non-null;
				// the backgrounds and the typeface are applied either way.
				ColorStateList buttonColour = style.selectorText(colour, opacity);
				if (buttonColour != null)
				{
					pageNumber.setTextColor(buttonColour);
				}
				
				style.applyBackground(startButton, false, false);
				style.applyBackground(leftButton, false, false);
				style.applyBackground(rightButton, false, false);
				style.applyBackground(endButton, false, false);
				
				pageNumber.setTypeface(style.mAppTypeface);
				style.applyBackground(pageNumber, false, false);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
