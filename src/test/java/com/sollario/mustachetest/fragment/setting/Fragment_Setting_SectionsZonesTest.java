package com.sollario.mustachetest.fragment.setting;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.mustachetest.adapter.Adapter_SectionsZones;
import com.sollario.mustachetest.object.config.AppConfig_SectionZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The zone rules: sections switched on and off by section or by zone (one stays on), a move reorders the zone, and the main screen follows. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_Setting_SectionsZonesTest {

    @Test
    public void aZoneKeepsOneSectionOnAndTheMainScreenFollowsItsSwitchesAndOrder() {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication app = MustacheApplication.getInstance();
        Fragment_SettingsList list = (Fragment_SettingsList) Mustache_Run.screen(Mustache_Run.menu(main, "settings"));
        list.mSettingsList.getChildAt(3).performClick();
        Fragment_Setting_SectionsZones zones = (Fragment_Setting_SectionsZones) Mustache_Run.holder(list.getActivity());
        AppConfig_SectionZone zone = app.mAppConfigRoot.mSectionZones.get(0);
        Adapter_SectionsZones.SectionsZonesViewHolder row = (Adapter_SectionsZones.SectionsZonesViewHolder) zones.mRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Main", row.mSectionNameText.getText().toString());
        assertEquals(4, row.mAdapter.getItemCount());

        // the whole zone on, then off: its first section stays on, and the reader is told
        row.mSectionSwitch.performClick();
        assertTrue(zone.mAvailableSections.get(3).isActive);
        row.mSectionSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_sectionSelectionMinimum), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(zone.mAvailableSections.get(0).isActive);
        assertFalse(zone.mAvailableSections.get(1).isActive);

        // Sport on by its switch, then moved above News
        row.mRecyclerView.getChildAt(1).findViewById(R.id.settings_activeToggle).performClick();
        assertTrue(zone.mAvailableSections.get(1).isActive);
        row.mAdapter.onItemMove(1, 0);
        assertEquals("Sport", zone.mAvailableSections.get(0).mName);
        assertTrue(zones.canGoBack());

        // back on the main screen, the sections load again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(AsyncWait.until(() -> app.mSectionsHandler.mAvailableSections.size() == 2));
        // the main screen's first section page (after Home) is Sport, once its pages are built on the UI thread
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertTrue(AsyncWait.until(() -> "Sport".equals(pager.getAdapter().getPageTitle(1).toString())));
        Fragment first = Mustache_Run.page(main, 1);
        assertTrue(AsyncWait.until(() -> Mustache_Run.html(first).contains("Regatta draws a record fleet")));
    }
}
