/*
 * Shows the app's section zones in a vertical RecyclerView and keeps the user from leaving with no
 * section active. onCreateView finds the list. onActivityCreated then picks an adapter from the
 * application's template settings, hands it the configured zones and a reordering listener, and
 * registers a connectivity receiver. Each adapter callback runs verifySections; if no section is
 * left active, the changed zone or section is switched back on and a single error dialog is shown.
 * canGoBack applies the same check on back navigation, and the receiver registered in
 * onActivityCreated is unregistered in onDestroy.
 */
package com.sollario.mustachetest.fragment.setting;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.receiver.NetworkChangeReceiver;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.Adapter_SectionsZones;
import com.sollario.mustachetest.adapter.Adapter_SectionsZones_Neptune;
import com.sollario.mustachetest.component.helper.MixedSectionsHandler;
import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;
import com.sollario.mustachetest.object.config.AppConfig_SectionConfig;
import com.sollario.mustachetest.object.config.AppConfig_SectionZone;
import com.sollario.utilities.NetworkUtils;

public class Fragment_Setting_SectionsZones extends Fragment_MustacheBasic
{
    //region Class Globals
    public boolean mIsLoadedAsFragment = false;

    /**
     * Found in onCreateView; stays null when the layout has no settings_recyclerView, and then
     * onActivityCreated builds no adapter at all.
     */
    protected RecyclerView mRecyclerView;
    /**
     * Either the base adapter or the Neptune one; the reset methods read its mZones by row index,
     * so row i is treated as zone i.
     */
    protected Adapter_SectionsZones mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * Replaced by a new listener each time setupNetworkChangeReceiver runs and handed to the
     * receiver.
     */
    protected Listeners.Listener_NetworkChanged mNetworkListener;

    /**
     * Network Change Receiver
     */
    protected NetworkChangeReceiver mNetworkChangeReceiver;

    /**
     * Set while an error dialog is open, so showErrorMessage shows at most one dialog at a time;
     * the dialog's dismiss listener clears it.
     */
    protected Boolean hasErrored = false;
    protected boolean isOnline = false;
    /**
     * True only when the template adapter was chosen; the tracking calls run only in that case.
     */
    protected boolean isSections = false;

    /**
     * Taken from the application, so the changed flag set here is seen through the application's
     * handler.
     */
    protected MixedSectionsHandler mSectionsHandler;
    //endregion

    //region Class Lifecycle methods
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        try
        {
            // A missing id leaves mRecyclerView null instead of failing; onActivityCreated checks
            // for that before building the adapter.
            mRecyclerView = root.findViewById(R.id.settings_recyclerView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            isOnline = NetworkUtils.isConnected(getActivity());

            if (mRecyclerView != null)
            {
                mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(mLayoutManager);

                // Outside content edition, and with templates configured, the phone or tablet
                // template name picks the adapter; otherwise the base adapter is used and
                // isSections stays false, which also turns off tracking.
                if (!mMustacheApplication.mIsContentEdition && mMustacheApplication.mAppConfigRoot != null && mMustacheApplication.mAppConfigRoot.mTemplates != null)
                {
                    // A null template name makes the string switch throw, and the outer catch then
                    // skips the rest of this method, including the network receiver setup.
                    String templateName = mMustacheApplication.isPhone ? mMustacheApplication.mAppConfigRoot.mTemplates.mPhone : mMustacheApplication.mAppConfigRoot.mTemplates.mTablet;
                    // Every template currently uses the Neptune adapter
                    switch (templateName)
                    {
                        case "Neptune":
                        default:
                            mAdapter = new Adapter_SectionsZones_Neptune(mMustacheApplication, getActivity());
                            isSections = true;
                            break;
                    }
                }
                else
                {
                    mAdapter = new Adapter_SectionsZones(mMustacheApplication, getActivity());
                    isSections = false;
                }

                // mSectionsHandler is left null for any other handler type. verifySections does
                // not depend on it.
                if (mMustacheApplication.mSectionsHandler instanceof MixedSectionsHandler)
                {
                    mSectionsHandler = (MixedSectionsHandler) mMustacheApplication.mSectionsHandler;
                }

                // The adapter is given the application's zone list itself, so activation changes
                // made in the rows or by the reset methods land in the shared config.
                mAdapter.mZones = mMustacheApplication.mAppConfigRoot.mSectionZones;
                // Each callback forwards to a protected method of this class, which a subclass can
                // override to change the reaction.
                mAdapter.mSectionsListener = new com.sollario.mustachetest.component.Listeners.Listener_SectionReordering()
                {
                    @Override
                    public void sectionsChanged(AppConfig_SectionZone zone)
                    {
                        onSectionsHaveChanged(zone);
                    }

                    @Override
                    public void sectionChanged(AppConfig_SectionConfig sectionConfig)
                    {
                        onSectionHasChanged(sectionConfig);
                    }

                    @Override
                    public void sectionMoving(AppConfig_SectionConfig sectionConfig)
                    {
                        onSectionIsMoving(sectionConfig);
                    }
                };

                mRecyclerView.setAdapter(mAdapter);
            }

            // Runs even when the list is missing, so the receiver can be registered without an
            // adapter; onDestroy handles the unregistering.
            setupNetworkChangeReceiver();

            // The reorder screen is tracked once per activity creation, and only for the template
            // adapter.
            if (mMustacheApplication.mTrackingHelper != null && isSections)
            {
                mMustacheApplication.mTrackingHelper.trackViewSectionsReorder(getActivity());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //endregion

    //region Class Methods
    protected void onSectionsHaveChanged(AppConfig_SectionZone zone)
    {
        try
        {
            // Runs after a zone's sections change; if that change left no section active anywhere,
            // the zone's first section is switched back on and the minimum-selection error is
            // shown.
            if (!verifySections())
            {
                resetSectionZone(zone);

                showErrorMessage(mMustacheApplication.getTranslatedString(R.string.error_sectionSelectionMinimum));
            }

            // The changed flag is set even when the change was just undone; instanceof is false
            // for null, so a missing handler is skipped.
            if (mSectionsHandler instanceof MixedSectionsHandler)
            {
                mSectionsHandler.mSectionsChanged = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same check as onSectionsHaveChanged for one toggled section, except that the section itself
     * is reactivated rather than its zone's first one, and the change is tracked when the template
     * adapter is in use.
     */
    protected void onSectionHasChanged(AppConfig_SectionConfig sectionConfig)
    {
        try
        {
            if (!verifySections())
            {
                resetSection(sectionConfig);

                showErrorMessage(mMustacheApplication.getTranslatedString(R.string.error_sectionSelectionMinimum));
            }

            if (mSectionsHandler instanceof MixedSectionsHandler)
            {
                mSectionsHandler.mSectionsChanged = true;
            }

            if (mMustacheApplication.mTrackingHelper != null && isSections)
            {
                mMustacheApplication.mTrackingHelper.trackContentSectionChanged(getActivity(), sectionConfig);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only a zone holding at least one section is repaired. A matching zone with no sections is
     * left untouched. Only the first matching zone is changed.
     */
    protected void resetSectionZone(AppConfig_SectionZone zone)
    {
        try
        {
            if (mAdapter != null && zone != null)
            {
                // Rows and mZones share the same index, so the zone list must hold at least
                // getItemCount() entries. Example: with zones [A, B], a change in B whose sections
                // are [s1, s2] sets s1 active and redraws row 1.
                int numOfItems = mAdapter.getItemCount();
                for (int i = 0; i < numOfItems; i++)
                {
                    AppConfig_SectionZone sz = mAdapter.mZones.get(i);
                    if (sz != null && sz.equals(zone))
                    {
                        if (sz.mAvailableSections != null && sz.mAvailableSections.size() > 0)
                        {
                            sz.mAvailableSections.get(0).isActive = true;

                            mAdapter.notifyItemChanged(i);

                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void resetSection(AppConfig_SectionConfig sectionConfig)
    {
        try
        {
            // Reactivates the given section object directly, then redraws every row whose zone
            // lists a section with the same mSectionId.
            if (mAdapter != null && sectionConfig != null)
            {
                // The flag is set before the rows are searched, so the redrawn rows already show
                // the section as active.
                sectionConfig.isActive = true;

                int numOfItems = mAdapter.getItemCount();
                for (int i = 0; i < numOfItems; i++)
                {
                    AppConfig_SectionZone sectionZone = mAdapter.mZones.get(i);

                    if (sectionZone != null && sectionZone.mAvailableSections != null && sectionZone.mAvailableSections.size() > 0)
                    {
                        for (AppConfig_SectionConfig config : sectionZone.mAvailableSections)
                        {
                            if (config.mSectionId == sectionConfig.mSectionId)
                            {
                                mAdapter.notifyItemChanged(i);
                                // This break only leaves the inner loop, so a section id found in
                                // two zones redraws both rows.
                                break;
                            }
                        }

                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //endregion

    //region Interface Methods
    protected void onSectionIsMoving(AppConfig_SectionConfig sectionConfig)
    {

    }
    //endregion

    //region Helpers
    protected void setupNetworkChangeReceiver()
    {
        try
        {
            // An existing receiver object is reused, but a new listener is built and attached on
            // each call.
            if (mNetworkChangeReceiver == null)
            {
                mNetworkChangeReceiver = new NetworkChangeReceiver();
            }

            mNetworkListener = new Listeners.Listener_NetworkChanged()
            {
                @Override
                public void online(boolean wifi)
                {
                    try
                    {
                        //Reset adapter to apply new changes
                        if (mAdapter != null)
                        {
                            // Online and offline both redraw every row, then notifyOnlineStatus
                            // decides whether to warn.
                            mAdapter.notifyDataSetChanged();
                        }

                        notifyOnlineStatus(true);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void offline()
                {
                    try
                    {
                        //Reset adapter to apply new changes
                        if (mAdapter != null)
                        {
                            mAdapter.notifyDataSetChanged();
                        }

                        notifyOnlineStatus(false);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            };

            // The listener is attached before registerReceiver, so even the first broadcast finds
            // it in place.
            mNetworkChangeReceiver.mNetworkListener = mNetworkListener;

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver stays registered on the activity until onDestroy unregisters it.
            getActivity().registerReceiver(mNetworkChangeReceiver, filter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    protected void notifyOnlineStatus(boolean online)
    {
        try
        {
            // Only an attached fragment warns, since the dialog is built on getActivity(); going
            // online shows nothing.
            if (isAdded())
            {
                if (!online)
                {
                    showErrorMessage(mMustacheApplication.getTranslatedString(R.string.error_sectionReorderingOffline));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void showErrorMessage(String body)
    {
        try
        {
            // While a dialog is open, further messages are dropped rather than queued.
            synchronized (hasErrored)
            {
                if (!hasErrored)
                {
                    hasErrored = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(body);
                    builder.setPositiveButton(mMustacheApplication.getTranslatedString(R.string.str_ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            try
                            {
                                dialog.dismiss();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The flag is cleared on any dismissal, by OK or otherwise, so the next error
                    // can show.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            hasErrored = false;
                        }
                    });
                    builder.show();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //endregion

    //region Destroy Methods

    @Override
    public void onDestroy()
    {
        try
        {
            //Remove network listener
            if (mNetworkChangeReceiver != null)
            {
                // Pairs with registerReceiver in setupNetworkChangeReceiver; it is skipped when no
                // receiver was ever created.
                getActivity().unregisterReceiver(mNetworkChangeReceiver);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onDestroy();
    }
    //endregion

    //region Member Methods
    protected boolean verifySections()
    {
        // True once any section in any zone is active; the search stops at the first hit. It is
        // false with no adapter, with no rows, or if a zone's section list throws, for example
        // when it is null.
        boolean hasActive = false;
        try
        {
            if (mAdapter != null)
            {
                if (mAdapter.getItemCount() > 0)
                {
                    // Example: zones [A with no active section, B with s3 active] return true at
                    // s3 and skip any zones after B.
                    for (AppConfig_SectionZone sectionZone : mAdapter.mZones)
                    {
                        for (AppConfig_SectionConfig section : sectionZone.mAvailableSections)
                        {
                            if (section.isActive)
                            {
                                hasActive = true;
                                break;
                            }
                        }

                        if (hasActive)
                        {
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return hasActive;
    }
    //endregion

    //region Fragment Lifecycle
    @Override
    public boolean canGoBack()
    {
        boolean canGoBack = false;
        try
        {
            // Back navigation is allowed only while at least one section is active; otherwise the
            // user stays on the screen and sees the minimum-selection error.
            canGoBack = verifySections();
            if (!canGoBack)
            {
                showErrorMessage(mMustacheApplication.getTranslatedString(R.string.error_sectionSelectionMinimum));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // If the check itself throws, the base class's rule decides whether going back is
            // allowed.
            canGoBack = super.canGoBack();
        }

        return canGoBack;
    }
    //endregion

    //region Layout Method(s)
    @Override
    protected int getLayout()
    {
        // Default layout, kept for content edition or when no templates are configured.
        int layout = R.layout.fragment_setting_sectionszones;

        try
        {
            // Same condition and template choice as the adapter selection in onActivityCreated, so
            // the layout matches the adapter; a null template name throws in the switch and the
            // default layout is kept.
            if (!mMustacheApplication.mIsContentEdition && mMustacheApplication.mAppConfigRoot != null && mMustacheApplication.mAppConfigRoot.mTemplates != null)
            {
                String templateName = mMustacheApplication.isPhone ? mMustacheApplication.mAppConfigRoot.mTemplates.mPhone : mMustacheApplication.mAppConfigRoot.mTemplates.mTablet;
                // Every template currently uses the Neptune layout
                switch (templateName)
                {
                    case "Neptune":
                    default:
                        layout = R.layout.fragment_setting_sectionszones_neptune;
                        break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return layout;
    }
    //endregion
}
