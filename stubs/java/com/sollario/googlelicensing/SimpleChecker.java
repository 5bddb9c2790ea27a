/*
 * Stand-in for the licence check library's SimpleChecker (com.sollario.googlelicensing): a licence
 * server can't be had here, so this check always refuses. No key passes it. Only what this
 * project's code uses.
 */
package com.sollario.googlelicensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SimpleChecker {

    /** The code of a refused check. */
    private static final int NOT_LICENSED = 1;

    public SimpleChecker(Context context, String publicKey) {
    }

    /** Refuses: calls failed once, later on the main thread, with no e-mail. */
    public void doCheck(final Listeners.LicenceListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.failed(NOT_LICENSED, null));
    }

    /** Nothing to let go: the check holds no connection. */
    public void onDestroy() {
    }
}
