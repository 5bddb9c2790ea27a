package com.sollario.mustachetest.object.weather;

/**
 * A day's forecast: its ranges of temperature, humidity and pressure, sunrise, sunset and length.
 */
public class Weather_DailyForecast extends Weather_Basic {
    public double mMinimumTemperature;
    public double mMaximumTemperature;
    public double mMinimumRelativeHumidity;
    public double mMaximumRelativeHumidity;
    public double mMinimumPressure;
    public double mMaximumPressure;
    public String mSunrise;
    public String mSunset;
    public double mDayLength;
}
