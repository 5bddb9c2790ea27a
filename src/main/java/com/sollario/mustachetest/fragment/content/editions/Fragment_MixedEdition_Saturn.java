package com.sollario.mustachetest.fragment.content.editions;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.fragment.content.edition.phone.Fragment_Edition_Basic;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.adapter.Adapter_Mixed_Saturn;

/**
 * A page of the Saturn pager: the editions of its publication (publicationGuid, which the pager
 * sets), the newest highlighted with its read and download buttons, the others listed below it.
 */
public class Fragment_MixedEdition_Saturn extends Fragment_Edition_Basic {

    @Override
    protected void initializeFragment() {
        mIsMultiRefreshOption = true;
        super.initializeFragment();
    }

    @Override
    public void checkPublication() {
        if (publicationGuid == null) {
            super.checkPublication();
        }
    }

    @Override
    public void setupLayoutManager() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected Adapter_EditionContent_Basic getEditionAdapter() {
        Adapter_Mixed_Saturn adapter = new Adapter_Mixed_Saturn(application, getActivity());
        adapter.mTextColour = MustacheApplication.getInstance().getMixedStyleHandler().getLabelColour();
        return adapter;
    }

    /** The Saturn list shows that there are no editions in a card of its own. */
    @Override
    protected void NoContentAvailable(boolean NoContent) {
    }
}
