/*
 * Feeds Parser_Tealium.parseConfig JSON text and checks the TealiumProConfig it builds. The config
 * has events and trackStates maps keyed by name, each entry with its variables and
 * extra-variables. One test covers a full config with a malformed event entry; the other covers
 * empty sections and text that is not a JSON object.
 */
package com.sollario.tealium.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sollario.tealium.object.TealiumProConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Tealium definitions: named events and states, each with its variables and extra variables. */
@RunWith(RobolectricTestRunner.class)
public class Parser_TealiumTest {

    @Test
    public void readsEventsAndStatesWithTheirVariables() {
        // The event "broken" is a string, not an object, so it is skipped, leaving one event; the
        // numeric count 5 is read back as the text "5".
        TealiumProConfig config = new Parser_Tealium().parseConfig("{\"events\":{\"download\":{\"eventName\":\"download complete\","
                + "\"variables\":{\"name\":\"event_download_name\",\"count\":5}},\"broken\":\"text\"},"
                + "\"trackStates\":{\"page\":{\"extra-variables\":{\"day\":\"day\"}}}}");

        assertEquals(1, config.mEvents.size());
        assertEquals("download complete", config.mEvents.get("download").mName);
        assertEquals("event_download_name", config.mEvents.get("download").mVariables.get("name"));
        assertEquals("5", config.mEvents.get("download").mVariables.get("count"));
        // A state without a variables key has null variables, not an empty map.
        assertNull(config.mStates.get("page").mVariables);
        assertEquals("day", config.mStates.get("page").mExtraVariables.get("day"));
    }

    @Test
    public void emptySectionsAreNotKeptAndTextThatIsNoObjectGivesNoConfig() {
        // An empty events object and a state given as an array both leave their map null.
        TealiumProConfig config = new Parser_Tealium().parseConfig("{\"events\":{},\"trackStates\":{\"page\":[]}}");
        assertNull(config.mEvents);
        assertNull(config.mStates);
        // Plain text gives null, not an empty config.
        assertNull(new Parser_Tealium().parseConfig("events"));
    }
}
