/*
 * Supplies one pager fragment per outer entry of pageGroups. In double-paged mode the whole entry,
 * a list of page lists, goes to a double-page fragment. Otherwise only the entry's first page list
 * goes to a horizontal page fragment. The edition, listeners and zoom settings are copied into
 * each fragment when it is created, so changing these fields later only reaches fragments created
 * afterwards.
 */
package com.sollario.readersdk.adapters;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.fragments.Fragment_Basic;
import com.sollario.readersdk.fragments.infinity.Fragment_InfinityDPS;
import com.sollario.readersdk.fragments.infinity.Fragment_InfinityHorizontalPage;

import java.util.ArrayList;

public class InfinityHorizontalAdapter extends FragmentStatePagerAdapter {

    public boolean isDoublePaged;
    public EditionStub mEdition;
    public View.OnClickListener pageClickListener;
    /**
     * Three levels: pager position, then the groups shown at that position, then the pages of each
     * group.
     */
    public ArrayList<ArrayList<ArrayList<ReaderPage>>> pageGroups;
    public ViewPager.OnPageChangeListener verticalPageChangeListener;
    public boolean allowDoubleTapZoom;
    public Listeners.ScaleChangeListener scaleChangeListener;

    public InfinityHorizontalAdapter(FragmentManager fragMan) {
        super(fragMan);
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Fragment_Basic frag;

            if (isDoublePaged) {
                frag = getDPSFragment();

                // Subclasses that override getDPSFragment must return a Fragment_InfinityDPS; any
                // other type fails this cast, and getItem returns null.
                Fragment_InfinityDPS doublePageFrag = (Fragment_InfinityDPS) frag;

                doublePageFrag.mEdition = mEdition;
                doublePageFrag.pages = pageGroups.get(position);
                doublePageFrag.pageClickListener = pageClickListener;
                doublePageFrag.verticalPageChangeListener = verticalPageChangeListener;
                doublePageFrag.isDoublePaged = true;
                doublePageFrag.allowDoubleTapZoom = allowDoubleTapZoom;
                doublePageFrag.scaleChangeListener = scaleChangeListener;
            } else {
                frag = getHorizontalFragment();

                Fragment_InfinityHorizontalPage horizontalPageFrag = (Fragment_InfinityHorizontalPage) frag;

                horizontalPageFrag.mEdition = mEdition;
                horizontalPageFrag.verticalPageChangeListener = verticalPageChangeListener;
                horizontalPageFrag.pageClickListener = pageClickListener;

                // Single-page mode uses only the first group. An empty position list throws here
                // and is caught, giving null.
                horizontalPageFrag.pages = pageGroups.get(position).get(0);

                horizontalPageFrag.allowDoubleTapZoom = allowDoubleTapZoom;

                horizontalPageFrag.scaleChangeListener = scaleChangeListener;
            }

            return frag;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Override hooks that let subclasses supply their own fragment types; they must match the
     * casts in getItem.
     */
    protected Fragment_Basic getDPSFragment() {
        return new Fragment_InfinityDPS();
    }

    protected Fragment_Basic getHorizontalFragment() {
        return new Fragment_InfinityHorizontalPage();
    }

    @Override
    public int getCount() {
        try {
            // A null pageGroups counts as no pages.
            return pageGroups != null ? pageGroups.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
