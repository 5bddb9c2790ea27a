/*
 * Supplies the fragments for a vertical reader pager, one per entry in pages. Ordinary pages
 * become page fragments whose fields are filled from the adapter's settings and from the
 * ReaderPage itself. Pages flagged as adverts become advert fragments that hold the page. Settings
 * are handed over through public fields when a fragment is made, so they have to be set on the
 * adapter before the pager asks for a page.
 */
package com.sollario.readersdk.adapters;

import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.AdvertReaderPage;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.fragments.infinity.Fragment_InfinityVerticalPage;
import com.sollario.readersdk.fragments.subsections.Fragment_Advert;

import java.util.ArrayList;

public class InfinityVerticalAdapter extends FragmentStatePagerAdapter {

    public EditionStub mEdition;
    public float screenDensity;
    public boolean isDoublePaged;
    public boolean allowDoubleTapZoom;
    public ArrayList<ReaderPage> pages;
    public View.OnClickListener pageClickListener;
    public Listeners.ScaleChangeListener scaleChangeListener;

    /**
     * Kept so that restoreState can work on the same manager the superclass was given.
     */
    private final FragmentManager mFragmentManager;

    public InfinityVerticalAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Fragment fragment = null;
            // Each call builds a new fragment from the current fields, so a change to the adapter
            // reaches pages made after it, not pages already made.
            ReaderPage page = pages.get(position);
            if (!page.isAdvert) {
                Fragment_InfinityVerticalPage pageFragment = getVerticalFragment();
                pageFragment.mEdition = mEdition;
                pageFragment.screenDensity = screenDensity;
                pageFragment.isDoublePaged = isDoublePaged;
                pageFragment.allowDoubleTapZoom = allowDoubleTapZoom;
                pageFragment.viewId = page.viewId;
                pageFragment.pdfUrl = page.pdfUrl;
                pageFragment.pid = page.pageIdentifier;
                pageFragment.readerPage = page;
                pageFragment.pageClickListener = pageClickListener;
                pageFragment.scaleChangeListener = scaleChangeListener;
                return pageFragment;
            } else {
                fragment = new Fragment_Advert();
                // A page with isAdvert set must be an AdvertReaderPage; any other type fails this
                // cast, and the exception is printed and null returned.
                AdvertReaderPage advertPage = (AdvertReaderPage) page;
                ((Fragment_Advert) fragment).advertReaderPage = advertPage;
                return fragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Nothing is kept for the pager to take back: a page that came back from saved state would lack
     * the settings above and stay blank, so each page is made again by getItem, and restoreState
     * drops the pages that the fragment manager brought back from saved state.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            // Every fragment the manager holds is removed, not only the ones this pager created.
            // commitNowAllowingStateLoss applies the removals at once and does not throw when the
            // host's state has already been saved.
            FragmentTransaction restored = mFragmentManager.beginTransaction();
            for (Fragment fragment : mFragmentManager.getFragments()) {
                restored.remove(fragment);
            }
            restored.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Factory for ordinary pages; a subclass can return its own page fragment type, which getItem
     * then fills the same way.
     */
    protected Fragment_InfinityVerticalPage getVerticalFragment() {
        return new Fragment_InfinityVerticalPage();
    }

    @Override
    public int getCount() {
        try {
            return (pages != null) ? pages.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
