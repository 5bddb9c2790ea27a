/*
 * Feeds a pager of popover fragments, one per PopoverStub. Each fragment is given its download
 * URL, the cache folder list and path, the load listener, its position and the edition. Next to
 * the pager's own bookkeeping, registeredFragments maps positions to live fragments: getItem and
 * instantiateItem add to it and destroyItem removes from it. updateFontSize walks that map to pass
 * a new text size to each live popover.
 */
package com.sollario.readersdk.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.PopoverStub;
import com.sollario.readersdk.fragments.subsections.popovers.Fragment_PopoverItem;

import java.util.ArrayList;

public class PopoverAdapter extends FragmentStatePagerAdapter {

	public EditionStub edition;
	public ArrayList<PopoverStub> mStubs;
    public ArrayList<String> mCacheFolder;

    public String mCachePath;
    /**
     * Holds only fragments the pager currently has in place; a position is dropped as soon as its
     * item is destroyed.
     */
    public SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public Listeners.PopoverLoadedListener loadedListener;

    public PopoverAdapter(FragmentManager fm) {
        super(fm);
        
    }

    @Override
    public Fragment getItem(int position) {
    	try{
    		
    		Fragment fragment = null;
    		Fragment_PopoverItem pageFragment = getPopoverItem();
    		pageFragment.mDownloadUrl = mStubs.get(position).url;
    		// mCacheFolder is assigned by reference, so every popover fragment shares the one
    		// list.
    		pageFragment.mCacheFolder = mCacheFolder;
    		pageFragment.mCachePath = mCachePath;
    		pageFragment.loadedListener = loadedListener;
            // pageNumber is the zero-based pager position, not a value from the stub.
            pageFragment.pageNumber = position;
            pageFragment.edition = edition;

            fragment = pageFragment;
            if (fragment != null) {
                registeredFragments.put(position, fragment);
            }

            return fragment;
           
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass can return a fragment it already holds, such as one restored from saved
        // state, without calling getItem; recording the result here keeps the map complete in that
        // case too.
        Object obj = super.instantiateItem(container, position);
        try {
            if (obj instanceof Fragment) {
                // record the fragment in your data structure
                Fragment f = (Fragment)obj;

                registeredFragments.put(position, f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    protected Fragment_PopoverItem getPopoverItem(){
        return new Fragment_PopoverItem();
    }
     
    @Override
    public int getCount() {
    	try{
    		return (mStubs != null) ? mStubs.size() : 0;
    	}catch(Exception e){e.printStackTrace();}
        return 0;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        try{
            // Removed before the superclass tears the item down, so updateFontSize no longer
            // reaches that fragment.
            registeredFragments.remove(position);
        }catch(Exception e){e.printStackTrace();}
        super.destroyItem(container, position, obj);
    }

    /**
     * The size string is passed unchanged to each Fragment_PopoverItem in the map; other fragment
     * types are skipped, and an empty map does nothing.
     */
    public void updateFontSize(String size){
        try{
            int sz = registeredFragments.size();
            if(sz > 0){
                for(int i = 0; i < sz; i++){
                    Fragment frag = registeredFragments.valueAt(i);
                    if(frag instanceof Fragment_PopoverItem){
                        ((Fragment_PopoverItem) frag).updateTextSize(size);
                    }
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

}
