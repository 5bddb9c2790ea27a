package com.sollario.infinitypro.fragment.content.edition.phone.archive;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_ArchiveRecycled;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.fragment.content.edition.phone.Fragment_Edition_Basic;

/**
 * The archive (Archive_A): a list of the publication's editions, each with its date and a
 * download button; the publication selector of the drawer changes the publication.
 */
public class Fragment_Edition_Archive extends Fragment_Edition_Basic {

    @Override
    public void setupLayoutManager() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected Adapter_EditionContent_Basic getEditionAdapter() {
        return new Adapter_EditionContent_ArchiveRecycled(application, getActivity());
    }
}
