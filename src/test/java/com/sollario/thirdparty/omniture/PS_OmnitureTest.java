package com.sollario.thirdparty.omniture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adobe.mobile.Config;
import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.omniture.OmniturePro;
import com.sollario.omniture.objectified.OmnitureEventDefinition;
import com.sollario.readersdkv3.xml.editions.PS_Edition;
import com.sollario.tracking.TrackingRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/** PS_Omniture's events, from the definition asset omnitureDefinition.json, reach Adobe Mobile as a state. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = InfinityProApplication.class)
public class PS_OmnitureTest {

    @Test
    public void tracksAnEditionPageViewAsAStateWithItsDefinedEventsAndProps() {
        InfinityProApplication app = InfinityProApplication.getInstance();
        Config.setDebugLogging(true);
        // Adobe Mobile's setup (context, report suite and server) from the app's assets
        new OmniturePro(app);
        PS_Omniture omniture = new PS_Omniture();
        omniture.loadOmnitureConfig(app);

        PS_Edition edition = new PS_Edition();
        edition.name = "Monday";
        edition.pubName = "The Harbour Gazette";
        HashMap<String, Object> params = new HashMap<>();
        params.put("edition", edition);
        params.put("pageNumber", "p12");
        omniture.triggerEvent(app, "editionPageView", params);
        omniture.triggerEvent(app, "noSuchTrigger", new HashMap<>());
        AsyncWait.until(() -> !hits().isEmpty());

        List<String> hits = hits();
        assertEquals(hits.toString(), 1, hits.size());
        String hit = hits.get(0);
        // event1 gives the page name and prop1, event2 the serialised "nday12" (the edition name's last 4, the page's digits)
        assertTrue(hit, hit.contains("pageName=The%20Harbour%20Gazette%20Monday&") && hit.contains("prop1=The%20Harbour%20Gazette&")
                && hit.contains("prop2=nday12&") && hit.contains("events=event1%2Cevent2%3Anday12"));
    }

    @Test
    public void eachSerializedEventOfOneCallHoldsOnlyItsOwnParts() {
        InfinityProApplication app = InfinityProApplication.getInstance();
        Config.setDebugLogging(true);
        new OmniturePro(app);
        PS_Omniture omniture = new PS_Omniture();
        omniture.loadOmnitureConfig(app);
        // a second serialised event of the page view: the page's digits
        OmnitureEventDefinition page = new OmnitureEventDefinition();
        page.shouldSerialize = true;
        page.serializeRule = "int,pageNumber";
        omniture.mOmnitureConfig.mEventDefinitions.put("event3", page);
        omniture.mOmnitureConfig.mEvents.get("editionPageView").add("event3");

        PS_Edition edition = new PS_Edition();
        edition.name = "Monday";
        HashMap<String, Object> params = new HashMap<>();
        params.put("edition", edition);
        params.put("pageNumber", "p12");
        omniture.triggerEvent(app, "editionPageView", params);

        assertTrue(AsyncWait.until(() -> !hits().isEmpty()));
        String hit = hits().get(0);
        assertTrue(hit, hit.contains("events=event1%2Cevent2%3Anday12%2Cevent3%3A12"));
    }

    /** The hits that Adobe Mobile queued, as it logs them in debug mode. */
    private static List<String> hits() {
        return TrackingRun.logs("ADBMobile", "ADBMobile Debug : Analytics - Request Queued");
    }
}
