/*
 * Gives the multi-publication edition grid its own adapter and sets the adapter's title colour
 * from the mixed style handler when the adapter is made.
 */
package com.sollario.mustachetest.fragment.content.editions;

import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.fragment.content.edition.phone.multipublication.Fragment_Edition_MultiPublication;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.adapter.Adapter_Mixed_MultiPublication;

/**
 * The publication's editions in the multi-publication grid (Vulcan), titled in the app's label
 * colour.
 */
public class Fragment_MixedEdition_MultiPublication extends Fragment_Edition_MultiPublication {

    @Override
    protected Adapter_EditionContent_Basic getEditionAdapter() {
        Adapter_Mixed_MultiPublication adapter = new Adapter_Mixed_MultiPublication(application, getActivity());
        // getLabelColour takes the Label scheme's foreground, else the app font colour; the int is
        // copied once, so a later scheme change shows only in a new adapter.
        adapter.mTitleColour = MustacheApplication.getInstance().getMixedStyleHandler().getLabelColour();
        return adapter;
    }
}
