package com.sollario.mustachetest.object.weather;

/**
 * The place of a weather feed.
 */
public class Weather_Location {
    public double mId;
    public String mName;
    public String mCountry;
    public String mLat;
    public String mLong;
    public String mTimeZone;
    public String mGmtDiff;
}
