package com.sollario.infinitypro.fragment.content.edition.phone.multipublication;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sollario.infinitypro.fragment.content.edition.phone.Fragment_Edition_Basic;

/**
 * The editions of the app's publication among several (Vulcan), in the multi-publication grid;
 * the tablet's adds the other publications' supplements beside it.
 */
public class Fragment_Edition_MultiPublication extends Fragment_Edition_Basic {

    @Override
    public void setupLayoutManager() {
        mLayoutManager = new GridLayoutManager(getActivity(), application.getMultiEditionSpanCount(getResources().getConfiguration().orientation));
        mRecyclerView.setLayoutManager(mLayoutManager);
    }
}
