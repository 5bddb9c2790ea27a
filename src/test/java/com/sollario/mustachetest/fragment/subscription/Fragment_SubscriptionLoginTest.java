package com.sollario.mustachetest.fragment.subscription;

import com.sollario.mustachetest.Mustache_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Fragment_SubscriptionLoginTest {

    @Test
    public void theMenuOpensTheLogin() {
        assertTrue(Mustache_Run.menu(Mustache_Run.main(), "subscriptions") instanceof Fragment_SubscriptionLogin);
    }
}
