/*
 * Opens settings from the main screen's bottom toolbar and checks what each part does: the
 * feedback button's mail intent, sections moved and switched off with the main screen's tabs
 * following, the help screen closing after two taps, background refresh saving its interval and
 * scheduling the refresh, and the push switch registering and unregistering the device. The
 * refresh test plays the system's part itself: it builds and starts the service, hands its binder
 * to bindService, and fires the scheduled alarm.
 */
package com.sollario.infinitypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Settings_ReorderSections;
import com.sollario.infinitypro.component.service.BackgroundRefreshService;
import com.sollario.pushsuite.InfinityPushSDK;
import com.sollario.pushsuite.InfinityPushSuiteSDKTest;
import com.sollario.readersdkv3.V3_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Settings (opened as the bottom toolbar opens them): the feedback mail, sections moved
 * and switched off (the main screen follows), the help screen, background refresh and the push
 * switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class, shadows = InfinityPushSuiteSDKTest.PlayServicesInstalled.class)
public class Activity_SettingsTest {

    private final InfinityProApplication app = InfinityProApplication.getInstance();

    /**
     * Opens settings the way a tap on the bottom toolbar's settings entry does.
     */
    private Activity_Settings settings(MainActivity main) {
        main.findViewById(R.id.bottomToolbar_settingsContainer).performClick();
        return V3_Run.next(main);
    }

    @Test
    public void feedbackSectionsAndHelp() {
        MainActivity main = InfinityPro_Run.main();
        Activity_Settings settings = settings(main);

        settings.findViewById(R.id.settings_feedbackButton).performClick();
        // The mail goes through a chooser; the mail intent is its EXTRA_INTENT, whose first
        // EXTRA_EMAIL recipient is checked.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@harbourgazette.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Culture moves to the front and Sport is switched off
        settings.findViewById(R.id.settings_sectionsReorderButton).performClick();
        Activity_Settings_ReorderSections reorder = V3_Run.next(settings);
        RecyclerView list = reorder.findViewById(R.id.settingsActivity_recyclerView);
        Adapter_Settings_ReorderSections adapter = (Adapter_Settings_ReorderSections) list.getAdapter();
        // Moves the section at position 3, Culture, to position 0, as a drag would.
        adapter.onItemMove(3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are views of only some items, so each row is mapped back to its adapter
            // position to find the Sport section.
            if (adapter.mSections.get(list.getChildAdapterPosition(list.getChildAt(i))).name.equals("Sport")) {
                list.getChildAt(i).findViewById(R.id.settings_activeToggle).performClick();
            }
        }
        // Idling the looper lets the main screen rebuild its tabs before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.sectionPaging_sectionsTabLayout);
        assertEquals("Culture", tabs.getTabAt(0).getText().toString());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertFalse("Sport".equals(tabs.getTabAt(i).getText().toString()));
        }

        settings.findViewById(R.id.settings_helpButton).performClick();
        InfinityReaderHelpActivity help = V3_Run.next(settings);
        help.findViewById(R.id.rootView).performClick();
        help.findViewById(R.id.rootView).performClick();
        // Two taps on the help screen close it.
        assertTrue(help.isFinishing());
    }

    @Test
    public void backgroundRefreshKeepsTheIntervalAndShowsNewContent() throws Exception {
        MainActivity main = InfinityPro_Run.main();
        // the system's part: it starts the service and hands its binder to those that bind it
        ServiceController<BackgroundRefreshService> service = Robolectric.buildService(BackgroundRefreshService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundRefreshService.class), service.get().onBind(null));
        // Seeds a last-update time in the preferences before the refresh runs.
        app.getSharedPreferences("prefsFile", Context.MODE_PRIVATE).edit().putString("lastUpdateTime", "20250513060000").commit();

        Activity_Settings settings = settings(main);
        settings.findViewById(R.id.settings_backgroundRefreshButton).performClick();
        Activity_Settings_BackgroundRefresh refresh = V3_Run.next(settings);
        ((Spinner) refresh.findViewById(R.id.backgroundRefresh_updateInterval)).setSelection(0);
        refresh.findViewById(R.id.backgroundRefresh_updateButton).performClick();
        // back online, the app asks its public address
        String[] address = new String[1];
        // The listener is replaced so that the address found after the connectivity broadcast can
        // be read; the loopback address is expected.
        app.mExternalAddressTool.mListener = ip -> address[0] = ip;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AsyncWait.until(() -> "127.0.0.1".equals(address[0])));
        assertEquals(300000L, app.getSharedPreferences("prefsFile", Context.MODE_PRIVATE).getLong("updateInterval", 0));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(300000L, alarm.getIntervalMs());
        // Sending the alarm's PendingIntent runs the refresh now instead of after the interval,
        // and the main screen should then show its new-content banner.
        alarm.operation.send();
        assertTrue(AsyncWait.until(() -> main.mNewContent.getVisibility() == View.VISIBLE));
        assertEquals("New content is available: refresh to see it.", main.mNewContent.mUpdatedContentText.getText().toString());
    }

    @Test
    public void thePushSwitchRegistersAndForgets() {
        Activity_Settings settings = settings(InfinityPro_Run.main());
        SwitchCompat push = settings.findViewById(R.id.settings_pushToggle);
        // The switch starts off, so the first tap registers the device and the second unregisters
        // it.
        assertFalse(push.isChecked());
        push.performClick();
        // Registering completes in the background, so the test waits for it, while unregistering
        // is checked at once.
        assertTrue(AsyncWait.until(() -> InfinityPushSDK.isDeviceRegistered(app)));
        push.performClick();
        assertFalse(InfinityPushSDK.isDeviceRegistered(app));
    }
}
