/*
 * A text view that, when its XML names a font reference, finds the matching font category in the
 * app config, loads that typeface file from the config cache directory and applies it. Unless told
 * to keep its own colour, it also sets a text colour that inverts while pressed. All three
 * constructors go through applyCustomFont. Views built in code with no attributes keep the
 * platform defaults. selectorTextColor builds the list of pressed and unpressed colours.
 */
package com.sollario.mustachetest.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.object.config.AppConfig_Fonts;
import com.sollario.readersdk.widgets.FontCache;
import com.sollario.utilities.ColourUtils;

public class FontTextView extends AppCompatTextView {


    public FontTextView(Context context) {
        super(context);
        applyCustomFont(context, null);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        if(attrs != null) {
            MustacheApplication application = MustacheApplication.getInstance();
            // Reads the FontTextView attribute set. The indices used below are positions in that
            // styleable array.
            TypedArray attributeArray = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.FontTextView,
                    0, 0);
            try {
                // This attribute is a string resource, and its text names a font category rather
                // than a font file.
                int fontReferenceResource = attributeArray.getResourceId(
                        0,
                        0);
                if(fontReferenceResource != 0) {
                    String fontReference = application.getString(fontReferenceResource);
                    AppConfig_Fonts appConfigFonts = application.mAppConfigRoot.mFonts;

                    String fontURL = "";
                    int fontColor = 0;
                    // Only these five names are recognised, and they must match case exactly. An
                    // unknown name, or a category missing from the config, leaves the URL empty
                    // and the colour at 0, so nothing below changes the view.
                    switch(fontReference){
                        case "Headline":
                            if(appConfigFonts.mHeadlineFonts != null){
                                // The configured path is appended to the cache directory plus
                                // "/config". For example, a cache directory "/c" and a path
                                // "/fonts/h.ttf" give "/c/config/fonts/h.ttf", so the configured
                                // path needs to start with a slash.
                                fontURL = application.mCacheDir + "/config" + appConfigFonts.mHeadlineFonts.mFontURL;
                                fontColor = appConfigFonts.mHeadlineFonts.mFontColor;
                            }
                            break;
                        case "Summary":
                            if(appConfigFonts.mSummaryFonts != null){
                                fontURL = application.mCacheDir + "/config" + appConfigFonts.mSummaryFonts.mFontURL;
                                fontColor = appConfigFonts.mSummaryFonts.mFontColor;
                            }
                            break;
                        case "Header":
                            if(appConfigFonts.mHeaderFonts != null){
                                fontURL = application.mCacheDir + "/config" + appConfigFonts.mHeaderFonts.mFontURL;
                                fontColor = appConfigFonts.mHeaderFonts.mFontColor;
                            }
                            break;
                        case "Main":
                            if(appConfigFonts.mMainFonts != null){
                                fontURL = application.mCacheDir + "/config" + appConfigFonts.mMainFonts.mFontURL;
                                fontColor = appConfigFonts.mMainFonts.mFontColor;
                            }
                            break;
                        case "Other":
                            if(appConfigFonts.mOtherFonts != null){
                                fontURL = application.mCacheDir + "/config" + appConfigFonts.mOtherFonts.mFontURL;
                                fontColor = appConfigFonts.mOtherFonts.mFontColor;
                            }
                            break;
                    }

                    if(!TextUtils.isEmpty(fontURL)) {
                        Typeface customFont = FontCache.get(fontURL, context, false);
                        // When the cache returns null, the view keeps its current typeface.
                        if(customFont != null) {
                            setTypeface(customFont);
                        }
                    }

                    // Setting attribute index 1 to true keeps the colour given in XML instead of
                    // the configured one. A configured colour of 0 also leaves the colour
                    // unchanged.
                    boolean setStaticColor = attributeArray.getBoolean(1,
                            false);
                    if(!setStaticColor && fontColor != 0) {
                        setTextColor(selectorTextColor(
                                fontColor,
                                ColourUtils.getInvertedColour(fontColor)));
                    }
                }
            } catch(Exception ex){
                ex.printStackTrace();
            } finally {
                // This runs on both success and failure, so the TypedArray is recycled after every
                // read.
                attributeArray.recycle();
            }

        }
    }

    public ColorStateList selectorTextColor(int normalStateColor, int selectedStateColor) {
        ColorStateList colorStateList = null;
        try{
            // The entries are checked in order and the first matching state list wins. The
            // negative ID means "not pressed", so the two entries between them cover every state.
            int[][] states = new int[][] {
                    new int[] { -android.R.attr.state_pressed },
                    new int[] {  android.R.attr.state_pressed }
            };

            // the pressed state uses selectedStateColor
            int[] colors = new int[] {
                    normalStateColor,
                    selectedStateColor
            };

            colorStateList = new ColorStateList(states, colors);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return colorStateList;
    }
}
