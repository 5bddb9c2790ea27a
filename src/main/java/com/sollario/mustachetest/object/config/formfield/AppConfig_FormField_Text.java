package com.sollario.mustachetest.object.config.formfield;

import com.sollario.mustachetest.object.config.AppConfig_Font;

/**
 * A field with a label and a description (the label beside the input, or the hint), its colours,
 * font and border.
 */
public class AppConfig_FormField_Text extends AppConfig_FormField {
    public String mFieldLabel;
    public String mFieldDescription;
    public int mForegroundColour;
    public AppConfig_Font mFont;
    /** Null for no border. */
    public Border mBorder;

    public static class Border {
        public int mWeight;
        public int mColour;
    }
}
