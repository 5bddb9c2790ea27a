/*
 * Shows the edition archive as a grid on tablets, building on the phone archive fragment.
 * assignViews turns off pull-to-refresh and finds the title and close button. setupLayoutManager
 * installs a GridLayoutManager sized by the application's span count, styles those two views and
 * makes the close button finish the activity. The manager is kept in a field so that
 * onConfigurationChanged can reset its span after rotation without rebuilding the grid. For that
 * reason setupLayoutManager must run before any configuration change, otherwise the null manager
 * throws and the exception is only printed.
 */
package com.sollario.infinitypro.fragment.content.edition.tablet.archive;

import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.ItemOffsetDecoration;
import com.sollario.infinitypro.fragment.content.edition.phone.archive.Fragment_Edition_Archive;
import com.sollario.utilities.DeviceUtils;

public class Fragment_Edition_ArchiveGrid extends Fragment_Edition_Archive
{
    protected GridLayoutManager mGridLayoutmanager;

    protected TextView mPublicationSuggestion;
    protected Button mPublicationCloseBtn;

    @Override
    protected void assignViews()
    {
        super.assignViews();
        try
        {
            if(mSwipeRefresh != null)
            {
                // Turns pull-to-refresh off for the grid while keeping the parent's refresh view
                // in place.
                mSwipeRefresh.setEnabled(false);
            }

            mPublicationSuggestion = (TextView) rootView.findViewById(R.id.publications_title);
            mPublicationCloseBtn = (Button) rootView.findViewById(R.id.publications_closebtn);
        }
        catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void setupLayoutManager()
    {
        try
        {
            // The span comes from the application for the current orientation, so a grid built in
            // landscape starts with the landscape column count.
            int Span = application.getSpanCount(getResources().getConfiguration().orientation);
            mGridLayoutmanager = new GridLayoutManager(getActivity(), Span);
            mRecyclerView.setLayoutManager(mGridLayoutmanager);

            if(mPublicationSuggestion != null && application.mStyleHandler.mAppTypeface != null)
            {
                mPublicationSuggestion.setTypeface(application.mStyleHandler.mAppTypeface);
            }

            if(mPublicationCloseBtn != null)
            {
                if(application.mStyleHandler.mAppTypeface != null)
                {
                    mPublicationCloseBtn.setTypeface(application.mStyleHandler.mAppTypeface);
                }

                mPublicationCloseBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // A click that arrives after the fragment is detached would find no
                            // activity, so the finish call is skipped in that case.
                            if (isAdded() && getActivity() != null)
                            {
                                getActivity().finish();
                            }
                        }
                        catch (Exception e){e.printStackTrace();}

                    }
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        try
        {
            // The instanceof test also works as a null check, because instanceof is false for
            // null.
            if(mPublicationSuggestion instanceof TextView)
            {
                mPublicationSuggestion.setTextColor(application.mStyleHandler.getAppFontColour());
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void setGridViewSpacing()
    {
        try
        {
            // Converts dp to pixels, for example at density 2.0, 32 gives 64 px and 48 gives 96
            // px.
            int centerSpacing = (int) (32 * getActivity().getResources().getDisplayMetrics().density);
            int sideSpace = (int) (48 * getActivity().getResources().getDisplayMetrics().density);

            // Each call adds one more decoration, and RecyclerView sums the offsets of all its
            // decorations.
            mRecyclerView.addItemDecoration(new ItemOffsetDecoration(sideSpace, centerSpacing, false));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        try
        {
            // Three columns is the base count. A portrait screen that is not extra-large drops to
            // 2, and an extra-large screen in landscape or undefined orientation rises to 4.
            int Span = 3;

            switch (newConfig.orientation)
            {
                case Configuration.ORIENTATION_PORTRAIT:
                {
                    if(!DeviceUtils.isXLargeTablet(application))
                    {
                        Span = 2;
                    }

                    break;
                }
                case Configuration.ORIENTATION_LANDSCAPE:
                case Configuration.ORIENTATION_UNDEFINED:
                default:
                {
                    if(DeviceUtils.isXLargeTablet(application))
                    {
                        Span = 4;
                    }

                    break;
                }
            }

            mGridLayoutmanager.setSpanCount(Span);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
