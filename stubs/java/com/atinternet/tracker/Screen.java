/*
 * Stand-in for the AT Internet SDK's screen (see Tracker): sendView sends its hit, with the
 * screen's name and custom objects. Only what this project's code uses.
 */
package com.atinternet.tracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Screen {
    private final Tracker mTracker;
    private final String mName;
    private final CustomObjects mCustomObjects = new CustomObjects();

    Screen(Tracker tracker, String name) {
        mTracker = tracker;
        mName = name;
    }

    public CustomObjects CustomObjects() {
        return mCustomObjects;
    }

    public void sendView() {
        try {
            String hit = mTracker.hitUrl() + "&p=" + URLEncoder.encode(mName, "UTF-8");
            if (mCustomObjects.mObjects.length() > 0) {
                hit += "&stc=" + URLEncoder.encode(mCustomObjects.mObjects.toString(), "UTF-8");
            }
            mTracker.send(hit);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
