/*
 * Interstitial fragment whose ad size is the whole screen in density-independent units, falling
 * back to the base class size when measuring fails.
 */
package com.sollario.mustachetest.fragment;

import android.content.res.Configuration;

import com.google.android.gms.ads.AdSize;
import com.sollario.infinitypro.fragment.Fragment_Interstitial;
import com.sollario.mustachetest.R;
import com.sollario.utilities.DeviceUtils;

public class Fragment_Mixed_Interstitial extends Fragment_Interstitial {
    @Override
    protected AdSize getAdSize (Configuration configuration) {
        try {
            int[] screenSize = DeviceUtils.getScreenSize(getActivity());
            double scale = DeviceUtils.getScreenDensityScale(getActivity());
            // Pixels divided by the density scale; e.g. 1080x1920 px at scale 3.0 gives a 360x640
            // AdSize.
            double width = screenSize[0]/scale;
            double height = screenSize[1]/scale;
            return new AdSize((int) Math.round(width), (int) Math.round(height));
        } catch(Exception ex){
            ex.printStackTrace();
        }

        // Reached only after an exception above.
        return super.getAdSize(configuration);
    }
    @Override
    protected int getLayout() {
        return R.layout.fragment_mixed_interstitial;
    }
}
