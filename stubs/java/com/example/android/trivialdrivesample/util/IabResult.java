/*
 * Stand-in for the Play Billing sample helper's IabResult (see IabHelper). Only what this
 * project's code uses.
 */
package com.example.android.trivialdrivesample.util;

public class IabResult {

    private final int mResponse;

    public IabResult(int response) {
        mResponse = response;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isFailure() {
        return mResponse != IabHelper.OK;
    }
}
