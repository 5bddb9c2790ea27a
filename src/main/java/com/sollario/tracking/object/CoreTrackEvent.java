/*
 * Plain holder for one configured tracking event and its category, action and label.
 */
package com.sollario.tracking.object;

public class CoreTrackEvent
{
    public String mConfigKey, mEventType, mFriendlyName, mCategory, mAction, mLabel;
    public boolean mIsEvent, mEnabled;

    public CoreTrackEvent() {}
}
