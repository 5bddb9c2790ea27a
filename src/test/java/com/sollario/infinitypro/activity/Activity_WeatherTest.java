/*
 * Opens the weather screen from the main screen's drawer menu, but only once start-up has filled
 * the application's forecast list. It checks the shown fields, the tomorrow details, and what
 * happens when a post code is typed into the location dialog. postCode drives the menu item and
 * the dialog, and text reads a TextView as a String. The second test cuts the loaded forecast to
 * two entries before opening the screen, and expects tomorrow to be shown just the same.
 */
package com.sollario.infinitypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Weather, from the drawer's menu: the default post code's forecast that the app loads at start, a typed post code's, and an unknown one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class)
public class Activity_WeatherTest {

    @Test
    public void theForecastOfTheDefaultAndOfATypedPostCode() {
        MainActivity main = InfinityPro_Run.main();
        InfinityProApplication app = InfinityProApplication.getInstance();
        // Opening the screen before the start-up forecast arrives would leave it nothing to show.
        AsyncWait.until(() -> app.mWeather != null);
        Activity_Weather weather = InfinityPro_Run.menu(main, "Weather");
        assertEquals("HB1 1AA", text(weather, R.id.weatherActivity_postCode));
        assertEquals("Thursday", text(weather, R.id.weatherActivity_textTomorrowsWeather));
        assertEquals("18°C (64°F)", text(weather, R.id.weatherActivity_textMaximumTemperature));
        // Clicking the tomorrow view brings up further details, such as humidity.
        weather.findViewById(R.id.weatherActivity_tomorrow).performClick();
        assertEquals("Humidity: 82%", text(weather, R.id.weatherActivity_textHumidity));

        // The code is typed in lower case, but the stored preference below holds "VW2 3BB", so the
        // screen upper-cases it before saving.
        postCode(weather, "vw2 3bb");
        // The new forecast arrives asynchronously, so the test waits for the maximum to change
        // from 18°C to 14°C.
        assertTrue(AsyncWait.until(() -> "14°C (57°F)".equals(text(weather, R.id.weatherActivity_textMaximumTemperature))));
        assertEquals("VW2 3BB", app.getSharedPreferences("prefsFile", Context.MODE_PRIVATE).getString("postCode", null));

        // a post code with no forecast: the spinner closes and the last forecast stays
        postCode(weather, "ZZ9 9ZZ");
        // An unknown code changes no forecast text, so the spinner closing is the only sign that
        // the lookup is done.
        assertTrue(AsyncWait.until(() -> !weather.mLoadingSpinner.isShowing()));
        assertEquals("ZZ9 9ZZ", text(weather, R.id.weatherActivity_postCode));
        assertEquals("14°C (57°F)", text(weather, R.id.weatherActivity_textMaximumTemperature));
    }

    @Test
    public void aForecastOfTwoDaysShowsThem() {
        MainActivity main = InfinityPro_Run.main();
        InfinityProApplication app = InfinityProApplication.getInstance();
        AsyncWait.until(() -> app.mWeather != null);
        // subList is a view on the old list, so it is copied into a new list. The copy replaces
        // mWeather before the screen opens and reads it.
        app.mWeather = new ArrayList<>(app.mWeather.subList(0, 2));
        Activity_Weather weather = InfinityPro_Run.menu(main, "Weather");
        assertEquals("Thursday", text(weather, R.id.weatherActivity_textTomorrowsWeather));
        assertEquals("18°C (64°F)", text(weather, R.id.weatherActivity_textMaximumTemperature));
    }

    private static void postCode(Activity_Weather weather, String postCode) {
        // The location menu item opens the dialog that getLatestDialog then returns.
        shadowOf(weather).clickMenuItem(R.id.action_location);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_location_editText)).setText(postCode);
        dialog.findViewById(R.id.button_ok).performClick();
    }

    private static String text(Activity_Weather weather, int id) {
        // getText returns a CharSequence, which toString turns into a String for equals
        // comparisons.
        return ((TextView) weather.findViewById(id)).getText().toString();
    }
}
