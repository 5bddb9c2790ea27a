/*
 * Swaps the app's own pager adapter into the inherited single-publication edition screen. The
 * inherited screen is unchanged apart from the adapter that getSingleAdapter returns.
 */
package com.sollario.mustachetest.fragment.content.editions;

import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Single;
import com.sollario.infinitypro.fragment.content.edition.phone.singlepublication.Fragment_Edition_SinglePublication;
import com.sollario.mustachetest.adapter.Adapter_Mixed_SinglePublication;

/**
 * The publication's editions one a page (Luna), each page a Fragment_MixedEdition_SinglePublicationItem.
 */
public class Fragment_MixedEdition_SinglePublication extends Fragment_Edition_SinglePublication {

    @Override
    protected Adapter_EditionContent_Single getSingleAdapter() {
        // The adapter gets the child fragment manager, so the item fragments it creates belong to
        // this fragment rather than to the activity.
        return new Adapter_Mixed_SinglePublication(getChildFragmentManager());
    }
}
