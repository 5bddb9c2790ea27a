/*
 * Shows the configured publications in a vertical list and lets the user pick one, storing its
 * guid and name in shared preferences before closing the activity with RESULT_OK. onCreateView
 * looks up the list, close button and title, and onActivityCreated then styles them and builds the
 * adapter, so it relies on those lookups having run. On phones the adapter also gets, per
 * publication, the first edition stub from ReaderManager; on other devices its edition list stays
 * null. Tapping a row whose view carries a tag goes to onPublicationSelected, while the close
 * button finishes without setting a result.
 */
package com.sollario.infinitypro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_PublicationSelector;
import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.util.ArrayList;

public class Fragment_PubliationSelector extends Fragment_Basic
{
    public Adapter_PublicationSelector mPublicationSelectorAdapter;
    public RecyclerView mPublicationRecyclerView;

    protected Button mPublicationCloseBtn;
    protected TextView mPublicationText;
    protected Typeface mTypeface;

    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState)
    {
        View v = super.onCreateView(pInflater, pContainer, pSavedInstanceState);

        try
        {
            // A failed lookup is only logged, leaving the field null; the button and title are
            // null-checked later, but the recycler view is used directly, and an exception from it
            // is caught at the end of onActivityCreated so no adapter is set.
            mPublicationRecyclerView = (RecyclerView) v.findViewById(R.id.publications_recyclerView);
            mPublicationCloseBtn = (Button) v.findViewById(R.id.publications_closebtn);
            mPublicationText = (TextView) v.findViewById(R.id.publications_title);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        try
        {
            // mTypeface stays null unless the config and its styles exist; TextView.setTypeface
            // with a null typeface falls back to the default typeface in the requested style.
            if (application.mAppConfig != null)
            {
                if(application.mAppConfig.mStyles != null)
                {
                    mTypeface = application.mStyleHandler.mAppTypeface;
                }
            }

            if(mPublicationCloseBtn != null)
            {
                mPublicationCloseBtn.setTypeface(mTypeface, Typeface.NORMAL);
                mPublicationCloseBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            if (isAdded() && getActivity() != null)
                            {
                                // Closing this way sets no result, so the caller receives
                                // Android's default RESULT_CANCELED rather than RESULT_OK.
                                getActivity().finish();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }

            if(mPublicationText != null)
            {
                mPublicationText.setTypeface(mTypeface, Typeface.NORMAL);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mPublicationRecyclerView.setLayoutManager(layoutManager);

            // A null mAppConfig or mContent throws here and lands in the outer catch, leaving the
            // list without an adapter.
            ArrayList<AppConfig_Publication> publications = application.mAppConfig.mContent.mPublications;
            ArrayList newestEditions = null;

            if(application.isPhone)
            {
                //fetch the newest edition for each publication
                newestEditions = new ArrayList<>();

                for(AppConfig_Publication p : publications)
                {
                    // Only the first stub of each publication is taken, as the newest;
                    // publications with no stubs add nothing, so for three publications of which
                    // one has no stubs the edition list holds two entries.
                    ArrayList stubs = ReaderManager.mEditionStubs.get(p.mPublicationGuid);
                    if(stubs != null && stubs.size() > 0)
                    {
                        newestEditions.add(stubs.get(0));
                    }
                }
            }

            mPublicationSelectorAdapter = new Adapter_PublicationSelector(application, getActivity());
            mPublicationSelectorAdapter.mIsPhone = application.isPhone;
            mPublicationSelectorAdapter.mPublicationList = publications;
            mPublicationSelectorAdapter.mEditionlist = newestEditions;
            mPublicationSelectorAdapter.mPublicationClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Only views with a tag are forwarded, because onPublicationSelected casts
                        // the tag to AppConfig_Publication.
                        if (v != null && v.getTag() != null)
                        {
                            onPublicationSelected(v);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            };

            mPublicationRecyclerView.setAdapter(mPublicationSelectorAdapter);
            mPublicationRecyclerView.setHasFixedSize(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onPublicationSelected(View pClickedView)
    {
        try
        {
            SharedPreferences prefs = getActivity().getSharedPreferences("prefsFile", Context.MODE_PRIVATE);
            if (prefs != null)
            {
                // A tag of another type throws ClassCastException here, which is caught before
                // anything is written or the activity finishes.
                AppConfig_Publication p = (AppConfig_Publication) pClickedView.getTag();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("prefsFilePublication", p.mPublicationGuid);
                editor.putString("prefsFilePublicationName", p.mPublicationName);
                // Both keys are written synchronously with commit before finish, so the calling
                // activity can read them as soon as it receives RESULT_OK.
                editor.commit();

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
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
        return R.layout.fragment_publications;
    }
}
