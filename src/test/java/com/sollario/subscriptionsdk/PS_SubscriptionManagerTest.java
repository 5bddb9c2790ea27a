/*
 * Starts a PS_SubscriptionManager on a device-store path with the content server running, and
 * waits for its subscriptions to be verified. It then checks which publication and edition pairs
 * requestPermission grants. The first test uses a login class with overridden product key and
 * credit checks. The second adds store purchases through getSubsManager. Publication guids are
 * accepted in upper case.
 */
package com.sollario.subscriptionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sollario.httputils.AsyncWait;
import com.sollario.subscriptionsdk.managers.login.PS_LoginManager;
import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/**
 * The access rules of requestPermission: a legacy subscription, a store subscription (or the
 * app-wide one, which unlocks every publication), the login's products and credits, and the
 * single editions held.
 */
@RunWith(RobolectricTestRunner.class)
public class PS_SubscriptionManagerTest {

    /**
     * As the first test's grants show, VALLEY is the legacy subscription's publication and OWNED
     * is the edition the publisher API holds, while OTHER is held by no source.
     */
    static final String HARBOUR = "6a1f3c2e-8b4d-4e71-9c05-2d7e4b1a9f30";
    static final String VALLEY = "9e4b7a21-6c3d-4f58-a1e9-3b7c5d2e8f46";
    static final String OWNED = "1c8e3fa5-4d29-4b7f-86e3-8fa2d5b1a692";
    static final String CREDITED = "0b7d2f94-3c18-4a6e-b5d2-7e91c4a0f581";
    static final String OTHER = "4fb162d8-7a5c-4ea2-b916-b2d508e4d9c5";

    /** A login that unlocks a publication and holds a credit for one edition. */
    public static class HarbourLogin extends PS_LoginManager {
        @Override
        public boolean containsKey(String productGuid) {
            return productGuid.equals(HARBOUR);
        }

        @Override
        public boolean containsCredit(String editionGuid) {
            return editionGuid.equals(CREDITED);
        }
    }

    /** Started on Amazon's store, whose user the publisher API holds an edition for, and this device a legacy subscription. */
    private PS_SubscriptionManager start(Class<?> login) {
        ContentServer.start();
        // The manufacturer is set before the manager is built, to match the store constant passed
        // to it.
        ShadowBuild.setManufacturer("Amazon");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PS_SubscriptionManager manager = new PS_SubscriptionManager(activity, PS_SubscriptionManager.AMAZON, activity.getPackageName(),
                false, login, null, null, null);
        // A one-element array lets the anonymous listener set a flag that the polling lambda can
        // read, since captured locals must be effectively final.
        boolean[] verified = {false};
        manager.initialize(new PS_Misc.SubscriptionsVerifiedListener() {
            public void onSubscriptionsVerified() { verified[0] = true; }
            public void onSubcriptionsFailed(int errorId) { }
        });
        // The manager is returned only once verification has finished, so the grants checked
        // afterwards can use what it loaded.
        assertTrue(AsyncWait.until(() -> verified[0]));
        return manager;
    }

    @Test
    public void legacySingleEditionAndLoginGrants() {
        PS_SubscriptionManager manager = start(HarbourLogin.class);

        // Each grant has one source: the legacy subscription for VALLEY, the publisher API for
        // OWNED, the login key for HARBOUR and the login credit for CREDITED; OTHER with OTHER has
        // none and is denied.
        assertTrue(manager.requestPermission(VALLEY.toUpperCase(), OTHER));
        assertTrue(manager.requestPermission(OTHER, OWNED));
        assertTrue(manager.requestPermission(HARBOUR.toUpperCase(), OTHER));
        assertTrue(manager.requestPermission(OTHER, CREDITED));
        assertTrue(manager.isEditionPurchased(CREDITED) && manager.isEditionPurchased(OWNED));
        assertFalse(manager.isEditionPurchased(OTHER));
        assertFalse(manager.requestPermission(OTHER, OTHER));

        List<String> heard = new ArrayList<>();
        for (String edition : new String[] {OWNED, OTHER}) {
            // Both callbacks run before the loop ends, so heard records granted for OWNED and then
            // denied for OTHER.
            manager.requestPermission(OTHER, edition, new PS_Misc.GetAccessListener() {
                public void onAccessGranted() { heard.add("granted"); }
                public void onAccessDenied() { heard.add("denied"); }
            });
        }
        assertEquals(List.of("granted", "denied"), heard);
    }

    @Test
    public void storeSubscriptionGrantsItsPublicationAndTheAppWideOneAll() {
        PS_SubscriptionManager manager = start(null);
        // With no login and no store purchase, HARBOUR is denied, so its grant in the first test
        // came from the login key.
        assertFalse(manager.requestPermission(HARBOUR, OTHER));

        // A store purchase under HARBOUR grants that publication in any letter case, but no other.
        manager.getSubsManager().put(HARBOUR, new PS_SubscriptionPurchase());
        assertTrue(manager.requestPermission(HARBOUR.toUpperCase(), OTHER));
        assertFalse(manager.requestPermission(OTHER, OTHER));

        // The purchase stored under this guid grants even OTHER, and doesAppUseSubscription then
        // reports true.
        manager.getSubsManager().put("00000000-0000-0000-0000-000000000000", new PS_SubscriptionPurchase());
        assertTrue(manager.requestPermission(OTHER, OTHER));
        assertTrue(manager.doesAppUseSubscription());
    }
}
