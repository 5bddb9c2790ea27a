package com.sollario.mustachetest.activity;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.fragment.mustache.Fragment_SectionHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MixedMainActivityTest {

    /** Job 1: the splash with today's date, the config zip unpacked and the sections in, then Home. */
    @Test
    public void startShowsTheSplashThenHome() {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication application = MustacheApplication.getInstance();
        assertTrue(new File(application.mCacheDir + "/config/Mercury/Mercury.html").exists());
        assertTrue(Mustache_Run.html(main.mSplashscreen.mWebView).contains(new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault()).format(new Date())));
        assertEquals(3, application.mSectionsHandler.mAvailableSections.size());
        assertTrue(main.getCurrentPage() instanceof Fragment_SectionHome);
        String home = Mustache_Run.html(main.getCurrentPage());
        assertTrue(home, home.contains("New ferry route links the islands"));
        assertEquals(4, main.mSectionsAdapter.getCount());
        assertNotNull(application.mTrackingHelper);
    }
}
