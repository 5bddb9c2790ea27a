/*
 * A plain holder for a data-capture form's settings: header image, colours, texts, a URL, display
 * flags and its form fields. Its fields keep Java defaults until they are assigned.
 */
package com.sollario.mustachetest.object.config;

import com.sollario.mustachetest.object.config.formfield.AppConfig_FormField;

import java.util.ArrayList;

public class AppConfig_DataCaptureForm {
    public String mHeaderImageUrl;
    public int mForegroundColour;
    public int mBackgroundColour;
    public String mDescriptionText;
    public String mThankYouText;
    public String mUrl;
    public boolean mShowUntilCompleted;
    public boolean mShouldShowToolbar;

    public ArrayList<AppConfig_FormField> mFormFields;

}
