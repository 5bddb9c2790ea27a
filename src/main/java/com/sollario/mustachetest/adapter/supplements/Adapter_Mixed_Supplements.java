/*
 * Pages through a list of supplement publications, one fragment per page. getCount sizes the pager
 * from mSupplements, getItem builds a Fragment_MixedEdition_Supplement carrying that publication's
 * guid, and getPageTitle labels each page with the publication name. mSupplements must be assigned
 * before the pager asks for pages, because while it is null the pager has zero pages.
 */
package com.sollario.mustachetest.adapter.supplements;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.mustachetest.fragment.content.editions.Fragment_MixedEdition_Supplement;

import java.util.ArrayList;

public class Adapter_Mixed_Supplements extends FragmentStatePagerAdapter
{
    public ArrayList<AppConfig_Publication> mSupplements;

    public Adapter_Mixed_Supplements(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        try
        {
            // Any exception, such as a position past the end of the list, is printed and null is
            // returned in place of a fragment.
            final AppConfig_Publication nAppConfigPublicationObject = mSupplements.get(i);
            Fragment_MixedEdition_Supplement nSupplement = new Fragment_MixedEdition_Supplement();
            nSupplement.publicationGuid = nAppConfigPublicationObject.mPublicationGuid;
            return nSupplement;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getCount() {
        try
        {
            return mSupplements != null ? mSupplements.size() : 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        try
        {
            // With no pages, or when the lookup throws, the title falls back to the base adapter's
            // default.
            if(getCount() > 0)
                return mSupplements.get(position).mPublicationName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return super.getPageTitle(position);
    }
}
