/*
 * Checks the shared token-filling and config-loading behaviour through one concrete tracker, the
 * Google Analytics one. The checks cover three things: filling tokens into a template, replacing
 * the keywords that have defaults inside a variables map, and the readiness answer when the config
 * asset is missing.
 */
package com.sollario.tracking.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sollario.googleanalytics.GAnalyticsTrackingSystem;
import com.sollario.tracking.TrackingRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The token filling and config loading that the trackers share. */
@RunWith(RobolectricTestRunner.class)
public class TrackingSystemTest {
    /**
     * Robolectric supplies a real application Context, so the tracker can be built without a
     * device.
     */
    private final TrackingSystem tracking = new GAnalyticsTrackingSystem(RuntimeEnvironment.getApplication());

    @Test
    public void applyParamsFillsEachTokenAndGivesNullWhileATokenIsLeft() {
        HashMap<String, String> params = new HashMap<>();
        params.put("%PUBNAME%", "Harbour Gazette");
        params.put("%PAGENUM%", "4");
        assertEquals("Harbour Gazette - 4", tracking.applyParams("%PUBNAME% - %PAGENUM%", params));
        // %LOGIN_STATUS% has no entry in params, so the whole result is null rather than a partly
        // filled string.
        assertNull(tracking.applyParams("%PUBNAME% - %LOGIN_STATUS%", params));
        // A lone percent sign that starts no token passes through unchanged.
        assertEquals("50% off", tracking.applyParams("50% off", params));
    }

    @Test
    public void populateDefaultParamsFillsTheKnownTokensAndKeepsTheOthers() {
        HashMap<String, Object> variables = new HashMap<>();
        variables.put("a", "orientation");
        variables.put("b", "hour");
        variables.put("c", "User Agent");
        variables.put("d", "ip");
        variables.put("e", "%HEADLINE%");
        tracking.populateDefaultParams(variables);

        assertEquals("portrait", variables.get("a"));
        // The hour depends on the clock when the test runs, so only its shape of one or two digits
        // is checked.
        assertTrue(variables.get("b").toString().matches("\\d{1,2}"));
        // The message argument shows the actual user agent on failure. Only the fixed parts are
        // pinned, because the screen values vary by device.
        assertTrue(variables.get("c").toString(), variables.get("c").toString().matches("androidphone#android:.*:v3\\.0\\.5#width:\\d+#height:\\d+#density:\\w+#"));
        // no external address is known, and %HEADLINE% is no default token
        assertEquals("ip", variables.get("d"));
        assertEquals("%HEADLINE%", variables.get("e"));
    }

    @Test
    public void aMissingConfigAssetStillReportsReady() {
        // A config path that does not exist must still make ready return true.
        assertTrue(TrackingRun.ready(tracking, "file:///android_asset/no_such_config.json"));
    }
}
