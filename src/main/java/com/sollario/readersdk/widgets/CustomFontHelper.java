/*
 * Applies a typeface loaded through FontCache to a TextView, taking the font name either from the
 * CustomFont layout attribute or from a caller; a null name or a failed lookup leaves the current
 * typeface unchanged.
 */
package com.sollario.readersdk.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sollario.readersdk.R;

public class CustomFontHelper {

    public static void setCustomFont(TextView textView, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        String customFont = a.getString(R.styleable.CustomFont_font_typeface);
        setCustomFont(textView, customFont, context);
        // Recycling comes only after the name has been read and used, since a TypedArray may not
        // be read once recycled.
        a.recycle();
    }

    public static void setCustomFont(TextView textView, String fontAssetName, Context context) {
        if(fontAssetName == null){
            return;
        }
        Typeface customFont = FontCache.get(fontAssetName, context);
        if(customFont != null)
            textView.setTypeface(customFont);
    }
}
