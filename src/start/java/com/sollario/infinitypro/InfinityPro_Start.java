package com.sollario.infinitypro;

import static org.junit.Assert.assertNotNull;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.activity.Activity_Splashscreen;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.readersdkv3.V3_Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * The start of the news app (README, "Start"): the content server, then the splash screen and
 * each screen it opens, with a screenshot of each in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = InfinityProApplication.class)
public class InfinityPro_Start {

    @Test
    public void start() throws IOException {
        Activity_Splashscreen splash = InfinityPro_Run.splash();
        V3_Start.screenshot(splash, "infinitypro-1-splash");
        AsyncWait.until(splash::isFinishing);
        MainActivity main = V3_Run.next(splash);
        assertNotNull("the splash screen opened nothing", main);
        V3_Start.screenshot(main, "infinitypro-2-MainActivity");
    }
}
