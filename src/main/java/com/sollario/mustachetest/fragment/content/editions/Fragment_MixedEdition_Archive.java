package com.sollario.mustachetest.fragment.content.editions;

import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.fragment.content.edition.phone.archive.Fragment_Edition_Archive;
import com.sollario.mustachetest.adapter.Adapter_Mixed_Archive;

/**
 * The publication's editions as the archive list (Archive_A), each cover at the archive's size.
 */
public class Fragment_MixedEdition_Archive extends Fragment_Edition_Archive {

    @Override
    protected Adapter_EditionContent_Basic getEditionAdapter() {
        return new Adapter_Mixed_Archive(application, getActivity());
    }
}
