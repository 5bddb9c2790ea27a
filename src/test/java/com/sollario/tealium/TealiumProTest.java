/*
 * Checks that TealiumPro loads its app's config from the content server and maps the variables of
 * each trackState call. TealiumPro makes no vendor call, so the tests read the mapped variables
 * from the log under the Tealium tag. That includes the page tracked just before, which is why two
 * states are tracked in turn. Consts.isDebug is switched on in each test to get those logs and
 * reset afterwards.
 */
package com.sollario.tealium;

import static org.junit.Assert.assertTrue;

import com.sollario.tealium.component.TealiumProConsts;
import com.sollario.tracking.TrackingRun;
import com.sollario.utilities.Consts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TealiumProTest {

    @After
    public void quiet() {
        // A shared static, reset after every test so later tests do not log.
        Consts.isDebug = false;
    }

    /**
     * A state map holding only the page name and section, under the named-property keys the
     * mapping reads.
     */
    private static HashMap<String, String> page(String name, String section) {
        HashMap<String, String> page = new HashMap<>();
        page.put(TealiumProConsts.NamedProperties.PAGE_NAME, name);
        page.put(TealiumProConsts.NamedProperties.PAGE_SECTION, section);
        return page;
    }

    @Test
    public void loadsTheAppsConfigThenMapsAStatesVariablesWithThePreviousPage() {
        Consts.isDebug = true;
        TealiumPro tealium = new TealiumPro(RuntimeEnvironment.getApplication(), "sollario", "main", "prod", "sollario-sample");
        // A null config makes the tracker fetch its config from its own URL.
        assertTrue(TrackingRun.ready(tealium, null));

        tealium.trackState(null, "page", page("home", "news"));
        // Clearing the log between the two calls leaves only the second state's lines to check.
        ShadowLog.clear();
        tealium.trackState(null, "page", page("harbour bridge reopens", "news"));

        // TealiumPro makes no vendor call: the variables it maps are only logged
        List<String> state = TrackingRun.logs(TealiumProConsts.TEALIUM_TAG, "State");
        assertTrue(state.toString(), state.contains("State [page] : [harbour bridge reopens]"));
        assertTrue(state.toString(), state.contains("State [previous_page] : [home]"));
        assertTrue(state.toString(), state.contains("State [version] : [android 3.0.5]"));
        // The day is matched by pattern because it depends on when the test runs.
        assertTrue(state.toString(), state.stream().anyMatch(line -> line.matches("State \\[day\\] : \\[[A-Z][a-z]+day\\]")));
    }

    @Test
    public void aNullValueInTheStatesMapStillLetsThePreviousPageBeFilled() {
        Consts.isDebug = true;
        TealiumPro tealium = new TealiumPro(RuntimeEnvironment.getApplication(), "sollario", "main", "prod", "sollario-sample");
        assertTrue(TrackingRun.ready(tealium, null));

        tealium.trackState(null, "page", page("home", "news"));
        HashMap<String, String> article = page("harbour bridge reopens", "news");
        article.put("author", null); // no byline; iterates ahead of previous_page_name
        // The null value must not stop the mapping before previous_page is filled from the first
        // state.
        tealium.trackState(null, "page", article);

        // The log is not cleared in this test, so the lines of both states are searched.
        List<String> state = TrackingRun.logs(TealiumProConsts.TEALIUM_TAG, "State");
        assertTrue(state.toString(), state.contains("State [previous_page] : [home]"));
    }
}
