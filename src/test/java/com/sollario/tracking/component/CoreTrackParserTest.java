/*
 * Feeds CoreTrackParser.parseConfig JSON and checks the CoreTrackConfig it builds. The config
 * holds app and setup ids, events keyed by configKey, and custom dimensions keyed by text. The
 * tests pin the defaults and edge cases: the case of the event type, repeated keys, missing
 * fields, numeric or empty dimension entries, and text that is not a JSON object.
 */
package com.sollario.tracking.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sollario.tracking.object.CoreTrackConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTrackParserTest {

    @Test
    public void readsSetupEventsByConfigKeyAndCustomDimensions() {
        // Two of the three events share the key Share, so only two entries remain.
        CoreTrackConfig config = new CoreTrackParser().parseConfig("{\"appID\":\"app\",\"setup\":{\"trackingID\":\"UA-1\",\"profileID\":\"p\"},"
                + "\"events\":[{\"configKey\":\"Article\",\"eventType\":\"pageview\",\"label\":\"%HEADLINE%\",\"enabled\":true},"
                + "{\"configKey\":\"Share\",\"category\":\"Share\",\"action\":\"Article\"},"
                + "{\"configKey\":\"Share\",\"eventType\":\"Event\",\"category\":\"Share\",\"action\":\"Page\",\"enabled\":true}],"
                + "\"customDimensions\":[{\"key\":3,\"value\":\"%APP_VERSION%\"},{\"key\":\"name\",\"value\":\"x\"},{\"key\":4,\"value\":\"\"}]}");

        assertEquals("app", config.mAppID);
        assertEquals("UA-1", config.mTrackingID);
        assertEquals("p", config.mProfileID);
        assertEquals(2, config.mEventList.size());
        // PageView in any case is a page view; a repeated key keeps the last event
        assertFalse(config.mEventList.get("Article").mIsEvent);
        assertTrue(config.mEventList.get("Article").mEnabled);
        // The later Share event, of type Event with action Page, replaced the first, which had no
        // type.
        assertTrue(config.mEventList.get("Share").mIsEvent);
        assertEquals("Page", config.mEventList.get("Share").mAction);
        // a numeric key is kept as text; an empty value is left out
        assertEquals("%APP_VERSION%", config.mCustomDimensions.get("3"));
        assertEquals("x", config.mCustomDimensions.get("name"));
        // The dimension keyed 4 has an empty value and is dropped, leaving two.
        assertEquals(2, config.mCustomDimensions.size());
    }

    @Test
    public void anEventWithoutTypeOrEnabledIsADisabledEventAndTextThatIsNoObjectGivesNoConfig() {
        // With no customDimensions section, the dimension map stays null instead of empty.
        CoreTrackConfig config = new CoreTrackParser().parseConfig("{\"events\":[{\"configKey\":\"Print\"}]}");
        assertTrue(config.mEventList.get("Print").mIsEvent);
        assertFalse(config.mEventList.get("Print").mEnabled);
        assertNull(config.mCustomDimensions);
        // XML text is not a JSON object, so no config is returned.
        assertNull(new CoreTrackParser().parseConfig("<config/>"));
    }
}
