/*
 * Gives the DPS reader the app's mixed vertical adapter in place of the base one. The adapter is
 * built on the child fragment manager, given the screen density scale and the parent's
 * scaleChangeListener.
 */
package com.sollario.mustachetest.fragment.reader;

import com.sollario.infinitypro.fragment.reader.infinity.Fragment_DPSPro;
import com.sollario.mustachetest.adapter.reader.Adapter_MixedVertical;
import com.sollario.readersdk.adapters.InfinityVerticalAdapter;
import com.sollario.utilities.DeviceUtils;

public class Fragment_MixedDPS extends Fragment_DPSPro {

    @Override
    protected InfinityVerticalAdapter getPagerAdapter() {
        try {
            Adapter_MixedVertical pagerAdapter = new Adapter_MixedVertical(getChildFragmentManager());
            pagerAdapter.screenDensity = DeviceUtils.getScreenDensityScale(getActivity());
            pagerAdapter.scaleChangeListener = super.scaleChangeListener;
            return pagerAdapter;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns null when building the adapter throws.
        return null;
    }
}
