/*
 * Feeds a fragment pager with one Fragment_Image per entry in mImages and tracks which page is
 * selected. getItem builds the fragments, and instantiateItem and destroyItem keep mImageMap in
 * step with the pages the pager currently holds. updateSelectedAndPreviews uses that map to clear
 * the isSelected flag on the old page, set it on the new one and refresh both. mImages must be
 * assigned before the pager asks for pages, since getCount reports zero while it is null.
 */
package com.sollario.mustachetest.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.mustachetest.fragment.Fragment_Image;
import com.sollario.mustachetest.object.Image;

import java.util.ArrayList;

public class Adapter_ImageGallery extends FragmentStatePagerAdapter {

    public ArrayList<Image> mImages;
    public int mSelectedPosition = 0;
    /**
     * Maps page position to live fragment, and only pages the pager currently holds are present,
     * so a lookup for a far-away position returns null.
     */
    public SparseArray<Fragment_Image> mImageMap = new SparseArray<>();

    public View.OnClickListener mImageClick;

    public Adapter_ImageGallery(FragmentManager fm, View.OnClickListener imageClick) {
        super(fm);
        mImageClick = imageClick;
    }

    @Override
    public Fragment getItem(int position) {
        try
        {
            Image image = mImages.get(position);
            Fragment_Image frag;
            // A null entry still yields a fragment, but that fragment has no image and no click
            // listener.
            if(image != null)
            {
                frag = new Fragment_Image();
                frag.mImage = image;
                frag.mImageClick = mImageClick;
            }
            else
                frag = new Fragment_Image();

            mImageMap.put(position, frag);
            return frag;
        }
        catch(Exception e)
        {
            // Any failure, such as a position outside mImages, is printed and the method returns
            // null to the pager.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager can hand back a restored fragment without calling getItem, so the map is
        // filled here as well.
        Object item = super.instantiateItem(container, position);
        if(item instanceof Fragment_Image)
            mImageMap.put(position, (Fragment_Image) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mImageMap.remove(position);
    }

    @Override
    public int getCount() {
        if(mImages != null)
            return mImages.size();
        return 0;
    }

    public Fragment_Image getFragment(int position) {
        return mImageMap.get(position);
    }

    public void updateSelectedAndPreviews(int position)
    {
        Fragment_Image frag = getFragment(position);
        // Nothing changes if the target page is not alive, and mSelectedPosition then keeps its
        // old value; moving from 2 to 3 with both pages held clears 2, marks 3 and refreshes each.
        if(frag != null)
        {
            Fragment_Image prev = getFragment(mSelectedPosition);
            if(prev != null && prev != frag)
            {
                prev.isSelected = false;
                prev.updateContent();
            }
            mSelectedPosition = position;
            frag.isSelected = true;
            frag.updateContent();
        }
    }

}
