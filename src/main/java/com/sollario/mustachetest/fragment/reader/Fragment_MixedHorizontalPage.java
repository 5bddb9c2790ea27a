/*
 * Gives the horizontal page reader the app's mixed vertical adapter, built on the child fragment
 * manager. The adapter also gets the screen density scale and shares the parent's
 * scaleChangeListener.
 */
package com.sollario.mustachetest.fragment.reader;

import com.sollario.infinitypro.fragment.reader.infinity.Fragment_HorizontalPagePro;
import com.sollario.mustachetest.adapter.reader.Adapter_MixedVertical;
import com.sollario.readersdk.adapters.InfinityVerticalAdapter;
import com.sollario.utilities.DeviceUtils;

public class Fragment_MixedHorizontalPage extends Fragment_HorizontalPagePro {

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
