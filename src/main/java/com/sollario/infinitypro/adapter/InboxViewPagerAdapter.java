/*
 * Builds one pager page per InfinityGeoPush in objects. It chooses the fragment by the rich
 * content's type and passes the content URL, mail text and optional share link in an arguments
 * Bundle. A push without rich content, or any failure along the way, gets an empty plain Fragment.
 * getItemPosition makes the pager treat every existing page as stale.
 */
package com.sollario.infinitypro.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.location.models.InfinityGeoPush;
import com.sollario.infinitypro.component.location.models.RichContent;
import com.sollario.infinitypro.fragment.push.ImageFragment;
import com.sollario.infinitypro.fragment.push.VideoFragment;
import com.sollario.readersdk.fragments.Fragment_Webview;

import java.util.ArrayList;

public class InboxViewPagerAdapter  extends FragmentStatePagerAdapter
{
    private Context context;
    /**
     * These fields hold only the values from the latest getItem call; each call overwrites them.
     */
    protected InfinityGeoPush geoPush;
    protected RichContent richContent;
    private Fragment fragmentToReturn;
    public ArrayList<InfinityGeoPush> objects;

    public InboxViewPagerAdapter(Context context, ArrayList<InfinityGeoPush> data, FragmentManager fm)
    {
        super(fm);
        this.context = context;
        this.objects = data;
        fragmentToReturn = new Fragment();
    }

    @Override
    public Fragment getItem(int i)
    {

        try
        {

            geoPush = objects.get(i);
            if(geoPush.mRichContent != null)
            {
                richContent = geoPush.mRichContent;
                // String cases match exactly and are case-sensitive, so "image" falls to the
                // default plain Fragment. A null type throws, and the catch sends it to the
                // fallback below.
                switch (richContent.mContentType)
                {
                    case "Image":
                        fragmentToReturn = new ImageFragment();
                        break;

                    case "View":
                    case "web":
                    case "URL":
                        fragmentToReturn = new Fragment_Webview();
                        break;

                    case "video":
                        fragmentToReturn = new VideoFragment();
                        break;

                    default:
                        fragmentToReturn = new Fragment();
                        break;
                }

                Bundle bundle = new Bundle();

                // Keys are read from string resources. The share link key is left out entirely
                // when there is no link.
                bundle.putString(context.getString(R.string.key_pushcontent), richContent.mContentUrl);
                bundle.putString(context.getString(R.string.key_pushcaption), richContent.mMailText);

                if(richContent.mShareLink != null)
                {
                    bundle.putString(context.getString(R.string.key_pushsharelink), richContent.mShareLink);
                }

                fragmentToReturn.setArguments(bundle);

                return fragmentToReturn;

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Reached when the push has no rich content or when anything above threw.
        fragmentToReturn = new Fragment();
        return fragmentToReturn;

    }

    @Override
    public int getCount()
    {
        // objects must be non-null.
        return objects.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE tells the pager that no existing page keeps its place, so
        // notifyDataSetChanged destroys every page and rebuilds it through getItem.
        return POSITION_NONE;
    }

}
