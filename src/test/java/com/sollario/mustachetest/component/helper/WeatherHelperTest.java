/*
 * Runs the main screen and checks the weather that WeatherHelper loads, as the header shows it and
 * as the weather screen shows it. The second test checks that each listener passed to
 * downloadWeather is told of its own download only. The counting listener that test uses bumps a
 * counter on success and on failure alike, so either outcome counts as having been told.
 */
package com.sollario.mustachetest.component.helper;

import android.view.View;
import android.widget.TextView;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.activity.Activity_Weather;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.mustachetest.object.Weather;
import com.sollario.mustachetest.object.config.AppConfig_HeaderItem;
import com.sollario.mustachetest.object.weather.Weather_Observations;
import com.sollario.mustachetest.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherHelperTest {

    /** The header's weather item shows the conditions of the forecast that WeatherHelper loads, and leads to the weather screen, which the menu's weather action opens with a forecast. */
    @Test
    public void theHeadersWeatherItemShowsTheForecastsConditions() {
        MixedMainActivity main = Mustache_Run.main();
        HeaderView header = (HeaderView) main.getHeaderView();
        // This is the "Default" header's config items. If none has type "weather", the loop runs
        // off the end and get() throws IndexOutOfBoundsException.
        List<AppConfig_HeaderItem> items = MustacheApplication.getInstance().mAppConfigRoot.mHeaders.get("Default").mItems;
        int index = 0;
        while (!"weather".equals(items.get(index).mType)) {
            index++;
        }
        // This assumes the header adds one child per config item, in config order, so the item's
        // index is also the child's index.
        View item = header.getChildAt(index);
        // The tag becomes a Weather_Observations once the forecast has been bound to this item.
        // Until then the checks below could see no weather.
        assertTrue(AsyncWait.until(() -> item.getTag() instanceof Weather_Observations));

        Weather weather = MustacheApplication.getInstance().mWeatherHelper.mWeather;
        assertEquals("Harbour Bay", weather.mLocation.mName);
        assertEquals("sun", weather.mObservations.mSymbol);
        // A delta of 0 makes the float comparison exact.
        assertEquals(17, weather.mObservations.mAirTemperature, 0);
        assertEquals(3, weather.mDailyForecasts.size());
        // Index 2 is the last of the three daily forecasts checked just above.
        assertEquals(13, weather.mDailyForecasts.get(2).mMaximumTemperature, 0);
        item.performClick();
        // Robolectric records started activities instead of launching them. The recorded intent
        // shows that the click asked for Activity_Weather.
        assertEquals(Activity_Weather.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the menu's weather action: the weather screen shows the forecast that the app loaded with its config
        assertTrue(AsyncWait.until(() -> MustacheApplication.getInstance().mWeather != null));
        Activity_Weather screen = Mustache_Run.menu(main, "weather");
        assertEquals("Thursday", ((TextView) screen.findViewById(R.id.weatherActivity_textTomorrowsWeather)).getText().toString());
        // The maximum temperature is shown in Celsius with Fahrenheit in brackets: 18 × 9/5 + 32 =
        // 64.4, shown as 64.
        assertEquals("18°C (64°F)", ((TextView) screen.findViewById(R.id.weatherActivity_textMaximumTemperature)).getText().toString());
    }

    /** A listener hears of the download it asked for only: a later download tells only its own listener. */
    @Test
    public void aListenerIsToldOfOneDownloadOnly() {
        Mustache_Run.main();
        WeatherHelper helper = MustacheApplication.getInstance().mWeatherHelper;
        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        helper.downloadWeather(counting(first));
        assertTrue(AsyncWait.until(() -> first.get() == 1));
        helper.downloadWeather(counting(second));
        assertTrue(AsyncWait.until(() -> second.get() == 1));
        // This is read after the second download has finished. A count still at 1 means the second
        // download did not call the first listener.
        assertEquals(1, first.get());
    }

    /**
     * Uses AtomicInteger so that the counter can be changed from inside the listener and read from
     * the AsyncWait lambdas, which may only capture effectively final locals.
     */
    private static Listeners.Listener_Weather counting(AtomicInteger calls) {
        return new Listeners.Listener_Weather() {
            @Override
            public void downloadComplete(Weather weather) {
                calls.incrementAndGet();
            }

            @Override
            public void downloadFailed() {
                calls.incrementAndGet();
            }
        };
    }
}
