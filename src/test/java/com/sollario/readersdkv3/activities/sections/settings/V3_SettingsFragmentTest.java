/*
 * Opens settings from drawer item 3 and works its preference list by position: clearing the cache,
 * the feedback mail, then the terms, privacy and FAQ pages. A 2048-byte file is put in the cache
 * first. That gives the clear step something to remove and shows a KB size in the summary before
 * and 0B after.
 */
package com.sollario.readersdkv3.activities.sections.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.activities.tabs.V3_TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The settings screen clears the cache and opens the feedback mail and the terms, privacy and FAQ pages. */
@RunWith(RobolectricTestRunner.class)
public class V3_SettingsFragmentTest {

    @Test
    public void cacheIsClearedAndFeedbackAndLinksOpen() throws Exception {
        V3_TabActivity tabs = V3_Run.tabs();
        // 2048 bytes puts the cache size in the KB range, which the summary check below relies on.
        Files.write(new File(tabs.getCacheDir(), "edition.pdf").toPath(), new byte[2048]);
        V3_Run.drawer(tabs, 3);
        Activity settings = V3_Run.next(tabs);
        // The preferences live in a PreferenceFragment placed in the content view, and clicks by
        // position go to its ListView.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // the app settings' usesPayments="no" hides the subscriptions entry
        assertNull(fragment.findPreference("pref_subs"));
        // Five rows remain: 0 clears the cache, 1 is feedback, and 2 to 4 are terms, privacy and
        // FAQ, as the clicks below assume.
        assertEquals(5, list.getCount());

        assertTrue(fragment.findPreference("pref_cleardata").getSummary().toString().endsWith("KB)"));
        // No row view is passed, since the click goes by position. Confirming the dialog's
        // positive button runs the clear. Idling the main looper then runs the queued work before
        // the toast, the summary and the empty cache folder are checked.
        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cached data cleared", ShadowToast.getTextOfLatestToast());
        assertEquals("Clear all cached data (0B)", fragment.findPreference("pref_cleardata").getSummary().toString());
        assertEquals(0, settings.getCacheDir().list().length);

        // The feedback row sends a SEND intent with the support address, a fixed subject and a
        // body that includes the framework version.
        list.performItemClick(null, 1, 1);
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@publisher.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Framework Version: 3.0.5"));

        // Each page name is also the last path segment of its URL, and row 2 + i opens pages[i].
        String[] pages = {"terms", "privacy", "faq"};
        for (int i = 0; i < pages.length; i++) {
            list.performItemClick(null, 2 + i, 2 + i);
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://www.publisher.example/" + pages[i], page.getDataString());
        }
    }
}
