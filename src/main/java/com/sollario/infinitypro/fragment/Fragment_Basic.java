package com.sollario.infinitypro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.infinitypro.InfinityProApplication;

/**
 * Base of the news app's fragments: the reader's base, with the app and the inflated view at hand.
 */
public class Fragment_Basic extends com.sollario.readersdk.fragments.Fragment_Basic {

    public InfinityProApplication application;
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        application = (InfinityProApplication) context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }
}
