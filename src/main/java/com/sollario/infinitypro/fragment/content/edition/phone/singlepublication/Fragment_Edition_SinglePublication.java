/*
 * Replaces the base class's grid with a ViewPager while keeping the base's setup order in
 * onActivityCreated. The layout-manager and spacing steps are emptied, so mRecyclerView is never
 * set up. setupAdapter fills the pager instead, so mEditionsAdapter stays null and the base
 * loadEditions skips it. Each load, at start and after a refresh, also hands the list to the
 * pager's adapter.
 */
package com.sollario.infinitypro.fragment.content.edition.phone.singlepublication;

import androidx.viewpager.widget.ViewPager;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Single;
import com.sollario.infinitypro.fragment.content.edition.phone.Fragment_Edition_Basic;

/**
 * The publication's editions (Luna) one a page, newest first, each page's arrows moving to the
 * next or previous edition.
 */
public class Fragment_Edition_SinglePublication extends Fragment_Edition_Basic {

    protected ViewPager mViewPager;
    protected Adapter_EditionContent_Single mSingleAdapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_edition_single;
    }

    @Override
    protected void assignViews() {
        super.assignViews();
        mViewPager = rootView.findViewById(R.id.editionContent_viewPager);
    }

    @Override
    public void setupLayoutManager() {
    }

    @Override
    protected void setGridViewSpacing() {
    }

    @Override
    protected void setupAdapter() {
        mSingleAdapter = getSingleAdapter();
        // The item hides its previous arrow on the first page and its next arrow on the last, so a
        // tap moves by one page within range.
        mSingleAdapter.mPrevClickListener = view -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        mSingleAdapter.mNextClickListener = view -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        mViewPager.setAdapter(mSingleAdapter);
    }

    protected Adapter_EditionContent_Single getSingleAdapter() {
        // The pages are fragments nested in this one, so they use the child fragment manager.
        return new Adapter_EditionContent_Single(getChildFragmentManager());
    }

    @Override
    protected void loadEditions() {
        super.loadEditions();
        // setupAdapter runs before loadEditions, so mSingleAdapter is already set; the list may be
        // null when ReaderManager holds none.
        mSingleAdapter.mEditionList = mEditionList;
        mSingleAdapter.notifyDataSetChanged();
    }
}
