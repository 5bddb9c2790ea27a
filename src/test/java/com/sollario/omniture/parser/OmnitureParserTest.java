/*
 * Runs OmnitureParser.parseConfig on two inputs. The first is the omnitureDefinition.json asset,
 * read into OmnitureConfig's maps of triggers to event ids, event ids to definitions, props,
 * internal values and custom types. The second is a small inline JSON that shows how a
 * definition's trigger is matched against the events list and what is left null when a part is
 * missing.
 */
package com.sollario.omniture.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sollario.omniture.objectified.OmnitureConfig;
import com.sollario.omniture.objectified.OmnitureEventDefinition;
import com.sollario.utilities.FileManipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The Omniture definitions, as the app ships them in omnitureDefinition.json. */
@RunWith(RobolectricTestRunner.class)
public class OmnitureParserTest {

    @Test
    public void readsTheShippedDefinitions() {
        OmnitureConfig config = OmnitureParser.parseConfig(FileManipUtils.loadAssetTextAsString(RuntimeEnvironment.getApplication(), "omnitureDefinition.json"));

        assertEquals("dd/MM/yyyy", config.dateFormat);
        // A trigger maps to its event ids as a list, in the order the JSON gives them.
        assertEquals(List.of("event1", "event2"), config.mEvents.get("editionPageView"));
        OmnitureEventDefinition open = config.mEventDefinitions.get("event1");
        assertEquals("editionOpen", open.trigger);
        assertEquals("prop1,pageName", open.props);
        assertFalse(open.shouldSerialize);
        OmnitureEventDefinition page = config.mEventDefinitions.get("event2");
        assertTrue(page.shouldSerialize);
        // The serialize rule is kept as the raw comma-separated string; the parser does not split
        // it.
        assertEquals("4,EDITIONNAME#int,pageNumber", page.serializeRule);
        assertEquals("PUBLICATIONNAME EDITIONNAME", config.mProps.get("pageName"));
        assertEquals("pageNumber", config.mInternalValues.get("editionPageView").mValues.get("prop3"));
        assertEquals("Sollario", config.mCustomTypes.get("channel"));
    }

    @Test
    public void triggersAreMatchedInAnyCaseAndAnEventWithoutIdsIsSkipped() {
        OmnitureConfig config = OmnitureParser.parseConfig("{\"events\":[{\"eventTrigger\":\"menuOpen\",\"eventIds\":\"event3\"},{\"eventTrigger\":\"print\"}],"
                + "\"eventDefinitions\":[{\"eventVariable\":\"event3\",\"eventTrigger\":\"MENUOPEN\"},{\"eventVariable\":\"event4\",\"eventTrigger\":\"unknown\"}]}");
        // The definition says MENUOPEN but takes the events list's spelling menuOpen, so the
        // trigger match ignores case.
        assertEquals("menuOpen", config.mEventDefinitions.get("event3").trigger);
        // event4's trigger matches no event, so it is left null rather than keeping the raw
        // unknown.
        assertNull(config.mEventDefinitions.get("event4").trigger);
        assertEquals(List.of("event3"), config.mEvents.get("menuOpen"));
        // print has no eventIds, so it gets no entry at all rather than an empty list.
        assertNull(config.mEvents.get("print"));
        // The JSON has no props, so mProps stays null rather than becoming an empty map; callers
        // must check for null.
        assertNull(config.mProps);
    }
}
