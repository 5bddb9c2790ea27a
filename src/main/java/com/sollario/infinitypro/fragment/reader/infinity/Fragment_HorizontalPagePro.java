/*
 * Gives the horizontal-page reader the same Adapter_VerticalPro pager adapter as the DPS fragment,
 * set up with the screen density scale and the inherited scaleChangeListener.
 */
package com.sollario.infinitypro.fragment.reader.infinity;

import com.sollario.infinitypro.adapter.reader.Adapter_VerticalPro;
import com.sollario.readersdk.adapters.InfinityVerticalAdapter;
import com.sollario.readersdk.fragments.infinity.Fragment_InfinityHorizontalPage;
import com.sollario.utilities.DeviceUtils;

public class Fragment_HorizontalPagePro extends Fragment_InfinityHorizontalPage {
    @Override
    protected InfinityVerticalAdapter getPagerAdapter() {
        // A failure during construction or setup is printed and yields null rather than an adapter
        // missing those settings.
        try{
            InfinityVerticalAdapter adapter = new Adapter_VerticalPro(getChildFragmentManager());

            ((Adapter_VerticalPro)adapter).screenDensity = DeviceUtils.getScreenDensityScale(getActivity());
            ((Adapter_VerticalPro)adapter).scaleChangeListener = scaleChangeListener;

            return adapter;
        }catch (Exception e){e.printStackTrace();}
        return null;
    }
}
