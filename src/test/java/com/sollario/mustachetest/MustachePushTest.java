/*
 * Starts the mustache main screen with GPS enabled and waits for the fences file to exist. It then
 * runs the services started so far, after which notifications 301 and 302 can be read. Sending
 * each notification's content intent checks where it leads: the inbox, holding one rich push whose
 * page URL comes from the pager's first fragment, or the main activity.
 */
package com.sollario.mustachetest;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.activity.InboxActivity;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.pushsuite.InfinityPushSuiteSDKTest;
import com.sollario.readersdk.fragments.Fragment_Webview;
import com.sollario.readersdkv3.V3_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.sollario.infinitypro.component.helper.GeofenceHelperTest.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mustache app's geo pushes, from its config's push suite app once its start has the config, through the geo receiver and notification services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InfinityPushSuiteSDKTest.PlayServicesInstalled.class)
public class MustachePushTest {

    private final MustacheApplication app = MustacheApplication.getInstance();

    /** A rich push lists in the inbox, which opens its page; a plain one opens MixedMainActivity. */
    @Test
    public void aRichPushListsInTheInboxAndAPlainOneOpensTheMainScreen() throws Exception {
        // The GPS provider is switched on before the main screen starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MixedMainActivity main = Mustache_Run.main();
        // The started services are run only after the fences file exists.
        assertTrue(AsyncWait.until(() -> app.getFileStreamPath("fences.bodge").exists()));
        // Robolectric does not run started services by itself, so runStartedServices executes them
        // before the notifications are read.
        runStartedServices(app);

        notification(301).contentIntent.send();
        InboxActivity inbox = V3_Run.next(main);
        assertEquals(InboxActivity.class, inbox.getClass());
        assertEquals(1, ((ListView) inbox.findViewById(com.sollario.infinitypro.R.id.nav_left_list)).getAdapter().getCount());
        ViewPager pages = inbox.findViewById(com.sollario.infinitypro.R.id.inbox_viewpager);
        // instantiateItem has the adapter build the first page's fragment without scrolling the
        // pager, so its url argument can be read.
        Fragment_Webview page = (Fragment_Webview) pages.getAdapter().instantiateItem(pages, 0);
        assertEquals("https://www.mustachenews.example/blog/lighthouse", page.getArguments().getString("url"));

        Notification plain = notification(302);
        assertEquals("Good morning from Mustache News", plain.extras.getString(Notification.EXTRA_TITLE));
        plain.contentIntent.send();
        // The plain push's activity is read from the application's shadow, where its start is
        // recorded, not from main's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MixedMainActivity.class.getName(), started.getComponent().getClassName());
    }

    private Notification notification(int id) {
        // Gives null if no notification with that id was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }
}
