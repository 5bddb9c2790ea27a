/*
 * Hands the base edition screen the single-highlight adapter. Everything else about loading and
 * showing the editions comes from Fragment_Edition_Basic.
 */
package com.sollario.infinitypro.fragment.content.edition.phone.singlepublicationhighlight;

import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_SingleHighlight;
import com.sollario.infinitypro.fragment.content.edition.phone.Fragment_Edition_Basic;

/**
 * The publication's editions (Sirius) as highlighted cards.
 */
public class Fragment_Edition_SinglePublicationHighlight extends Fragment_Edition_Basic {

    /**
     * The base class calls this for the adapter it fills. Each call builds a new adapter tied to
     * the application and to the activity the fragment is attached to at that moment.
     */
    @Override
    protected Adapter_EditionContent_Basic getEditionAdapter() {
        return new Adapter_EditionContent_SingleHighlight(application, getActivity());
    }
}
