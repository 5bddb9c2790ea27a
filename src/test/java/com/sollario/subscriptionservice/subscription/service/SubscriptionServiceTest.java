/*
 * Exercises two login services, Merged_Finns_Service and ACS_Service, against the content server's
 * accounts. The helper heard turns a call that takes a listener into the first event that listener
 * reports, waiting for the asynchronous callback. Each test logs in with a wrong password and then
 * the right one. A second service on the same context then logs in silently from what the first
 * saved, through loadUserCredentials. After logout, the test checks that the unlocks and the
 * stored login are gone.
 */
package com.sollario.subscriptionservice.subscription.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sollario.httputils.AsyncWait;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.service.thirdparty.acs.ACS_Service;
import com.sollario.subscriptionservice.subscription.service.thirdparty.mergedfinns.Merged_Finns_Service;
import com.sollario.utilities.FileManipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import contentserver.ContentServer;

/**
 * The login services against the content server's accounts: a login with good and bad
 * credentials, the unlocks kept and the silent login of the next start, logout and the password
 * reset.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionServiceTest {

    /**
     * A content-server account; with the right password it unlocks HARBOUR but not VALLEY.
     */
    static final String USER = "reader@harbourgazette.example";
    static final String PASSWORD = "high-tide-42";
    static final String HARBOUR = "6a1f3c2e-8b4d-4e71-9c05-2d7e4b1a9f30";
    static final String VALLEY = "9e4b7a21-6c3d-4f58-a1e9-3b7c5d2e8f46";

    private final Context context = RuntimeEnvironment.getApplication();

    /** What the listener that call is given hears first: "successful" or "failed CAUSE". */
    private static String heard(Consumer<Listeners.Listener_SubscriptionLogin> call) {
        // Only the first event is returned, so a second callback from the same call would go
        // unchecked.
        List<String> events = new ArrayList<>();
        call.accept(new Listeners.Listener_SubscriptionLogin() {
            public void successful() { events.add("successful"); }
            public void failed(SubscriptionService.LOGIN_FAILURE cause, String message) { events.add("failed " + cause); }
        });
        // The wait's result is ignored; after a time-out the list is empty and "nothing" is
        // returned, which fails the caller's equality check with a readable value.
        AsyncWait.until(() -> !events.isEmpty());
        return events.isEmpty() ? "nothing" : events.get(0);
    }

    @Test
    public void mergedLoginKeepsTheAccountsUnlocksUntilLogout() {
        ContentServer.start();
        Merged_Finns_Service service = new Merged_Finns_Service(context, new AppConfig_SubscriptionModule(), 7);

        assertEquals("failed FAILED_BAD_USERPASS", heard(listener -> service.login(USER, "low-tide", listener)));
        assertEquals("successful", heard(listener -> service.login(USER, PASSWORD, listener)));
        // A successful login also sets hasCommentsToken.
        assertTrue(service.hasCommentsToken);
        assertTrue(service.hasUnlocks(HARBOUR));
        assertFalse(service.hasUnlocks(VALLEY));

        // The login is saved to the file mergedFinnsLogin asynchronously, so the next service is
        // built only once that file exists.
        AsyncWait.until(() -> FileManipUtils.loadFile(context, "mergedFinnsLogin") != null);
        Merged_Finns_Service next = new Merged_Finns_Service(context, new AppConfig_SubscriptionModule(), 7);
        assertEquals("successful", heard(listener -> {
            // loadUserCredentials takes no listener and reports to mExternalListener, so that
            // field is set before the call.
            next.mExternalListener = listener;
            next.loadUserCredentials();
        }));
        assertTrue(next.hasUnlocks(HARBOUR));

        // logout clears the unlocks at once, but the file goes later, so the test waits for it
        // before building a fresh service.
        next.logout();
        assertFalse(next.hasUnlocks(HARBOUR));
        AsyncWait.until(() -> FileManipUtils.loadFile(context, "mergedFinnsLogin") == null);
        Merged_Finns_Service after = new Merged_Finns_Service(context, new AppConfig_SubscriptionModule(), 7);
        // With no saved login file, the silent login fails with FAILED_NO_USERNAME.
        assertEquals("failed FAILED_NO_USERNAME", heard(listener -> {
            after.mExternalListener = listener;
            after.loadUserCredentials();
        }));
    }

    @Test
    public void acsLoginFollowsItsSessionLogsInAgainAndResetsPasswords() {
        ContentServer.start();
        AppConfig_SubscriptionModule module = new AppConfig_SubscriptionModule();
        // The module's unlock map lists only HARBOUR, the id that the logged-in account is then
        // expected to unlock.
        module.mUnlocks = new HashMap<>();
        module.mUnlocks.put(HARBOUR, "The Harbour Gazette");
        ACS_Service service = new ACS_Service(context, module);

        assertEquals("failed FAILED_BAD_USERPASS", heard(listener -> service.login(USER, "low-tide", listener)));
        assertEquals("successful", heard(listener -> service.login(USER, PASSWORD, listener)));
        // The upper-cased id still matches, so hasUnlocks compares ids without regard to case.
        assertTrue(service.hasUnlocks(HARBOUR.toUpperCase()));
        assertFalse(service.hasUnlocks(VALLEY));

        // Built straight after the login with no wait, so whatever the first login saved must
        // already be in place when its listener is heard.
        ACS_Service next = new ACS_Service(context, module);
        assertEquals("successful", heard(listener -> {
            next.mExternalListener = listener;
            next.loadUserCredentials();
        }));
        assertTrue(next.hasUnlocks(HARBOUR));

        // Reset succeeds for the known account; an unknown address fails with FAILED_INVALID.
        assertEquals("successful", heard(listener -> next.resetUserPassword(USER, listener)));
        assertEquals("failed FAILED_INVALID", heard(listener -> next.resetUserPassword("nobody@example.com", listener)));
        next.logout();
        assertFalse(next.hasUnlocks(HARBOUR));
        // Logout also removes the stored password from the FILE_USER_LOGIN preferences.
        assertFalse(context.getSharedPreferences(SubscriptionService.FILE_USER_LOGIN, 0).contains("password"));
    }
}
