/*
 * Parses small RSS strings with Parser_Weather, naming "channel" as the element to read, and
 * checks the forecast list. Each item gives one entry, with the day and type split from a "Day:
 * Type," title. Some description values keep their label and others lose it. A feed without a
 * channel gives null, while an empty channel gives an empty list.
 */
package com.sollario.infinitypro.component.feed.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sollario.infinitypro.object.WeatherForecast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The weather feed's rules: each item's day and type from its title, which values keep their label, and a feed without the channel. */
@RunWith(RobolectricTestRunner.class)
public class Parser_WeatherTest {

    private static ArrayList<WeatherForecast> parse(String xml) throws Exception {
        // The string is encoded as UTF-8 bytes so the ° sign survives.
        return new Parser_Weather().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "channel");
    }

    @Test
    public void itemsGiveTheirDayTypeAndValues() throws Exception {
        // From the description, the maximum loses its label but keeps the Fahrenheit part. The
        // minimum, humidity and sunset keep their labels. The wind direction loses its label, and
        // the wind speed also loses "mph".
        ArrayList<WeatherForecast> days = parse("<rss><channel><title>Forecast</title>"
                + "<item><title>Monday: Light Rain, Maximum Temperature: 15°C</title><description>Maximum Temperature: 15°C (59°F), "
                + "Minimum Temperature: 9°C, Wind Direction: North Westerly, Wind Speed: 21mph, Humidity: 80%, Sunset: 20:50 BST</description></item>"
                + "<item><title>No forecast</title></item></channel></rss>");
        // The item with no description still gives an entry.
        assertEquals(2, days.size());
        WeatherForecast monday = days.get(0);
        assertEquals("Monday", monday.mDay);
        assertEquals("Light Rain", monday.mType);
        assertEquals("15°C (59°F)", monday.mTemperatureMaximum);
        assertEquals("Minimum Temperature: 9°C", monday.mTemperatureMinimum);
        assertEquals("North Westerly", monday.mWindDirection);
        assertEquals("21", monday.mWindSpeed);
        assertEquals("Humidity: 80%", monday.mHumidity);
        assertEquals("Sunset: 20:50 BST", monday.mSunset);
        // a title without "Day: Type" names no day
        assertNull(days.get(1).mDay);
    }

    @Test
    public void aFeedWithoutTheChannelGivesNothing() throws Exception {
        // A missing channel gives null, while a channel with no items gives an empty list.
        assertNull(parse("<rss><error>Unknown post code</error></rss>"));
        assertEquals(0, parse("<rss><channel><title>Forecast</title></channel></rss>").size());
    }

    @Test
    public void aTitleWhoseDayHasNoTypeKeepsTheFeed() throws Exception {
        // "Tonight," has no "Day: Type" colon, so it gives no day, and parsing still goes on to
        // Friday.
        ArrayList<WeatherForecast> days = parse("<rss><channel>"
                + "<item><title>Tonight, Minimum Temperature: 9°C</title></item>"
                + "<item><title>Friday: Sunny, Maximum Temperature: 20°C</title></item></channel></rss>");
        assertEquals(2, days.size());
        assertNull(days.get(0).mDay);
        assertEquals("Sunny", days.get(1).mType);
    }
}
