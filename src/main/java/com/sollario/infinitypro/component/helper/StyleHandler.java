/*
 * Turns the app's style configuration into colours, typefaces and Android drawables, and applies
 * them to views. setStyles first resets the three font colours from app resources, then overrides
 * them and loads typefaces from any font entries in the config. The colour getters fall back along
 * chains: headline to body to app colour, and tint from the header foreground or cyan. The
 * selector builders produce StateListDrawable and ColorStateList objects whose entry order decides
 * precedence, and the apply methods attach them to views, using setBackground from Jelly Bean up.
 * Most methods catch every exception, print it and return null or a fallback value.
 */
package com.sollario.infinitypro.component.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.config.AppConfig_Styles;
import com.sollario.infinitypro.widget.CircularProgressBar;
import com.sollario.readersdk.widgets.FontCache;

public class StyleHandler {
	protected InfinityProApplication mApplication;
	/**
	 * Null until setStyles receives a config; many getters test it to choose between config values
	 * and their fallbacks.
	 */
	protected AppConfig_Styles mStyles;
	
	/**
	 * Typefaces stay null unless the config names a font for that role.
	 */
	public Typeface mHeadlineTypeface;
	public Typeface mBodyTypeface;
	public Typeface mAppTypeface;
	/**
	 * A value of zero is treated as unset by the colour getters, which then fall back to other
	 * sources.
	 */
	public int mAppFontColour;
	public int mHeadlineFontColour;
	public int mBodyFontColour;
	
	public StyleHandler(InfinityProApplication application){
		try{
			this.mApplication = application;
			// Passing null makes the font colours start from the colour resources before any
			// config arrives.
			this.setStyles(null);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void setStyles(AppConfig_Styles styles){
		try{
			// The resource defaults are read on every call, so a config without a font entry still
			// gets them back.
			this.mAppFontColour = this.mApplication.getResources().getColor(R.color.AppForeColor);
			this.mHeadlineFontColour = this.mApplication.getResources().getColor(R.color.HeadlineForeColor);
			this.mBodyFontColour = this.mApplication.getResources().getColor(R.color.BodyForeColor);
			this.mStyles = styles;
			if(this.mStyles != null){
				if(this.mStyles.mAppFont != null){				
					this.mAppFontColour= this.mStyles.mAppFont.mFontColor;				
					// FontCache.get receives the asset path, e.g. a font name "Roboto.ttf" becomes
					// "fonts/Roboto.ttf".
					this.mAppTypeface = FontCache.get(this.convertTypefaceNameToAssetPath(this.mStyles.mAppFont.mFontName), this.mApplication, true);
				}
				else if(styles.mAppForeColor!=0){
					this.mAppFontColour =styles.mAppForeColor;
				}
				
				if(this.mStyles.mHeadlineFont != null){
					this.mHeadlineFontColour= this.mStyles.mHeadlineFont.mFontColor;
					this.mHeadlineTypeface = FontCache.get( this.convertTypefaceNameToAssetPath(this.mStyles.mHeadlineFont.mFontName), this.mApplication, true);	
				}
				
				if(this.mStyles.mBodyFont != null){
					this.mBodyFontColour= this.mStyles.mBodyFont.mFontColor;
					this.mBodyTypeface = FontCache.get( this.convertTypefaceNameToAssetPath(this.mStyles.mBodyFont.mFontName), this.mApplication, true);	
				}
			}	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public StateListDrawable selectorBackgroundColor(int color, int pressedColor) {
		return this.selectorBackgroundColor(color, pressedColor, false);
	}
	
	public StateListDrawable selectorBackgroundColor(int color, int pressedColor, boolean shouldBeRound) {
		return this.selectorBackgroundColor(color, pressedColor, shouldBeRound, -1);
	}
	
	public StateListDrawable selectorBackgroundColor(int color, int pressedColor, boolean shouldBeRound, float radius) {
		try{
			StateListDrawable states = new StateListDrawable();
			// A StateListDrawable uses the first entry whose states match, so pressed must come
			// before the empty catch-all. The pressed drawable swaps the two colours, so a rounded
			// stroke shows the normal colour.
			states.addState(new int[] {android.R.attr.state_pressed}, this.getDrawable(pressedColor, color, shouldBeRound, radius));
			states.addState(new int[] {},this.getDrawable(color, pressedColor, shouldBeRound, radius));	
	
			return states;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public StateListDrawable selectorBackgroundColor(int color, int pressedColor, int disableColor, boolean shouldBeRound){
		return this.selectorBackgroundColor(color, pressedColor, disableColor, shouldBeRound, -1);
	}
	
	public StateListDrawable selectorBackgroundColor(int color, int pressedColor, int disableColor, boolean shouldBeRound, float radius){
		try{
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, this.getDrawable(pressedColor, color, shouldBeRound, radius));
			// A negative attribute matches when state_enabled is false. This entry sits after
			// pressed, so pressed wins, and before the catch-all.
			states.addState(new int[] {-android.R.attr.state_enabled}, this.getDrawable(disableColor, disableColor, shouldBeRound, radius));
			states.addState(new int[] {},this.getDrawable(color, pressedColor, shouldBeRound, radius));	
	
			return states;
		}
		catch(Exception ex){
			ex.printStackTrace();	
		}
		return null;
	}
	
	/**
	 * Picks the drawable type. Rounded gives a GradientDrawable filled with color, with a 1px
	 * stroke in gradientColor and a corner radius (where -1 means 0). Not rounded but with a
	 * radius gives a filled rounded rectangle with no stroke. Otherwise it gives a plain
	 * ColorDrawable, and gradientColor goes unused.
	 */
	public Drawable getDrawable(int color, int gradientColor, boolean shouldBeRound, float radius){
		try{
			if(shouldBeRound){
			    GradientDrawable gradientDrawable = new GradientDrawable();
			    gradientDrawable.setColor(color);
			    if(radius != -1)
			    	gradientDrawable.setCornerRadius(radius);
			    else
			    	gradientDrawable.setCornerRadius(0);
			    gradientDrawable.setStroke(1, gradientColor);
			    return gradientDrawable;
			}
			else if(radius != -1){
				GradientDrawable shape = new GradientDrawable();
			    shape.setColor(color);
				shape.setCornerRadius(radius);
				return shape;
			}
			else{
				return new ColorDrawable(color);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public StateListDrawable selectorBackgroundColor(int color, int pressedColor, int checkedColor) {
		return this.selectorBackgroundColor(color, pressedColor, new ColorDrawable(checkedColor));
	}
	
	/**
	 * Precedence is checked, then pressed, then default. checkedDrawable can be any drawable, such
	 * as the layer list built by applyTabColour.
	 */
	public StateListDrawable selectorBackgroundColor(int color, int pressedColor, Drawable checkedDrawable) {
		try{
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_checked}, checkedDrawable);
			states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
			states.addState(new int[] { }, new ColorDrawable(color));
			return states;	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public StateListDrawable selectorBackgroundColor(int color, int pressedColor, int checkedColor, int selectedColor) {
		try{
			StateListDrawable states = new StateListDrawable();
			// Entries are matched in order, so selected beats checked, which beats pressed.
			states.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(selectedColor));
			states.addState(new int[] {android.R.attr.state_checked}, new ColorDrawable(checkedColor));
			states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
			states.addState(new int[] { }, new ColorDrawable(color));
			return states;	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public ColorStateList selectorText(){
		// The normal colour is the inverted tint and the pressed colour is the tint.
		return this.selectorText(this.getInvertedTintColour(), this.getTintColour());
	}
	
	public ColorStateList selectorText(int normalColor, int pressedColor) {
		try{
			// ColorStateList also picks the first matching state set, so the colors array must
			// line up with states index for index.
			int[][] states = new int[][] {	        	
				new int[] { android.R.attr.state_pressed},
		        new int[] { }
		    };
		    
		    int[] colors = new int[] {pressedColor, normalColor};
		    return new ColorStateList(states, colors);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	public ColorStateList selectorText(int normalColor, int pressedColor, int checkedColor) {
		try{
			int[][] states = new int[][] {	        	
		        new int[] { android.R.attr.state_checked},
				new int[] { android.R.attr.state_pressed},
		        new int[] { }
		    };
		    
		    int[] colors = new int[] {checkedColor, pressedColor, normalColor};
		    return new ColorStateList(states, colors);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public ColorStateList selectorText(int normalColor, int pressedColor, int checkedColor, int selectedColor){
		try{	    
		    int[][] states = new int[][] {	        	
		        new int[] { android.R.attr.state_selected},
		        new int[] { android.R.attr.state_checked},
				new int[] { android.R.attr.state_pressed},
		        new int[] { }
		    };
		    
		    int[] colors = new int[] {selectedColor, checkedColor, pressedColor, normalColor};
		    return new ColorStateList(states, colors);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public ColorStateList selectorTextDisabled(int normalColor, int pressedColor, int disabledColor){
		try{	    
			int[][] states = new int[][] {	        	
				new int[] { -android.R.attr.state_enabled},
				new int[] { android.R.attr.state_pressed},
				new int[] { }
			};
			
			int[] colors = new int[] {disabledColor, pressedColor, normalColor};
			return new ColorStateList(states, colors);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public void applyBackground(View view, boolean isTinted, boolean useDefaultIfNone){
		// Delegates with includeShadow false.
		this.applyBackground(view, isTinted, useDefaultIfNone, false);
	}
	
	@SuppressWarnings("deprecation")
	public void applyBackground(View view, boolean isTinted, boolean overrideWhite, boolean includeShadow){
		if(view != null){
			try{
			    int color = this.getTintColour();
			    
			    // When includeShadow is set and the tint is white, the FeedAppDefaultGrey resource
			    // replaces it as the colour.
			    if(includeShadow && this.getTintColour() == Color.WHITE){
			    	color = this.mApplication.getResources().getColor(R.color.FeedAppDefaultGrey);
			    }
				
				StateListDrawable drawable;

				// Tinted views show the colour normally and the inverted tint when pressed.
				// Untinted views show white or transparent, chosen by the third flag, and show the
				// colour when pressed.
				if(isTinted)
					drawable = this.selectorBackgroundColor(color, this.getInvertedTintColour());
				else
					drawable = this.selectorBackgroundColor(overrideWhite ? Color.WHITE : Color.TRANSPARENT, color);
				
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			        view.setBackground(drawable);
			    } else {
			    	view.setBackgroundDrawable(drawable);
			    }
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	public void applyBackground(View view, int color, int pressedColor, boolean shouldBeRound){
		this.applyBackground(view, color, pressedColor, shouldBeRound, -1);
	}
	
	@SuppressWarnings("deprecation")
	public void applyBackground(View view, int color, int pressedColor, boolean shouldBeRound, float radius){
		if(view != null){
			try{
			    // The radius defaults to -1 in the overload above, meaning no rounding unless
			    // shouldBeRound is set.
			    StateListDrawable drawable = this.selectorBackgroundColor(color, pressedColor, shouldBeRound, radius);
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			        view.setBackground(drawable);
			    } else {
			    	view.setBackgroundDrawable(drawable);
			    }
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
		
	public void applyBackgroundSelected(View view, boolean isTinted){
		if(view != null){
			try{				
				this.applyBackgroundSelected(view, this.getTintColour(), isTinted);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}			
		}
	}
	
	@SuppressWarnings("deprecation")
	public void applyBackgroundSelected(View view, int tint, boolean isTinted){
		if(view != null){
			try{
			// 0 is fully transparent. When isTinted, the normal background becomes white instead;
			// the selected, checked and pressed states all show the tint.
			int unTinted = 0;
			if(isTinted)
				unTinted = Color.WHITE;
			
			StateListDrawable drawable = this.selectorBackgroundColor(unTinted, tint, tint, tint);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		        view.setBackground(drawable);
			} else {
			    view.setBackgroundDrawable(drawable);
			}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
		
	public void applyTint(Drawable drawable){
		try{		
			this.applyTint(drawable, this.getTintColour());	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void applyTabColour(TextView tab){
		// Passes the inverted tint as indicatorColor.
		this.applyTabColour(tab, this.getInvertedTintColour());
	}
	
	public void applyTabColour(TextView tab, int indicatorColor){
		try{
			// Defaults: pressed is the tint, normal is the inverted tint, and underline is a
			// darker inverted tint. With a config, the scroller foreground colour replaces normal
			// and the underline is derived from it.
			int pressedColor = this.getTintColour();
			int normalColor = this.getInvertedTintColour();
			
			int underlineColor = this.getDarkerColour(this.getInvertedTintColour());
			
			if(this.mStyles != null){
				underlineColor = this.getDarkerColour(this.mStyles.mScrollerForeColor);
				normalColor = this.mStyles.mScrollerForeColor;
			}
			this.applyTabColour(tab, indicatorColor, pressedColor, underlineColor, normalColor);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void applyTabColour(TextView tab, int indicatorColor, int pressedColor, int underlineColor, int normalColor){
		try{			
			StateListDrawable background;
			// The checked state shows the layer list of pressedColor and normalColor; pressed and
			// default both use plain pressedColor.
			background = this.selectorBackgroundColor(pressedColor, pressedColor, createLayerList(pressedColor, normalColor));
			
			ColorStateList colourState;
			// The text uses underlineColor when normal or pressed and normalColor when checked.
			colourState = this.selectorText(underlineColor, underlineColor, normalColor);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		        tab.setBackground(background);
			} else {
			    tab.setBackgroundDrawable(background);
			}
			tab.setTextColor(colourState);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public Drawable createLayerList(int backgroundColor, int lineColor) {
		try{
			Drawable [] layers = new Drawable[2];
			layers[0] = new ColorDrawable(backgroundColor);
			layers[1] = new ColorDrawable(lineColor);
			
			LayerDrawable layerDrawable = new LayerDrawable(layers);
			// Both heights are dimension resources converted to pixels.
			int indicatorHeight = this.mApplication.getResources().getDimensionPixelSize(R.dimen.tab_strip);
			int underlineHeight = this.mApplication.getResources().getDimensionPixelSize(R.dimen.tab_hairlineHeight);
			
			layerDrawable.setLayerInset(0, 0, 0, 0, 0);
			// The line layer is inset from the top by indicatorHeight minus underlineHeight and
			// reaches the bottom of the bounds; for example, 6px and 2px give a 4px top inset.
			layerDrawable.setLayerInset(1,
					0, indicatorHeight - underlineHeight,
					0, 0);
			
			return layerDrawable; 
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public void applyTint(Drawable drawable, int tint){
		if(drawable != null){
			try{
				// SRC_ATOP keeps the drawable's own alpha and paints the tint over its visible
				// pixels.
				drawable.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	public void applyAppFontColour(TextView text){
		if(text != null){
			try{
				text.setTextColor(this.getAppFontColour());
			}
			catch(Exception ex){
				ex.printStackTrace();
			
			}
		}
	}
	
	public int getAppFontColour(){
		try{
			// Returns mAppFontColour unless it is zero, then the config's mAppForeColor, even if
			// that is zero too. Black is returned only with no config or on an exception.
			if(this.mAppFontColour != 0)
				return this.mAppFontColour;
			else if(this.mStyles != null)
				return this.mStyles.mAppForeColor;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return Color.BLACK;
	}
	
	public void applyHeadlineColour(TextView text){
		if(text != null){
			try{
				text.setTextColor(getHeadlineFontColour());
			}
			catch(Exception ex){
				ex.printStackTrace();
			
			}
		}
	}

	public int getHeadlineFontColour() {
		try{
			// The chain runs headline, then body, then app colour, then black.
			if(this.mHeadlineFontColour != 0)
				return this.mHeadlineFontColour;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return getBodyFontColour();
	}
	
	public void applyBodyColour(TextView text){
		if(text != null){
			try{
				text.setTextColor(getBodyFontColour());
			}
			catch(Exception ex){
				ex.printStackTrace();
			
			}
		}
	}
	
	public int getBodyFontColour() {
		try{
			// If no body colour is set, the config's mAppForeColor is used; with no config,
			// getAppFontColour decides.
			if(this.mBodyFontColour != 0)
				return this.mBodyFontColour;
			else if(this.mStyles != null)
				return this.mStyles.mAppForeColor;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return getAppFontColour();
	}
	
	public void applyAppFont(TextView text){
		try{
			if(text != null){
				if(this.mAppTypeface != null)
					text.setTypeface(mAppTypeface);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void applyBodyFont(TextView text){
		try{
			if(text != null && this.mBodyTypeface != null){
				// This repeats the null check made just above.
				if(this.mBodyTypeface!= null)
					text.setTypeface(this.mBodyTypeface);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public String getHeadlineFont(){
		try{
			// Returns null when there is no config, no headline font entry or an empty font name.
			if(this.mStyles != null && this.mStyles.mHeadlineFont != null && !TextUtils.isEmpty(this.mStyles.mHeadlineFont.mFontName)){
				String path = this.convertTypefaceNameToAssetPath(this.mStyles.mHeadlineFont.mFontName);
				if(!TextUtils.isEmpty(path))
					return path;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	public String getBodyFont() {
		try{
			if(this.mStyles != null && this.mStyles.mBodyFont != null && !TextUtils.isEmpty(this.mStyles.mBodyFont.mFontName)){
				String path = this.convertTypefaceNameToAssetPath(this.mStyles.mBodyFont.mFontName);
				if(!TextUtils.isEmpty(path))
					return path;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public int getTintColour(){
		try{
			// With a config, the tint is the header foreground colour even if it is zero; cyan is
			// used only without a config.
			if(this.mStyles != null)
				return this.getHeaderForegroundColour();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return Color.CYAN;
	}

	public int getInvertedTintColour(){
		try{
			return this.getInvertedColour(this.getTintColour());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return Color.WHITE;
	}	
	
	/**
	 * Inverts the provided colour
	 */
	public int getInvertedColour(int color){
	    // Flips the RGB bits and forces the alpha to opaque; e.g. 0x80FF0000 becomes 0x8000FFFF
	    // after the XOR and 0xFF00FFFF after the OR.
	    return 0xFF000000|(0x00FFFFFF ^ color);  
	}
	
	/**
	 * Retrieves a darker version of the provided colour
	 */
	public int getDarkerColour(int color){
		try{
			float[] hsv = new float[3];
		   Color.colorToHSV(color, hsv);
		   // The HSV value is scaled by 0.8, so white becomes 0xFFCCCCCC. HSVToColor returns an
		   // opaque colour, so any original alpha is lost.
		   hsv[2] *= 0.8f; // value component
		   color = Color.HSVToColor(hsv);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	   return color;
	}
	
	/*
	 * Bleaches an Android colour integer with a percentage of white
	 */
	public int bleach(int action_color, float pct){
		try{
		    int r = Color.red(action_color);
		    int g = Color.green(action_color);
		    int b = Color.blue(action_color);
		    int a = Color.alpha(action_color);
	
		    float opct = 1.0f - pct;
	
		    // Each channel moves toward 255 by pct: c*(1-pct) + 255*pct. Red 100 with pct 0.5
		    // gives 50 + 127.5 = 177.5, which is truncated to 177. Alpha is kept.
		    r = (int) ((r * opct / 255.0f + pct) * 255.0f);
		    g = (int) ((g * opct / 255.0f + pct) * 255.0f);
		    b = (int) ((b * opct / 255.0f + pct) * 255.0f);
	
		    return Color.argb(a, r, g, b); 
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return action_color;
	}
	
	public int getAlphaColour(int color, float percent){
		try{
			// Only alpha is scaled; e.g. 255 * 0.5 = 127.5 rounds to 128.
			int alpha = Math.round(Color.alpha(color) * percent);
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			return Color.argb(alpha, red, green, blue);	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return color;
	}
		
	/*
	 * Takes a typeface name and converts into a full path/name
	 */
	public String convertTypefaceNameToAssetPath(String typefaceName){
		try{
			// String concatenation turns a null name into "fonts/null" rather than throwing.
			return "fonts/" + typefaceName;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public void setProgressColor(CircularProgressBar barWatch, int percentageComplete){
		// -1 means leave the colour unchanged. Otherwise bands of 20 percent pick the colour; e.g.
		// 45 fails the < 20 and < 40 tests and gets rgb(255, 238, 54).
		if((barWatch != null) && (percentageComplete != -1)){
			try{
				if(percentageComplete < 20)
					barWatch.setColor(Color.rgb(255, 144, 54));
				else if(percentageComplete < 40)
					barWatch.setColor(Color.rgb(255, 208, 54)); 
				else if(percentageComplete < 60)
					barWatch.setColor(Color.rgb(255, 238, 54)); 
				else if(percentageComplete < 80)
					barWatch.setColor(Color.rgb(181, 240, 55)); 
				else{
					barWatch.setColor(Color.rgb(120, 210, 255));
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}	
	
	/**
	 * Creates a drawable using the tint colour
	 */
	public Drawable createDrawable(Context context){
		// The tint is that of the current config, or cyan without one.
		return this.createDrawable(context, this.getTintColour());
	}
	
	/**
	 * Creates a layered drawable from the provided color: a horizontally clipped fill underneath
	 * an overlay with a reduced opacity of the provided color
	 */
	public Drawable createDrawable(Context context, int color){
		try{
		    //draws the outer ring
			ShapeDrawable stroke = new ShapeDrawable();
		    stroke.getPaint().setStyle(Paint.Style.FILL);
		    stroke.getPaint().setColor(context.getResources().getColor(R.color.transparent) );
		    stroke.getPaint().setStyle(Paint.Style.STROKE);
		    stroke.getPaint().setStrokeWidth(4);
		    stroke.getPaint().setColor(color);
	
		    //base shape
		    ShapeDrawable background = new ShapeDrawable();
		    // These calls change the stroke layer's paint a second time, so that layer ends as a
		    // fill in manipulateColor(color, 1), the same colour at 40% alpha.
		    stroke.getPaint().setStyle(Paint.Style.FILL);
		    stroke.getPaint().setColor(manipulateColor(color, 1));
	
			background.getPaint().setStyle(Paint.Style.FILL);
			background.getPaint().setColor(color);
			// A ClipDrawable starts at level 0 and draws nothing until setLevel raises it toward
			// 10000, which reveals the fill from the left.
			ClipDrawable mTimerDrawable = new ClipDrawable(background, Gravity.LEFT, ClipDrawable.HORIZONTAL);
	
		    Drawable[] layers = new Drawable[2];  
		    layers[0] = mTimerDrawable;
		    layers[1] = stroke;
		    // Layer 0 is drawn first, so the translucent layer sits on top of the clipped fill.
		    return new LayerDrawable(layers);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public int manipulateColor(int color, float factor) {
		try{
			// Alpha is always cut to 40% whatever the factor, e.g. 255 becomes 102. The RGB
			// channels are scaled by the factor and capped at 255.
			int alpha = Math.round(Color.alpha(color) * 0.40f);
	        int r = Math.round(Color.red(color) * factor);
	        int g = Math.round(Color.green(color) * factor);
	        int b = Math.round(Color.blue(color) * factor);
	        return Color.argb(Math.min(alpha,255),Math.min(r,255),
	                Math.min(g,255), Math.min(b,255));
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return color;
    }
	
	public int getAppBodyColour(){
		try{
			// The background colours fall back from app body colour to white.
			if(this.mStyles != null)
				return this.mStyles.mAppBgColor;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return Color.WHITE;		
	}
	
	public int getHeaderBackgroundColour(){
		try{
			if(this.mStyles != null)
				return this.mStyles.mHeaderBg;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		// The header background falls back to the app body colour.
		return getAppBodyColour();		
	}
	
	public int getHeaderForegroundColour(){
		try{
			if(this.mStyles != null)
				return this.mStyles.mHeaderFore;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		// Without a config this resolves to the app font colour.
		return getAppFontColour();		
	}
	
	public int getScrollerForegroundColour(){
		try{
			if(this.mStyles != null)
				return this.mStyles.mScrollerForeColor;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		// The scroller colours fall back to the header colours, which fall back further as above.
		return this.getHeaderForegroundColour();		
	}
	
	public int getScrollerBackgroundColour(){
		try{
			if(this.mStyles != null)
				return this.mStyles.mScrollerBgColor;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return this.getHeaderBackgroundColour();
	}
	
	public void modifyButtonStyleToGeneric(TextView button){
		if(button != null){
			try{
				// Uses the app background and app font colour as the button's pair.
				this.modifyButtonStyleToGeneric(button, this.getAppBodyColour(), this.getAppFontColour());
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	public void modifyButtonStyleToGeneric(TextView button, int backgroundColour, int textColour){
		if(button != null){
			try{
				this.modifyButtonStyleToGeneric(button, backgroundColour, textColour, false);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void modifyButtonStyleToGeneric(TextView button, int backgroundColour, int textColour, boolean shouldBeRounded){
		try{
			// Set up the text colours
			ColorStateList textColours = this.selectorTextDisabled(textColour, backgroundColour, textColour);			

			// Now set up the background
			StateListDrawable button_normal = this.selectorBackgroundColor(backgroundColour, textColour, backgroundColour, shouldBeRounded, 5 * this.mApplication.getResources().getDisplayMetrics().density);
			
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				button.setBackgroundDrawable(button_normal);
			} else {
				button.setBackground(button_normal);
			}

			// Remove any text transformation such as all caps
			button.setTransformationMethod(null);
					        
	        // Add the gravity so the text sits in the centre of the button
			button.setGravity(Gravity.CENTER);
			// mAppTypeface is null when the config named no app font.
			button.setTypeface(this.mAppTypeface);
			button.setTextColor(textColours);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
