/*
 * Opens the settings list from the main screen, then uses row 1 for the clear-content screen and
 * row 2 for notifications. Before clicking, it seeds what clearing should remove: a feed in the
 * request queue's permanent cache, an empty page file under files/pdfs, and two saved editions
 * last read 10 and 2 days ago. The helpers find, ok, cachedFeed and edition keep the dialog and
 * setup steps short. State is shared through the application singleton, files on disk and
 * ReaderManager's static timestamp map.
 */
package com.sollario.mustachetest.fragment.setting;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Cache;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.pushsuite.InfinityPushSDK;
import com.sollario.pushsuite.InfinityPushSuiteSDKTest;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InfinityPushSuiteSDKTest.PlayServicesInstalled.class)
public class Fragment_SettingsListTest {

    private final MustacheApplication app = MustacheApplication.getInstance();

    /**
     * The settings list's pages: the cache and the page cache cleared, the force-clear delay
     * (editions unread for longer are deleted at once), the push switch (registers, then opts out).
     */
    @Test
    public void theSettingsClearTheCachesAndOldEditionsAndSwitchPush() throws Exception {
        Fragment_SettingsList list = (Fragment_SettingsList) Mustache_Run.screen(Mustache_Run.menu(Mustache_Run.main(), "settings"));
        assertEquals(5, list.mSettingsAdapter.getItemCount());
        String cached = cachedFeed();
        // The page file is empty; it only has to exist so that clearing the page cache has
        // something to delete.
        File page = new File(app.getFilesDir(), "pdfs/pub-1/edition-unsaved/page1.pdf");
        // The parent directories are created first because FileOutputStream cannot create missing
        // directories.
        page.getParentFile().mkdirs();
        new FileOutputStream(page).close();
        // The edition ages are 10 and 2 days, so the force-clear option picked below deletes one
        // edition and keeps the other.
        EditionStub unread = edition("edition-unread", 10), read = edition("edition-read", 2);

        list.mSettingsList.getChildAt(1).performClick();
        Fragment_Setting_ClearContent content = (Fragment_Setting_ClearContent) Mustache_Run.holder(list.getActivity());
        // Clearing the cache needs no confirmation, so the entry is checked straight away.
        // Clearing the page cache needs ok() before the file is gone.
        content.mClearCacheFragment.mClearButton.performClick();
        assertNull(RequestQueueSingleton.getInstance().getPermCacheEntry(cached));
        content.mClearPageCacheFragment.mClearButton.performClick();
        ok();
        assertFalse(page.exists());

        content.mClearEditionsFragment.mDelayButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup days = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RadioGroup.class);
        // Child 1 of the dialog's radio group is picked; after OK, the stored option is 1.
        days.getChildAt(1).performClick();
        ok();
        assertEquals(1, app.mCacheHelper.getSelectedForceClearOption());
        // A second dialog follows the delay choice. Only after it is confirmed is the 10-day-old
        // edition gone and the 2-day-old one kept.
        ok();
        assertFalse(SavedReaderContentIO.loadSavedEditions(app).containsKey(unread.mEditionGuid));
        assertTrue(SavedReaderContentIO.loadSavedEditions(app).containsKey(read.mEditionGuid));

        list.mSettingsList.getChildAt(2).performClick();
        Fragment_Setting_Notifications notifications = (Fragment_Setting_Notifications) Mustache_Run.holder(list.getActivity());
        assertFalse(notifications.mPushSwitch.isChecked());
        notifications.mPushSwitch.performClick();
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(notifications.getActivity()).getLastRequestedPermission().requestedPermissions[0]);
        // Registration finishes later, so the test waits for it. Switching push off is checked at
        // once.
        assertTrue(AsyncWait.until(() -> InfinityPushSDK.isDeviceRegistered(app)));
        notifications.mPushSwitch.performClick();
        assertFalse(InfinityPushSDK.isDeviceRegistered(app));
    }

    /**
     * Depth-first search that returns the view itself if it has the type, else the first match
     * among its children in order, else null. Views that are not groups skip the loop through its
     * instanceof condition.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A feed that the request queue keeps. */
    private String cachedFeed() {
        String url = "https://mustache-mobile.publisher.example/blog.rss";
        // Only onSuccess acts; it passes the entry to fileWasGood. A failed download therefore
        // makes the wait below return false, and the assertTrue fails.
        RequestQueueSingleton.getInstance().download(url, new Listeners.DownloadListener() {
            @Override
            public void onSuccess(String url, boolean isLocal, Cache.Entry entry) {
                RequestQueueSingleton.getInstance().fileWasGood(url, entry);
            }

            @Override
            public void onFailure(String url, DownloadErrorHolder.DownloadError error) {
            }

            @Override
            public void onAddedToDownloadQueue() {
            }
        });
        assertTrue(AsyncWait.until(() -> RequestQueueSingleton.getInstance().getPermCacheEntry(url) != null));
        return url;
    }

    /** A downloaded edition last read days ago. */
    private EditionStub edition(String guid, int days) {
        EditionStub edition = new EditionStub();
        edition.mEditionGuid = guid;
        edition.mPubGuid = "pub-1";
        // Loads, adds and saves the whole map, so a second call keeps the editions saved by the
        // first.
        HashMap<String, EditionStub> saved = SavedReaderContentIO.loadSavedEditions(app);
        saved.put(guid, edition);
        SavedReaderContentIO.saveToFile(app, saved, SavedReaderContentIO.SAVED_EDITIONS);
        ReaderManager.mEditionPageTimeStamp = SavedReaderContentIO.loadTimeStamps(app);
        // The second element is now minus the age in ms. For example, 10 days is 10 × 86,400,000 =
        // 864,000,000 ms. The 24L keeps the product long, so larger ages cannot overflow int.
        ReaderManager.mEditionPageTimeStamp.put(guid, new Object[]{0, System.currentTimeMillis() - days * 24L * 60 * 60 * 1000});
        SavedReaderContentIO.saveToFile(app, ReaderManager.mEditionPageTimeStamp, SavedReaderContentIO.TIMESTAMPS);
        return edition;
    }

    /** The dialog shown, answered OK. */
    private static void ok() {
        // Idling first lets the dialog appear before its positive button is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs the work posted by the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
