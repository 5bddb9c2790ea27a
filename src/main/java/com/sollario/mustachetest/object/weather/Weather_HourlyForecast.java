/*
 * Adds one hour's readings and a UTC timestamp to the fields that Weather_Basic gives every
 * forecast.
 */
package com.sollario.mustachetest.object.weather;

/**
 * An hour's forecast.
 */
public class Weather_HourlyForecast extends Weather_Basic {
    public String mUtcTimeStamp;
    public double mAirTemperature;
    public double mDewPoint;
    public double mFeelsLike;
    public double mPressure;
    public double mRelativeHumidity;
    public double mVisibility;
}
