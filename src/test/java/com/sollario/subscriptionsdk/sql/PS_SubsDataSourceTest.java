/*
 * Checks the on-device purchase store through PS_SubsDataSource. One instance writes subscriptions
 * and single editions for two user ids. A subscription is written once from separate fields and
 * once from a whole PS_SubscriptionPurchase. That instance is destroyed, and a new one for the
 * same user reads the rows back, so they must outlive the instance. Reads are filtered by the user
 * given to the constructor, except getAllSubscriptionsMapAnyUser. The deletions by id, token and
 * edition key are checked against that cross-user view.
 */
package com.sollario.subscriptionsdk.sql;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;
import com.sollario.utilities.component.IndexedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The purchases kept on the device: each user's own, kept across starts, deleted by id, token or edition. */
@RunWith(RobolectricTestRunner.class)
public class PS_SubsDataSourceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void purchasesAreTheUsersOwnAndKeptUntilDeleted() {
        PS_SubsDataSource anne = new PS_SubsDataSource(context, "anne's account");
        anne.createSubscription("monthly", "token-1", "", "", "anne's account", "");
        PS_SubscriptionPurchase verified = new PS_SubscriptionPurchase();
        verified.product_id = "yearly";
        verified.google_token = "token-2";
        verified.publication_guid = "9e4b7a21";
        verified.user_id = "anne's account";
        verified.expiry = "2030-12-31";
        anne.createSubscription(verified);
        // Written through the first user's source but under the other user id, so it counts only
        // in the any-user map: three rows there, two in getSubscriptions.
        anne.createSubscription("monthly", "token-3", "", "", "bob", "");
        anne.createSingleEdition("edition", "0b7d2f94", "anne's account", "receipt-1");
        anne.createSingleEdition("edition", "1c8e3fa5", "bob", "receipt-2");
        anne.destroy();

        // A new instance after destroy shows that the rows were stored, not just held by the old
        // object.
        PS_SubsDataSource again = new PS_SubsDataSource(context, "anne's account");
        IndexedHashMap<String, PS_SubscriptionPurchase> subscriptions = again.getSubscriptions();
        // Keys are the tokens, in the order written, which is why getByIndex(1) below is the
        // purchase built from the model.
        assertEquals(List.of("token-1", "token-2"), List.copyOf(subscriptions.keySet()));
        assertEquals("yearly 9e4b7a21 2030-12-31", subscriptions.getByIndex(1).product_id + " "
                + subscriptions.getByIndex(1).publication_guid + " " + subscriptions.getByIndex(1).expiry);
        assertEquals("receipt-1", again.getSingles().get("0b7d2f94").google_token);
        assertEquals(1, again.getSingles().size());
        assertEquals(3, again.getAllSubscriptionsMapAnyUser().size());

        // Deletes token-1 by its row id, the other user's row by its token, and the first user's
        // edition by its key, leaving only token-2 across all users.
        again.deleteSubscription(subscriptions.getByIndex(0).id);
        again.deleteSubscriptionByToken("token-3");
        again.deleteSinglePurchase("0b7d2f94");
        assertEquals(List.of("token-2"), List.copyOf(again.getAllSubscriptionsMapAnyUser().keySet()));
        assertEquals(0, again.getSingles().size());
        again.destroy();
        PS_SubsDataSource bob = new PS_SubsDataSource(context, "bob");
        // Only the edition keyed 0b7d2f94 was deleted, so the other user's single edition is still
        // read back by a source bound to that user.
        assertEquals(1, bob.getSingles().size());
        bob.destroy();
    }
}
