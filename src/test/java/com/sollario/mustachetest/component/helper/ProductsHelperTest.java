/*
 * Checks, under Robolectric, that starting the app with a subscribing login makes it look up the
 * unlock products at the store and save the complete products list to a file. The test sets the
 * login on ContentServer, runs the main screen and waits for the saved file. It then reads the
 * batches that the store helper recorded and the saved config. The @After hook clears the login so
 * that other tests start without it.
 */
package com.sollario.mustachetest.component.helper;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.subscriptionservice.subscription.component.helper.PaymentsHelper;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_ProductsUnlock;
import com.sollario.utilities.FileManipUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductsHelperTest {

    @After
    public void configsOwnLogin() {
        // Setting null undoes the "withsubscribe" login. Without this, the login would carry over
        // into tests that run later.
        ContentServer.setMustacheLogin(null);
    }

    /** Once the store is ready, the config's 22 unlock products are asked for in batches of 20 and saved. */
    @Test
    public void theUnlockProductsAreAskedOfTheStoreInBatchesAndSaved() {
        ContentServer.setMustacheLogin("withsubscribe");
        Mustache_Run.main();
        MustacheApplication application = MustacheApplication.getInstance();
        // The file only appears once the product lookup has finished and been saved. Every
        // assertion below depends on it.
        assertTrue(AsyncWait.until(() -> application.getFileStreamPath(PaymentsHelper.COMPLETEPRODUCTSLIST).exists()));

        IabHelper store = application.getSubscriptionManager().getBillingManager().getGooglePurchaseHelper();
        List<Integer> batches = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        // mDetailsAsked holds each id list sent to the store, in order. Here the sizes and the ids
        // are collected separately.
        for (List<String> batch : store.mDetailsAsked) {
            batches.add(batch.size());
            asked.addAll(batch);
        }
        // Only the last two recorded batches are checked: 2 ids, then 20, which makes 22. Batches
        // recorded before them are not checked.
        assertEquals(List.of(2, 20), batches.subList(batches.size() - 2, batches.size()));
        assertTrue(asked.containsAll(List.of("mustache_daily_monthly", "mustache_reader_yearly", "mustache_edition_19", "harbour_gazette_edition")));
        // The saved file is read back through FileManipUtils and cast to the config type it holds.
        AppConfig_ProductsUnlock saved = (AppConfig_ProductsUnlock) FileManipUtils.loadFile(application, PaymentsHelper.COMPLETEPRODUCTSLIST);
        assertTrue(saved.hasUpdated);
        assertEquals(20, saved.mEditionProductList.size());
        assertEquals("£5.99", saved.mApp.get(0).productPrice);
    }
}
