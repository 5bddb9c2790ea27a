/*
 * Supplies a ViewPager with one fragment per element of mData, building each fragment reflectively
 * from the class name in mFragmentType. getItem creates a new fragment and records it by position,
 * instantiateItem records whatever fragment the base class returns (including one it restored),
 * and destroyItem drops the entry, so registeredFragments tracks the fragments currently attached.
 * No constructor sets mData, so the caller must assign it before the pager asks for pages; while
 * it is null, getCount reports zero.
 */
package com.sollario.mustachetest.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.mustachetest.fragment.Fragment_WebView;
import com.sollario.mustachetest.fragment.rssfeed.Fragment_RssArticle;
import com.sollario.mustachetest.object.RssFeedItem;

import java.util.ArrayList;

public class Adapter_ViewPager extends FragmentStatePagerAdapter {

    /**
     * Page data: its size is the page count, and each element feeds the fragment at the same
     * index.
     */
    public ArrayList<? extends Parcelable> mData;

    /**
     * Maps a position to its fragment and is kept up to date by getItem, instantiateItem and
     * destroyItem. Only the two-argument constructor creates it; the null checks below cover the
     * one-argument case.
     */
    public SparseArray<Fragment> registeredFragments;
    /**
     * Fully qualified class name passed to Class.forName, so the class needs a public no-argument
     * constructor.
     */
    public String mFragmentType;

    public Adapter_ViewPager(FragmentManager fm) {
        super(fm);
    }

    public Adapter_ViewPager(FragmentManager fm, String fragmentType) {
        super(fm);

        try {
            registeredFragments = new SparseArray<>();
            mFragmentType = fragmentType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        try {
            // Read first so that an out-of-range position or a null mData throws into the catch
            // and returns null before any fragment is built.
            Object item = mData.get(position);

            fragment = createFragment();
            Bundle args = new Bundle();

            if(fragment instanceof Fragment_WebView){
                Fragment_RssArticle newsArticleFragment = (Fragment_RssArticle) fragment;

                if(item instanceof RssFeedItem) {
                    newsArticleFragment.mRssFeedItem = (RssFeedItem) item;
                }
            }

            // The fragment is null when createFragment could not load the class or the class is
            // not a Fragment.
            if(fragment != null && registeredFragments != null){
                registeredFragments.put(position,fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }

        return fragment;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class can return a fragment restored from saved state without calling getItem,
        // so the fragment is registered here as well.
        Object frag = super.instantiateItem(container, position);

        try {
            if (frag instanceof Fragment) {
                Fragment myFrag = (Fragment) frag;

                registeredFragments.put(position, myFrag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return frag;
    }

    /**
     * Returns null when the class is missing, cannot be instantiated or is not a Fragment; each
     * failure is logged rather than thrown.
     */
    protected Fragment createFragment(){
        try{
            Object result = Class.forName(mFragmentType).newInstance();

            if(result instanceof Fragment){
                return ((Fragment) result);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getCount() {
        if (mData != null)
            return mData.size();

        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        try {
            if(registeredFragments != null) {
                // The entry is removed before the base class tears the fragment down, so the map
                // does not keep pages that are leaving.
                registeredFragments.remove(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.destroyItem(container, position, object);
    }
}
