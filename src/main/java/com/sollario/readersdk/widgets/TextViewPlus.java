package com.sollario.readersdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A custom TextView that allows the ability to add custom fonts by simply providing the font filename in your layout xml
 */
public class TextViewPlus extends TextView {

    /**
     * Without attributes no custom font is applied. Call CustomFontHelper.setCustomFont with a
     * name instead.
     */
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }
}
