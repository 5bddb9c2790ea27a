/*
 * Base for the app's fragments: it keeps the view the base class inflates and, after activity
 * creation, records the screen density scale and paints that view with the configured app body
 * colour.
 */
package com.sollario.mustachetest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.readersdk.fragments.Fragment_Basic;
import com.sollario.utilities.DeviceUtils;

public abstract class Fragment_MustacheBasic extends Fragment_Basic {
    public MustacheApplication mMustacheApplication = MustacheApplication.getInstance();
    protected float mScreenDensityScale;
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            // Read before the base class runs so the scale is set for any later code that uses it.
            this.mScreenDensityScale = DeviceUtils.getScreenDensityScale(mMustacheApplication);
            super.onActivityCreated(savedInstanceState);

            int appBodyColour = mMustacheApplication.getMixedStyleHandler().getAppBodyColour();
            // Zero means no body colour is configured, so the layout's own background is kept.
            if (appBodyColour != 0)
                this.rootView.setBackgroundColor(appBodyColour);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
