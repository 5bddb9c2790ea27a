package com.sollario.mustachetest.fragment.supplements.vulcan;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.supplements.Fragment_SupplementsContainer;

/**
 * The supplements of the Vulcan design: the same list as Fragment_SupplementsContainer, in a
 * layout whose phone arrows are buttons labelled with the neighbouring supplements' names.
 */
public class Fragment_SupplementsContainer_Vulcan extends Fragment_SupplementsContainer {

    @Override
    protected int getLayout() {
        return R.layout.fragment_supplements_container_vulcan;
    }
}
