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
     * This maps each pager position to the fragment currently held for it.
     */
    public SparseArray<Fragment> mFragments = new SparseArray<>();

    public Adapter_VerticalPro(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int x) {
        Fragment fragment = super.getItem(x);

        try{
            // Fragments created here are recorded under their position.
            mFragments.put(x, fragment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup vg, int x) {
        // The fragment returned by super can be one the manager reuses without calling getItem, so
        // it is recorded again here.
        Object o = super.instantiateItem(vg, x);
        try {
            if(o instanceof  Fragment){
                Fragment f = (Fragment) o;
                mFragments.put(x, f);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return o;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int x, Object object) {
        try{
            // The entry is removed before the page is destroyed, so the map holds only live pages.
            mFragments.remove(x);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        super.destroyItem(viewGroup, x, object);
    }

    @Override
    protected Fragment_InfinityVerticalPage getVerticalFragment() {
        return new Fragment_VerticalPagePro();
    }
}
