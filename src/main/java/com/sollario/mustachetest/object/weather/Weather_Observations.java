/*
 * Adds the current readings, including a present-weather code, to the fields that Weather_Basic
 * gives every forecast.
 */
package com.sollario.mustachetest.object.weather;

/**
 * The current conditions.
 */
public class Weather_Observations extends Weather_Basic {
    public double mAirTemperature;
    public double mDewPoint;
    public double mFeelsLike;
    public double mPresentWeatherCode;
    public double mPressure;
    public double mRelativeHumidity;
    public double mVisibility;
}
