/*
 * Checks the v3 program's start-up against the content server. With the server answering, the
 * splash screen loads the app settings and both publications' edition lists, then opens the tab
 * activity. With the server down or holding its answers, the splash screen shows an error dialog
 * whose neutral button retries. V3_Run supplies the splash screen and the steps after it.
 */
package com.sollario.readersdkv3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.sollario.httputils.AsyncWait;
import com.sollario.httputils.DownloaderException;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.activities.tabs.V3_TabActivity;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.xml.appsettings.PS_PublicationSettings;
import com.sollario.readersdkv3.xml.editions.PS_Publication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import contentserver.ContentServer;

/** The start-up: app settings and edition lists, then the tab activity, or the error dialog. */
@RunWith(RobolectricTestRunner.class)
public class V3_SplashScreenTest {

    /**
     * The server's switches are set through static calls, so both are reset after each test to
     * leave a server that answers.
     */
    @After
    public void serverUp() {
        ContentServer.setDown(false);
        ContentServer.setHeld(false);
    }

    @Test
    public void settingsAndEditionListsLoadAndTheTabsOpen() {
        V3_TabActivity tabs = V3_Run.tabs();

        assertNotNull(tabs);
        V3_Application application = V3_Application.getInstance();
        int i = 0;
        // Settings entries and loaded publications are compared by index: each entry's GUID and
        // name must match the publication at the same position.
        for (PS_PublicationSettings settings : application.getAppSettingsManager().getAppSettings().publications) {
            PS_Publication publication = application.publications.get(i++);
            assertEquals(settings.GUID, publication.guid);
            assertEquals(settings.name, publication.editions.get(0).pubName);
        }
        // There are exactly two settings entries, matching the two publications that V3_Run.tabs
        // waits for.
        assertEquals(2, i);
    }

    @Test
    public void serverDownShowsTheFeedUnavailableDialog() {
        ContentServer.start();
        // With the server down, start-up fails and the dialog's title reports the feed as
        // unavailable; the splash screen stays open.
        ContentServer.setDown(true);
        V3_SplashScreen splash = V3_Run.splash();

        assertTrue(AsyncWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Feed Unavailable", shadowOf(dialog).getTitle().toString());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void afterTheRetriesAnErrorWithItsExceptionOffersTheReport() {
        V3_SplashScreen splash = V3_Run.splash();
        // Each pass raises a timeout, presses the dialog's neutral button and idles the looper so
        // the retry runs, using up retry_limit retries.
        for (int i = 0; i < splash.retry_limit; i++) {
            splash.throwError(new DownloaderException(DownloaderException.ERROR.REQUEST_TIMEOUT));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // After the retries are used up, an error carrying an IOException gets a dialog whose
        // neutral button offers to send a report.
        splash.throwError(new DownloaderException(DownloaderException.ERROR.IOEXCEPTION, new IOException("reset"), 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Send Report", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void retryAfterTheSettingsTimedOutLoadsThemAndOpensTheTabs() {
        ContentServer.start();
        // A held server keeps back its answers, so the settings request does not complete and the
        // error dialog appears.
        ContentServer.setHeld(true);
        V3_SplashScreen splash = V3_Run.splash();
        assertTrue(AsyncWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The server is released before the retry is pressed, so the second attempt loads the
        // settings and the splash screen finishes.
        ContentServer.setHeld(false);

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(AsyncWait.until(splash::isFinishing));
    }
}
