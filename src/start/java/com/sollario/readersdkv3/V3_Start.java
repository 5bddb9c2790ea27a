/*
 * Drives the reader's launch under Robolectric with native graphics. start opens the splash
 * activity through V3_Run and saves a PNG of it. It then asks V3_Run for the activity the splash
 * screen opens, and saves that one too. screenshot waits on the main looper until the window is
 * laid out and V3_Run.imagesShown accepts it. It then draws the decor view, lets the looper clock
 * run one more second, draws again and writes the bitmap to target/screens.
 */
package com.sollario.readersdkv3;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sollario.httputils.AsyncWait;
import com.sollario.readersdkv3.activities.V3_SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start of the reader program (README, "Start"): the content server, then the launcher
 * activity and each screen it opens, with a screenshot of each in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class V3_Start {

    @Test
    public void start() throws IOException {
        V3_SplashScreen splash = V3_Run.splash();
        screenshot(splash, "1-splash");
        Activity tabs = V3_Run.afterSplash(splash);
        assertNotNull("the splash screen opened nothing", tabs);
        // The file name carries the opened activity's class, so the second screenshot shows which
        // screen the splash led to.
        screenshot(tabs, "2-" + tabs.getClass().getSimpleName());
    }

    public static void screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // getWidth stays 0 until the first layout pass, and createBitmap below rejects a zero
        // size, so the wait must come first.
        AsyncWait.until(() -> decor.getWidth() > 0 && V3_Run.imagesShown(decor));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // the covers fade in from their first drawing on
        decor.draw(new Canvas(bitmap));
        // Advancing the looper clock by one second lets animations started by the first draw run
        // on before the second draw paints over the same bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
