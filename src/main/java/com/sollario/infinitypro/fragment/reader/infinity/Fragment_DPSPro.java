/*
 * Builds the pager adapter for the DPS reader: an Adapter_VerticalPro given the screen density
 * scale and the inherited scaleChangeListener.
 */
package com.sollario.infinitypro.fragment.reader.infinity;

import com.sollario.infinitypro.adapter.reader.Adapter_VerticalPro;
import com.sollario.readersdk.adapters.InfinityVerticalAdapter;
import com.sollario.readersdk.fragments.infinity.Fragment_InfinityDPS;
import com.sollario.utilities.DeviceUtils;

public class Fragment_DPSPro extends Fragment_InfinityDPS {

    @Override
    protected InfinityVerticalAdapter getPagerAdapter() {
        // If any step throws, the trace is printed and null is returned instead of a partly set
        // adapter.
        try{
            InfinityVerticalAdapter adapter =  new Adapter_VerticalPro(getChildFragmentManager());

            ((Adapter_VerticalPro)adapter).screenDensity = DeviceUtils.getScreenDensityScale(getActivity());
            ((Adapter_VerticalPro)adapter).scaleChangeListener = scaleChangeListener;

            return adapter;
        }catch (Exception e){e.printStackTrace();}
        return null;
    }
}
