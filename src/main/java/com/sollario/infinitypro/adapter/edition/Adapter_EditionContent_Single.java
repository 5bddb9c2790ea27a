/*
 * Pages through mEditionList, creating one Fragment_Edition_SinglePublicationItem per edition and
 * handing it the stub, its position, the total count and the previous/next click listeners. The
 * list and listeners are public fields that must be set before the pager asks for items. Each
 * fragment copies the listeners when it is created, so later changes reach only new fragments.
 * Live fragments are tracked in a SparseArray keyed by position: getItem adds them and destroyItem
 * removes them.
 */
package com.sollario.infinitypro.adapter.edition;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.infinitypro.fragment.content.edition.phone.singlepublication.Fragment_Edition_SinglePublicationItem;
import com.sollario.readersdk.components.objects.EditionStub;

import java.util.ArrayList;

public class Adapter_EditionContent_Single extends FragmentStatePagerAdapter {

    public ArrayList<EditionStub> mEditionList;
    public View.OnClickListener mPrevClickListener, mNextClickListener;

    /**
     * Holds only the fragments the pager has created and not yet destroyed.
     */
    protected SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public Adapter_EditionContent_Single(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int mPosition) {
        try{
            EditionStub stub = mEditionList.get(mPosition);
            Fragment_Edition_SinglePublicationItem publicationItemFrag = getPublicationItemFrag();
            publicationItemFrag.mStub = stub;
            publicationItemFrag.mPosition = mPosition;
            publicationItemFrag.mTotal = getCount();
            publicationItemFrag.mPrevClickListener = mPrevClickListener;
            publicationItemFrag.mNextClickListener = mNextClickListener;

            registeredFragments.put(mPosition, publicationItemFrag);

            return publicationItemFrag;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overridable factory, so a subclass can supply a different item fragment while reusing
     * getItem's setup.
     */
    public Fragment_Edition_SinglePublicationItem getPublicationItemFrag(){
        return new Fragment_Edition_SinglePublicationItem();
    }

    @Override
    public int getCount() {
        try {
            if(mEditionList != null) {
                return mEditionList.size();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public void updateContent(){
        try {
            for(int i = 0, nsize = registeredFragments.size(); i < nsize; i++) {
                Fragment fragment = registeredFragments.valueAt(i);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The entry is removed before the super call, so the registry drops the fragment
            // whether or not the pager's own cleanup succeeds.
            registeredFragments.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.destroyItem(container, position, object);
    }
}
