package com.sollario.mustachetest.object;

import com.sollario.mustachetest.object.weather.Weather_DailyForecast;
import com.sollario.mustachetest.object.weather.Weather_HourlyForecast;
import com.sollario.mustachetest.object.weather.Weather_Location;
import com.sollario.mustachetest.object.weather.Weather_Observations;

import java.util.ArrayList;

/**
 * A weather feed as Parser_Weather reads it: the current conditions, the place and the daily and
 * hourly forecasts.
 */
public class Weather {
    public Weather_Observations mObservations;
    public Weather_Location mLocation;
    public ArrayList<Weather_DailyForecast> mDailyForecasts;
    public ArrayList<Weather_HourlyForecast> mHourlyForecasts;
}
