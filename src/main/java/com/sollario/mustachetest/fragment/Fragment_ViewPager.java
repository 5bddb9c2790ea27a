/*
 * Hosts a ViewPager whose pages are built by Adapter_ViewPager from a Parcelable list and a
 * fragment type name passed in the arguments. onCreateView finds the pager in the view returned by
 * the base class and registers a listener that forwards page selections to the
 * onViewpagerPageSelected hook. onActivityCreated then reads the arguments, creates and assigns
 * the adapter, and jumps to the starting page, so it depends on onCreateView having set mViewPager
 * first. Exceptions in both steps are printed and swallowed, so a missing view or argument leaves
 * an empty pager instead of a crash.
 */
package com.sollario.mustachetest.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sollario.infinitypro.fragment.Fragment_Basic;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.Adapter_ViewPager;

import java.util.ArrayList;

public class Fragment_ViewPager extends Fragment_Basic
{
    /**
     * Bundle keys callers use when building this fragment's arguments: the Parcelable page data,
     * the adapter fragment type name and the initial page index.
     */
    public static String ARGS_DATA = "ViewPagerData";
    public static String ARGS_ADAPTER_FRAGMENT = "ViewPagerAdapterFragment";
    public static String ARGS_STARTING_POSITION = "ViewPagerStartingPosition";

    /**
     * Taken from the application singleton when the fragment object is constructed.
     */
    protected MustacheApplication mApplication = MustacheApplication.getInstance();

    protected ViewPager mViewPager;
    protected Adapter_ViewPager mPagerAdapter;
    protected ArrayList<? extends Parcelable> mData;
    /**
     * -1 means no starting page was requested; any other value is passed to setCurrentItem once
     * the adapter is set.
     */
    protected int mPosition = -1;
    protected String mFragmentType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        try
        {
            if (view != null)
            {
                // If the layout has no R.id.viewPager this stays null, and setAdapter in
                // onActivityCreated then throws inside its try block, so no pages are shown.
                mViewPager = (ViewPager) view.findViewById(R.id.viewPager);

                if (mViewPager != null)
                {
                    //Listen to page changes
                    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                    {
                        @Override
                        public void onPageSelected(int position)
                        {
                            // Only selections are forwarded; scroll state and offset callbacks are
                            // ignored.
                            onViewpagerPageSelected(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {}

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                    });
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        try
        {
            // Arguments are read on every creation, the starting position only when there is no
            // saved state; the adapter below is built only if mData and mFragmentType are set.
            if (getArguments() != null)
            {
                //Get arguments
                Bundle args = getArguments();

                if (args != null)
                {
                    //Get data
                    if (args.containsKey(ARGS_DATA))
                    {
                        // The list is used as stored, with no copy, and becomes the adapter's page
                        // source below.
                        mData = args.getParcelableArrayList(ARGS_DATA);
                    }

                    //Get the adapter fragment class
                    if (args.containsKey(ARGS_ADAPTER_FRAGMENT))
                    {
                        mFragmentType = args.getString(ARGS_ADAPTER_FRAGMENT);
                    }

                    //Get the starting position
                    if (savedInstanceState == null && args.containsKey(ARGS_STARTING_POSITION))
                    {
                        // When the fragment is recreated from saved state this is skipped, so
                        // mPosition keeps -1 and setCurrentItem is not called.
                        mPosition = args.getInt(ARGS_STARTING_POSITION);
                    }
                }
            }

            //If we have data and a adapter class
            if (mData != null && !TextUtils.isEmpty(mFragmentType))
            {
                //Create adapter
                mPagerAdapter = new Adapter_ViewPager(getFragmentManager(), mFragmentType);
                // The adapter reads its pages from this field, sharing the same list reference
                // held in mData.
                mPagerAdapter.mData = mData;

                //Assign adapter
                mViewPager.setAdapter(mPagerAdapter);

                // For example a starting position of 3 opens the fourth page; ViewPager clamps an
                // index past the end to the last page.
                if(mPosition != -1)
                {
                    mViewPager.setCurrentItem(mPosition);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout()
    {
        return R.layout.fragment_viewpager;
    }

    /**
     * Empty hook that subclasses override; called with the new index on each page selection.
     */
    protected void onViewpagerPageSelected(int position)
    {

    }
}
