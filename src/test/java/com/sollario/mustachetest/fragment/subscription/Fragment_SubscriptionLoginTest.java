package com.sollario.mustachetest.fragment.subscription;

import android.os.Looper;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.activity.Activity_Mixed_FragmentHolderPro;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.readersdkv3.V3_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_SubscriptionLoginTest {

    /** The screen that the menu's entry of action opens. */
    static Activity_Mixed_FragmentHolderPro menu(MixedMainActivity main, String action) {
        MustacheApplication application = MustacheApplication.getInstance();
        for (IMenuItem item : application.mAppConfigRoot.mMenu.mTabs.mTabs.get(0).getItems()) {
            if (action.equals(item.getAction())) {
                application.mNavigationHelper.performMenuItemAction(item, null);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return V3_Run.next(main);
    }

    @Test
    public void theMenuOpensTheLogin() {
        Activity_Mixed_FragmentHolderPro login = menu(Mustache_Run.main(), "subscriptions");
        assertTrue(login.getSupportFragmentManager().getFragments().get(0) instanceof Fragment_SubscriptionLogin);
    }
}
