package com.sollario.infinitypro.object;

/**
 * One day of the weather feed, as Parser_Weather reads it from an item: the day and its weather
 * type, and each value as the feed gives it.
 */
public class WeatherForecast {
    public String mDay;
    public String mType;
    public String mPubDate;
    public String mLink;
    public String mTemperatureMaximum;
    public String mTemperatureMinimum;
    public String mWindDirection;
    public String mWindSpeed;
    public String mVisibility;
    public String mPressure;
    public String mHumidity;
    public String mUltraViolet;
    public String mPollution;
    public String mSunrise;
    public String mSunset;
}
