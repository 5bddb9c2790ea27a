package com.sollario.infinitypro;

import android.content.Intent;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.activity.Activity_Splashscreen;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.readersdkv3.V3_Run;

import org.robolectric.Robolectric;

import contentserver.ContentServer;

/**
 * Runs the news app as its start does, against the content server: Activity_Splashscreen and
 * the screens it leads to. Its tests name InfinityProApplication in their Robolectric config.
 */
public class InfinityPro_Run {

    /** Starts the content server and the splash screen, whose downloads are under way. */
    public static Activity_Splashscreen splash() {
        ContentServer.start();
        return Robolectric.buildActivity(Activity_Splashscreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** The main screen that the splash opens, once its sections show. */
    public static MainActivity main() {
        Activity_Splashscreen splash = splash();
        AsyncWait.until(splash::isFinishing);
        MainActivity main = V3_Run.next(splash);
        AsyncWait.until(() -> main.mContentHandler != null && main.mContentHandler.mContentFragment.isAdded());
        return main;
    }
}
