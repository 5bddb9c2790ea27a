/*
 * Horizontal reader pager adapter that supplies the Pro page and double-page-spread fragments to
 * the SDK adapter. It keeps mFragments, a position-to-fragment index of the pages currently
 * created. getItem and instantiateItem both record their fragment, so the index holds the instance
 * that instantiateItem actually returns. destroyItem removes the entry and tells
 * mFragmentDestroyedListener, if one is set, before the superclass destroys the page.
 */
package com.sollario.infinitypro.adapter.reader;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.fragment.reader.infinity.Fragment_DPSPro;
import com.sollario.infinitypro.fragment.reader.infinity.Fragment_HorizontalPagePro;
import com.sollario.readersdk.adapters.InfinityHorizontalAdapter;
import com.sollario.readersdk.fragments.Fragment_Basic;

public class Adapter_HorizontalPro extends InfinityHorizontalAdapter {

    // Reference to fragments..
    public SparseArray<Fragment> mFragments = new SparseArray<>();
    public Listeners.Listener_FragmentDestroyed mFragmentDestroyedListener;

    public Adapter_HorizontalPro(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = super.getItem(position);
        try {
            mFragments.put(position, fragment);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        try {
            if (fragment != null && fragment instanceof Fragment) {
                Fragment basicFragment = (Fragment) fragment;
                mFragments.put(position, basicFragment);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * The entry is removed before the superclass call, so mFragments never hands out a page that
     * has been destroyed; any exception here is logged, and the superclass still runs.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            mFragments.remove(position);
            if (mFragmentDestroyedListener != null) {
                mFragmentDestroyedListener.fragmentDestroyed(position);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.destroyItem(container, position, object);
    }

    @Override
    protected Fragment_Basic getDPSFragment() {
        return new Fragment_DPSPro();
    }

    @Override
    protected Fragment_Basic getHorizontalFragment() {
        return new Fragment_HorizontalPagePro();
    }
}
