/*
 * Base for fragment pagers over a generic item list, keeping a map from position to live fragment.
 * Subclasses build the fragments. This class reports the item count, drops fragments from the map
 * as the pager destroys them, and forwards header height and section load cancellation to those
 * registered fragments that implement the matching type. updateContent is empty here, and
 * subclasses override it.
 */
package com.sollario.mustachetest.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.infinitypro.fragment.content.section.Fragment_Section;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.component.Listeners;

import java.util.ArrayList;

public abstract class Adapter_Mixed_Content extends FragmentStatePagerAdapter {

    public ArrayList<?> mItems;
    protected MustacheApplication mApplication = MustacheApplication.getInstance();
    /**
     * Maps position to fragment for pages the pager currently holds; subclasses add entries and
     * destroyItem removes them.
     */
    protected SparseArray<Fragment> registeredFragments = new SparseArray<>();

    /**
     * Read once from the application when the adapter is constructed.
     */
    protected boolean isTablet = mApplication.isTab;
    protected int mHeaderHeight;
    protected int mToolbarHeight;

    public Adapter_Mixed_Content(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        try {
            return mItems != null ? mItems.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void updateForHeader(int headerHeight,  int toolbarHeight)
    {
        try {
            // Both heights are kept in fields, but only the header height is passed to fragments
            // implementing Listener_HeaderChanged.
            mHeaderHeight = headerHeight;
            mToolbarHeight = toolbarHeight;
            int max = registeredFragments.size();
            for(int i = 0; i < max; i++)
            {
                Fragment f = registeredFragments.valueAt(i);
                if(f instanceof Listeners.Listener_HeaderChanged)
                    ((Listeners.Listener_HeaderChanged)f).headerLoaded(headerHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateContent()
    {

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Forget the fragment before the pager destroys it
        try {
            // The entry is removed before the base destroy runs, and a failure here is printed
            // without stopping that destroy.
            registeredFragments.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.destroyItem(container, position, object);
    }

    public void cancelSectionLoading(boolean cancel)
    {
        try
        {
            if(registeredFragments != null)
            {
                int max = registeredFragments.size();
                if(max > 0)
                {
                    for(int i = 0; i < max; i++)
                    {
                        // Looks the fragment up by its key, which yields the same entry as valueAt
                        // at that index.
                        Fragment f = registeredFragments.get(registeredFragments.keyAt(i));
                        if(f instanceof Fragment_Section)
                            ((Fragment_Section)f).cancelLoading(cancel);
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
