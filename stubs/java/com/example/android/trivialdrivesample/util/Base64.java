/*
 * Stand-in for the Play Billing sample helper's Base64 (see IabHelper), handed on to Android's
 * Base64. Only what this project's code uses.
 */
package com.example.android.trivialdrivesample.util;

public class Base64 {

    /** The bytes in Base64, on one line. */
    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
