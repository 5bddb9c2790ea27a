/*
 * Builds a tabbed pager over the config's reader publications once the activity exists. The
 * adapter takes the publication list, the tab layout mirrors the pager's pages, and the pager then
 * moves to the publication whose guid came in the arguments.
 */
package com.sollario.mustachetest.fragment.content.editions;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.Adapter_Mixed_SaturnPager;
import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;
import com.sollario.readersdk.components.Consts;

import java.util.ArrayList;

/**
 * The Saturn pager: a tab and a page (Fragment_MixedEdition_Saturn) for each of the reader's
 * publications, opened at the publication given (argument PUBLICATIONGUID).
 */
public class Fragment_MixedEdition_SaturnPager extends Fragment_MustacheBasic {

    protected ViewPager mViewPager;
    protected Adapter_Mixed_SaturnPager mAdapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_edition_saturnpager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read without a null check, so mAppConfigRoot and its reader must already be loaded when
        // this runs.
        ArrayList<AppConfig_Publication> publications = mMustacheApplication.mAppConfigRoot.mReader.mPublications;
        mAdapter = new Adapter_Mixed_SaturnPager(getChildFragmentManager());
        mAdapter.mItems = publications;
        mViewPager = rootView.findViewById(R.id.viewPager);
        mViewPager.setAdapter(mAdapter);
        ((TabLayout) rootView.findViewById(R.id.tabLayout)).setupWithViewPager(mViewPager);
        // With no arguments the guid is null, equalsIgnoreCase matches nothing, and the pager
        // stays on its first page.
        String publicationGuid = getArguments() == null ? null : getArguments().getString(Consts.ReaderRelated.READER_BUNDLE_PUBGUID);
        for (int i = 0; i < publications.size(); i++) {
            if (publications.get(i).mPublicationGuid.equalsIgnoreCase(publicationGuid)) {
                // The loop does not stop at a match, so the last matching publication is shown;
                // false skips the scroll animation.
                mViewPager.setCurrentItem(i, false);
            }
        }
    }
}
