/*
 * Supplies a view pager with one Saturn edition fragment per publication config in mItems, so the
 * list order is the page order and it must be filled before the pager asks for pages. getItem
 * builds each fragment and sets the shared editions URL. instantiateItem also records fragments
 * that the state adapter restores without calling getItem, and destroyItem drops them, so
 * registeredFragments maps each live position to its fragment. getCount and getPageTitle read the
 * same list.
 */
package com.sollario.mustachetest.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.fragment.content.editions.Fragment_MixedEdition_Saturn;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.util.ArrayList;

/**
 * Pager adapter showing a Saturn edition fragment per publication
 */
public class Adapter_Mixed_SaturnPager extends FragmentStatePagerAdapter {
    //Stored items
    public ArrayList<AppConfig_Publication> mItems;
    //Stored fragments in order of position
    protected SparseArray<Fragment> registeredFragments;
    //MustacheApplication instance
    protected MustacheApplication mApplication;
    //Whether the device is a tablet
    protected boolean isTablet;


    /**
     * isTablet is taken from the application's phone flag once, here, so it does not follow later
     * changes to that flag.
     */
    public Adapter_Mixed_SaturnPager(FragmentManager fm) {
        super(fm);
        registeredFragments = new SparseArray<>();
        mApplication = MustacheApplication.getInstance();
        isTablet = !mApplication.isPhone;
    }

    @Override
    public Fragment getItem(int position) {

        // A null mItems or a position outside it throws here; the exception is printed and the
        // page gets null instead of a fragment.
        try {
            //Retrieve our saved item
            AppConfig_Publication config = mItems.get(position);
            Fragment_MixedEdition_Saturn mFragment = new Fragment_MixedEdition_Saturn();
            //Set publication guid
            mFragment.publicationGuid = config.mPublicationGuid;
            //Set URL that editions will be fetched from
            if(MustacheApplication.mIFJLoginState != null) {
                // ReaderManager.mEditionsUrl is one static value, so each page created overwrites
                // it with a URL built for its own publication guid; it is only built once a login
                // state exists.
                ReaderManager.mEditionsUrl = mApplication.buildEditionsUrl(mApplication.mCustomEditionsUrl, mFragment.publicationGuid, MustacheApplication.mIFJLoginState);
            }

            registeredFragments.put(position, mFragment);
            return mFragment;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * FragmentStatePagerAdapter can return a fragment restored from saved state without calling
     * getItem, so the result is registered here as well.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object oReturn = super.instantiateItem(container, position);
        try {
            if (oReturn instanceof Fragment) {
                Fragment mFragmentReturn = (Fragment) oReturn;
                registeredFragments.put(position, mFragmentReturn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oReturn;
    }

    @Override
    public int getCount() {
        try {
            // With no list set yet the pager shows zero pages.
            return mItems != null ? mItems.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //Return title of fragment if there is one
        try {
            // An empty list, a null list or a position out of range falls back to the base pager
            // title.
            if (mItems != null && mItems.size() > 0) {
                AppConfig_Publication config = mItems.get(position);
                return config.mPublicationName;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.getPageTitle(position);
    }


    public void updateContent() {
        try {
            final int size = registeredFragments.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    final Fragment registered = registeredFragments.valueAt(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Removed fragment from the index.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the base class detaches the fragment, so lookups by position
        // stop finding it once it is destroyed.
        try {
            //Removed fragment from saved fragments as it is destroyed
            registeredFragments.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.destroyItem(container, position, object);
    }

}
