package com.sollario.mustachetest.object.weather;

/**
 * What each forecast has: its time, precipitation, symbol, UV index and wind.
 */
public class Weather_Basic {
    public String mDateTime;
    public double mPrecipitation;
    public String mSymbol;
    public double mUltraViolet;
    public int mWindAngle;
    public String mWindDirection;
    public double mWindSpeed;
}
