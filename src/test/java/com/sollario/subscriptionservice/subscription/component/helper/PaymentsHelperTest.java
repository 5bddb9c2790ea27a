/*
 * Drives PaymentsHelper the way a start-up screen would. The content server is started and the
 * store is picked by the device manufacturer. The initialize call chained on initializePayments
 * must report verified before anything else, and start waits for that. Each test then works
 * through the returned helper's mSubscriptionManager: permission checks by publication and edition
 * id, purchases on each store, and the product list with its store details. Results come back on
 * listeners run asynchronously, so each step polls a local list with AsyncWait.until before
 * asserting.
 */
package com.sollario.subscriptionservice.subscription.component.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.android.trivialdrivesample.util.Inventory;
import com.sollario.httputils.AsyncWait;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.PS_SubscriptionManager;
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;
import com.sollario.subscriptionservice.subscription.component.Listeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/**
 * The payments, as the splash and the helpers run them: the start-up check with the
 * refusing licence check, access from the publisher API, purchases and products, against the
 * content server and the unpaid store stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsHelperTest {

    /**
     * Publication ids, passed as the first argument of requestPermission and as the publication of
     * the subscription purchase.
     */
    static final String HARBOUR = "6a1f3c2e-8b4d-4e71-9c05-2d7e4b1a9f30";
    static final String VALLEY = "9e4b7a21-6c3d-4f58-a1e9-3b7c5d2e8f46";

    /**
     * A set-up activity is needed by the purchase flows and for the shared preferences read in the
     * purchase test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The payments started as the splash starts them, on Amazon's store or else Google's, once checked. */
    private PaymentsHelper start(boolean amazon) {
        // Started before the helper is built, so the start-up check has a server to reach.
        ContentServer.start();
        // Setting the manufacturer to Amazon selects Amazon's store; otherwise Google's is used.
        if (amazon) {
            ShadowBuild.setManufacturer("Amazon");
        }
        PaymentsHelper payments = new PaymentsHelper(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        // Either callback ends the wait below, so a failure is recorded as "failed" plus its error
        // id instead of timing out.
        payments.initializePayments(activity, null).initialize(new PS_Misc.SubscriptionsVerifiedListener() {
            public void onSubscriptionsVerified() { events.add("verified"); }
            public void onSubcriptionsFailed(int errorId) { events.add("failed " + errorId); }
        });
        // Waits for the first event, then requires the whole list to be just "verified"; any
        // failure event breaks the comparison.
        assertTrue(AsyncWait.until(() -> !events.isEmpty()));
        assertEquals(List.of("verified"), events);
        return payments;
    }

    @Test
    public void startUpIsVerifiedThoughTheLicenceCheckRefuses() {
        PS_SubscriptionManager manager = start(false).mSubscriptionManager;

        // the refused licence check gives no account, so the shared default user's purchases count
        assertEquals(PaymentsHelper.DEFAULT_USER, manager.getBillingManager().getCurrentUser());
        // With the default user and nothing bought, the universal subscription with an empty
        // edition id is refused, and the app reports that it uses no subscription.
        assertFalse(manager.requestPermission(PaymentsHelper.UNIVERSAL_SUB, ""));
        assertFalse(manager.doesAppUseSubscription());
    }

    @Test
    public void accessFollowsTheSinglePaymentsAndTheLegacySubscription() {
        PS_SubscriptionManager manager = start(true).mSubscriptionManager;

        // The same publication gives opposite answers for two edition ids, so access is decided
        // per edition and not only per publication.
        assertTrue(manager.requestPermission(HARBOUR, "1c8e3fa5-4d29-4b7f-86e3-8fa2d5b1a692"));
        assertFalse(manager.requestPermission(HARBOUR, "0b7d2f94-3c18-4a6e-b5d2-7e91c4a0f581"));
        assertTrue(manager.requestPermission(VALLEY, "3ea051c7-6f4b-4d91-a805-a1c4f7d3c8b4"));
    }

    @Test
    public void purchasesFailAsUnpaidOnBothStores() {
        // Runs the whole flow once on Google's store and once on Amazon's, calling start afresh
        // each time.
        for (boolean amazon : new boolean[] {false, true}) {
            PaymentsHelper payments = start(amazon);
            List<String> heard = new ArrayList<>();
            payments.doSinglePurchase(activity, "harbour_gazette_edition", 7, false, new Listeners.Listener_PaymentResponse() {
                public void onSuccess(Object result, int requestCode) { heard.add("single bought"); }
                public void onFailure() { heard.add("single failed"); }
            });
            // The single purchase must be heard before the subscription purchase starts, which
            // fixes the order checked below.
            assertTrue(AsyncWait.until(() -> heard.size() == 1));
            payments.doSubscriptionPurchase(activity, "harbour_gazette_monthly", HARBOUR, new PS_Misc.PurchaseListener() {
                public void onPurchaseSuccess() { heard.add("subscription bought"); }
                public void onPurchaseFail() { heard.add("subscription failed"); }
            });
            assertTrue(AsyncWait.until(() -> heard.size() == 2));

            assertEquals(List.of("single failed", "subscription failed"), heard);
            // Neither failed purchase leaves a recordedpayments set in the currentUser
            // preferences.
            assertNull(activity.getSharedPreferences("currentUser", 0).getStringSet("recordedpayments", null));
        }
    }

    @Test
    public void productsComeFromThePublisherApiAndTheirDetailsFromTheStore() {
        PS_SubscriptionManager manager = start(false).mSubscriptionManager;

        List<String> products = new ArrayList<>();
        // Each product is flattened to one line so that all four, with their order and fields, are
        // compared at once; dayOfWeek prints as a list, empty except for the entitlement.
        for (PS_SubscriptionProduct product : manager.getProductList()) {
            products.add(product.product_id + " " + product.item_type + " " + product.display_price + " " + product.publication_name
                    + " " + product.dayOfWeek);
        }
        assertEquals(List.of("harbour_gazette_monthly subscription £4.99 The Harbour Gazette []",
                "harbour_gazette_edition consumable £0.99 The Harbour Gazette []",
                "valley_weekly_yearly subscription £39.99 Valley Weekly []",
                "valley_weekly_thursday entitlement £1.49 Valley Weekly [thursday]"), products);
        // Of the four products, only the two of type subscription make up getSubscriptionList.
        assertEquals(2, manager.getSubscriptionList().size());

        List<String> skus = List.of("harbour_gazette_monthly", "valley_weekly_thursday");
        // The billing manager is cast to PS_GoogleBillingManager because start(false) chose
        // Google's store.
        Inventory inventory = ((PS_GoogleBillingManager) manager.getBillingManager()).getSkuProductList(skus);
        // The inventory holds exactly the requested skus in request order, with details for each
        // and none owned.
        assertEquals(skus, inventory.getAllSkus());
        assertEquals("valley_weekly_thursday", inventory.getSkuDetails("valley_weekly_thursday").getSku());
        assertTrue(inventory.getAllOwnedSkus().isEmpty());
    }
}
