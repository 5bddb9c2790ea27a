/*
 * Parses a weather JSON response into a Weather object made of current observations ("cc"), a
 * location ("loc"), and daily ("fcd") and hourly ("fch") forecast arrays. Each part has its own
 * helper, and the observation and forecast helpers first call parseCommonValues to fill the fields
 * shared through Weather_Basic. A part that is missing, fails to parse or gives no forecasts
 * leaves the matching Weather field untouched. Errors are printed and become null results instead
 * of thrown exceptions.
 */
package com.sollario.mustachetest.component.download.feed.parser;

import com.sollario.mustachetest.object.Weather;
import com.sollario.mustachetest.object.weather.Weather_Basic;
import com.sollario.mustachetest.object.weather.Weather_DailyForecast;
import com.sollario.mustachetest.object.weather.Weather_HourlyForecast;
import com.sollario.mustachetest.object.weather.Weather_Location;
import com.sollario.mustachetest.object.weather.Weather_Observations;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Weather {

    /**
     * Returns null only when the response cannot be read as a JSON object; any valid object yields
     * a Weather, even one with none of the expected keys.
     */
    public static Weather parseWeather(String response){
        try{
            JSONObject root = new JSONObject(response);
            Weather parseWeather = new Weather();
            JSONObject currentConditions = null;
            Weather_Observations observations = null;
            JSONObject location = null;
            Weather_Location parsedLocation = null;
            JSONArray dailyForecasts = null;
            ArrayList<Weather_DailyForecast> parsedDailyForecasts = null;
            JSONArray hourlyForecasts = null;
            ArrayList<Weather_HourlyForecast> parsedHourlyForecasts = null;

            // optJSONObject gives null when the key is missing or holds something other than an
            // object, and that case skips this part.
            currentConditions = root.optJSONObject("cc");
            if(currentConditions!=null){
                observations = parseObservations(currentConditions);
                if(observations!=null){
                    parseWeather.mObservations = observations;
                }
            }

            location = root.optJSONObject("loc");
            if(location!=null){
                parsedLocation = parseLocation(location);
                if(parsedLocation!=null){
                    parseWeather.mLocation = parsedLocation;
                }
            }

            dailyForecasts = root.optJSONArray("fcd");
            if(dailyForecasts!=null){
                parsedDailyForecasts = parseDailyForecasts(dailyForecasts);
                if(parsedDailyForecasts!=null && parsedDailyForecasts.size() > 0){
                    parseWeather.mDailyForecasts = parsedDailyForecasts;
                }
            }

            hourlyForecasts = root.optJSONArray("fch");
            if(hourlyForecasts!=null){
                parsedHourlyForecasts = parseHourlyForecasts(hourlyForecasts);
                if(parsedHourlyForecasts!=null && parsedHourlyForecasts.size() > 0){
                    parseWeather.mHourlyForecasts = parsedHourlyForecasts;
                }
            }

            return parseWeather;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * optDouble returns NaN for a missing or non-numeric key, so {"t":12.5} sets mAirTemperature
     * to 12.5 and mDewPoint to NaN instead of 0.
     */
    protected static Weather_Observations parseObservations(JSONObject observationsObj){
        try{
            Weather_Observations parsedObservations = new Weather_Observations();

            //parse the common values
            parseCommonValues(parsedObservations, observationsObj);

            //now the unique values

            parsedObservations.mAirTemperature = observationsObj.optDouble("t");
            parsedObservations.mDewPoint = observationsObj.optDouble("dp");
            parsedObservations.mFeelsLike = observationsObj.optDouble("tf");
            parsedObservations.mPresentWeatherCode = observationsObj.optDouble("pw");
            parsedObservations.mPressure = observationsObj.optDouble("pr");
            parsedObservations.mRelativeHumidity = observationsObj.optDouble("rh");
            parsedObservations.mVisibility = observationsObj.optDouble("v");

            return parsedObservations;

        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The id is read as a double, so a missing id becomes NaN; the coordinates and time-zone
     * fields stay strings, and a missing one becomes "".
     */
    protected static Weather_Location parseLocation(JSONObject location){
        try{
            Weather_Location parsedLocation = new Weather_Location();

            parsedLocation.mId = location.optDouble("id");
            parsedLocation.mLong = location.optString("lon");
            parsedLocation.mLat = location.optString("lat");
            parsedLocation.mTimeZone = location.optString("tz");
            parsedLocation.mGmtDiff = location.optString("tzd");
            parsedLocation.mName = location.optString("name");
            parsedLocation.mCountry = location.optString("country");

            return parsedLocation;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the array is empty or no element gives a forecast, so a caller never gets
     * an empty list. Elements that are not objects are skipped, so [{"tn":1},"x"] gives a list of
     * one.
     */
    protected static ArrayList<Weather_DailyForecast> parseDailyForecasts(JSONArray dailyForecasts){
        try{
            int dailyForecastsLength = dailyForecasts.length();
            ArrayList<Weather_DailyForecast> parsedDailyForecasts = null;
            if(dailyForecastsLength > 0){
                parsedDailyForecasts = new ArrayList<Weather_DailyForecast>();
                JSONObject currentForecast = null;
                Weather_DailyForecast parsedForecast = null;
                for(int i = 0; i < dailyForecastsLength; i++){
                    currentForecast = dailyForecasts.optJSONObject(i);
                    if(currentForecast!=null){
                       // parseDailyForecast returns null only if an exception escapes it; such an
                       // element is left out instead of stopping the loop.
                       parsedForecast = parseDailyForecast(currentForecast);
                       if(parsedForecast!=null){
                           parsedDailyForecasts.add(parsedForecast);
                       }
                    }
                }
                if(parsedDailyForecasts.size() > 0){
                    parsedDailyForecasts.trimToSize();
                    return parsedDailyForecasts;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the shared fields first, then the daily ones; any numeric field missing from the JSON
     * is NaN, as in parseObservations.
     */
    protected static Weather_DailyForecast parseDailyForecast(JSONObject dailyForecast){
        try{
            Weather_DailyForecast parsedDailyForecast = new Weather_DailyForecast();

            parseCommonValues(parsedDailyForecast, dailyForecast);
            //parse the unique values

            parsedDailyForecast.mMinimumTemperature = dailyForecast.optDouble("tn");
            parsedDailyForecast.mMaximumTemperature = dailyForecast.optDouble("tx");
            parsedDailyForecast.mPrecipitation = dailyForecast.optDouble("p");
            parsedDailyForecast.mMinimumRelativeHumidity = dailyForecast.optDouble("rn");
            parsedDailyForecast.mMaximumRelativeHumidity = dailyForecast.optDouble("rx");
            parsedDailyForecast.mMaximumPressure = dailyForecast.optDouble("px");
            parsedDailyForecast.mMinimumPressure = dailyForecast.optDouble("pn");
            // Sunrise and sunset stay as the strings sent, and a missing one becomes "".
            parsedDailyForecast.mSunrise = dailyForecast.optString("sr");
            parsedDailyForecast.mSunset = dailyForecast.optString("ss");
            parsedDailyForecast.mDayLength = dailyForecast.optDouble("dl");

            return parsedDailyForecast;
        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Works the same way as parseDailyForecasts: non-object elements are skipped, and null is
     * returned unless at least one forecast was parsed.
     */
    protected static ArrayList<Weather_HourlyForecast> parseHourlyForecasts(JSONArray hourlyForecasts){
        try{
            int hourlyForecastsLength = hourlyForecasts.length();
            ArrayList<Weather_HourlyForecast> parsedHourlyForecasts = null;
            if(hourlyForecastsLength > 0){
                parsedHourlyForecasts = new ArrayList<Weather_HourlyForecast>();
                JSONObject currentForecast = null;
                Weather_HourlyForecast parsedForecast = null;
                for(int i = 0; i < hourlyForecastsLength; i++){
                    currentForecast = hourlyForecasts.optJSONObject(i);
                    if(currentForecast!=null){
                        parsedForecast = parseHourlyForecast(currentForecast);
                        if(parsedForecast!=null){
                            parsedHourlyForecasts.add(parsedForecast);
                        }
                    }
                }
                if(parsedHourlyForecasts.size() > 0){
                    parsedHourlyForecasts.trimToSize();
                    return parsedHourlyForecasts;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads "dtu" into mUtcTimeStamp as a string, in addition to the "dt" date and time that
     * parseCommonValues stores.
     */
    protected static Weather_HourlyForecast parseHourlyForecast(JSONObject hourlyForecast){
        try{
            Weather_HourlyForecast parsedHourlyForecast = new Weather_HourlyForecast();

            parseCommonValues(parsedHourlyForecast, hourlyForecast);
            //parse the unique values

            parsedHourlyForecast.mUtcTimeStamp = hourlyForecast.optString("dtu");
            parsedHourlyForecast.mAirTemperature = hourlyForecast.optDouble("t");
            parsedHourlyForecast.mFeelsLike = hourlyForecast.optDouble("tf");
            parsedHourlyForecast.mPrecipitation = hourlyForecast.optDouble("p");
            parsedHourlyForecast.mDewPoint = hourlyForecast.optDouble("dp");
            parsedHourlyForecast.mPressure = hourlyForecast.optDouble("pr");
            parsedHourlyForecast.mRelativeHumidity = hourlyForecast.optDouble("rh");
            parsedHourlyForecast.mVisibility = hourlyForecast.optDouble("v");

            return parsedHourlyForecast;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the fields shared by observations and forecasts directly on the object it is given,
     * and returns nothing. If an exception stops it, the fields set so far stay set and the caller
     * goes on with the rest.
     */
    protected static void parseCommonValues(Weather_Basic parsedForecast, JSONObject forecast){
        try{
            //parse the common values for each weather type
            parsedForecast.mDateTime = forecast.optString("dt");
            parsedForecast.mPrecipitation = forecast.optDouble("p");
            // optInt gives 0 for a missing "wd", which cannot be told apart from a real angle of
            // 0, and it truncates a fractional value, so 247.8 becomes 247.
            parsedForecast.mWindAngle = forecast.optInt("wd");
            parsedForecast.mWindDirection = forecast.optString("wn");
            parsedForecast.mWindSpeed = forecast.optDouble("ws");
            parsedForecast.mSymbol = forecast.optString("s");
            parsedForecast.mUltraViolet = forecast.optDouble("uv");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
