/*
 * Serves Fragment_VerticalPagePro pages to a vertical reader pager and keeps mFragments, a map
 * from pager position to the page fragment currently alive there. A fragment is recorded when
 * getItem creates it and again when instantiateItem returns one, and the position is dropped in
 * destroyItem before the base class destroys the page.
 */
package com.sollario.infinitypro.adapter.reader;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.infinitypro.fragment.reader.infinity.Fragment_VerticalPagePro;
import com.sollario.readersdk.adapters.InfinityVerticalAdapter;
import com.sollario.readersdk.fragments.infinity.Fragment_InfinityVerticalPage;

@SuppressWarnings("unused")
public class Adapter_VerticalPro extends InfinityVerticalAdapter {

    /**
     * Public so other code can reach the live page at a position; put replaces any older entry at
     * the same key.
     */
    public SparseArray<Fragment> mFragments = new SparseArray<>();

    public Adapter_VerticalPro(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = super.getItem(position);

        try{
            mFragments.put(position, fragment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup vg, int position) {
        Object o = super.instantiateItem(vg, position);
        try {
            // Only Fragment results are recorded; anything else the base class returns is passed
            // back untouched.
            if(o instanceof  Fragment){
                Fragment f = (Fragment) o;
                mFragments.put(position, f);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return o;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        try{
            // Removed before the base class destroys the page, so the map does not keep a page
            // after it is destroyed.
            mFragments.remove(position);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        super.destroyItem(viewGroup, position, object);
    }

    /**
     * Factory the base adapter calls for each page, so every vertical page is a
     * Fragment_VerticalPagePro.
     */
    @Override
    protected Fragment_InfinityVerticalPage getVerticalFragment() {
        return new Fragment_VerticalPagePro();
    }
}
