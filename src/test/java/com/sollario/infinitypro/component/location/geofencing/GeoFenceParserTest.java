/*
 * Builds geo push feeds as JSON text with the push and fence helpers and passes them to a
 * GeoFenceParser backed by a GeofenceRequester. The first test checks which pushes parse keeps by
 * their dates, along with their rich content and each fence's transition type and radius. It also
 * checks the all-out fences the requester records by push id and the service intent sendUnfenced
 * starts. The second test writes the requester's stored position directly and checks checkOutside
 * against two radii. The third shows that one bad value makes parse return null for the whole
 * feed.
 */
package com.sollario.infinitypro.component.location.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sollario.infinitypro.component.location.models.InfinityGeoPush;
import com.sollario.infinitypro.component.location.services.NotificationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The geo push feed's rules: the pushes in their dates, their rich content, fences and transitions, and the pushes without fences. */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceParserTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The extra text in more is inserted before the closing brace, so it must be empty or start
     * with a comma. Every value is a JSON string, and each push's text is "Push " followed by its
     * id.
     */
    private static String push(String id, String start, String end, String more) {
        return "{\"PushID\":\"" + id + "\",\"StartDate\":\"" + start + "\",\"EndDate\":\"" + end + "\",\"PushText\":\"Push " + id + "\"" + more + "}";
    }

    /**
     * Every fence sits at the same point with a radius of "250"; only the id and the type vary,
     * and all the values are strings.
     */
    private static String fence(String id, String type) {
        return "{\"GeoFenceID\":\"" + id + "\",\"Latitude\":\"50.79\",\"Longitude\":\"-1.1\",\"Radius\":\"250\",\"Type\":\"" + type + "\"}";
    }

    @Test
    public void pushesInTheirDatesWithFencesAndTransitions() {
        GeofenceRequester requester = new GeofenceRequester(app);
        GeoFenceParser parser = new GeoFenceParser(requester);
        ArrayList<InfinityGeoPush> pushes = parser.parse("[" + push("1", "01/01/20 00:00", "31/12/45 23:59",
                ",\"RichContent\":[{\"RichPushID\":\"9\",\"MailText\":\"Mail\",\"ContentURL\":\"https://a.example/x.png\",\"ContentType\":\"Image\"}]"
                        + ",\"Fences\":[" + fence("in", "trip-in") + "," + fence("out", "trip-out") + "," + fence("away", "all-out") + "]")
                + "," + push("2", "01/01/20 00:00", "31/12/45 23:59", "")
                + "," + push("3", "01/01/20 00:00", "01/01/21 00:00", "")
                + "," + push("4", "01/01/44 00:00", "31/12/45 23:59", "") + "]");

        // the push that ended and the one not started yet are left out
        assertEquals(2, pushes.size());
        InfinityGeoPush fenced = pushes.get(0);
        assertEquals("Image", fenced.mRichContent.mContentType);
        assertNull(fenced.mRichContent.mShareLink);
        // The fence map is keyed by GeoFenceID. A trip-in fence parses to transition type 1 and a
        // trip-out fence to 2.
        assertEquals(1, fenced.mFences.get("in").mTransitionType);
        assertEquals(2, fenced.mFences.get("out").mTransitionType);
        // The radius string "250" must come back as exactly 250f, since the tolerance is zero.
        assertEquals(250f, fenced.mFences.get("in").mRadius, 0f);
        // an all-out fence is also kept by its push, for the check of the device's position
        assertEquals("away", requester.allOutFences.get("1").get(0).mId);

        // the push without fences goes straight to the notification service
        parser.sendUnfenced(app);
        // Of the two pushes kept, only push 2 has no fences. The next started service is therefore
        // the one sendUnfenced starts for it.
        Intent unfenced = shadowOf(app).getNextStartedService();
        assertEquals(NotificationIntentService.class.getName(), unfenced.getComponent().getClassName());
        // The push id travels as a string extra under this key.
        assertEquals("2", unfenced.getStringExtra("com.example.android.geofence.EXTRA_GEOFENCE_STATUS"));
    }

    @Test
    public void aFixKilometresAwayIsOutsideAFenceOfMetres() {
        GeofenceRequester requester = new GeofenceRequester(app);
        // about 3.3 km north of the fence's centre
        requester.locationStored[0] = 50.82;
        requester.locationStored[1] = -1.1;
        // A latitude difference of 0.03 degrees, at about 111 km per degree, is about 3.3 km. That
        // is beyond 250 m but inside 5000 m, so the two calls must give opposite results.
        assertTrue(requester.checkOutside(50.79, -1.1, 250f));
        assertFalse(requester.checkOutside(50.79, -1.1, 5000f));
    }

    @Test
    public void aBadValueDropsTheFeed() {
        GeoFenceParser parser = new GeoFenceParser(new GeofenceRequester(app));
        // A non-numeric latitude in one fence drops the whole feed to null rather than just that
        // push or fence.
        assertNull(parser.parse("[" + push("1", "01/01/20 00:00", "31/12/45 23:59", ",\"Fences\":[{\"GeoFenceID\":\"x\",\"Latitude\":\"north\"}]") + "]"));
        // An unreadable start date has the same effect as the bad latitude.
        assertNull(parser.parse("[" + push("1", "yesterday", "31/12/45 23:59", "") + "]"));
    }
}
