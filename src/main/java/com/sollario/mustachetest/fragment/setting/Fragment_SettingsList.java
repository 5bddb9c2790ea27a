/*
 * Lists menu items in a vertical RecyclerView through Adapter_Settings. onCreateView finds the
 * list, and onActivityCreated fills in defaults for the items and the click handler, then builds
 * the adapter and attaches it with a linear layout manager.
 */
package com.sollario.mustachetest.fragment.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.object.config.AppConfig_MenuItem;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.Adapter_Settings;
import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;

import java.util.ArrayList;

/**
 * Plain list of menu items. mItems and mItemClickListener must be set before onActivityCreated,
 * because that is where they are copied into the adapter; unset, they are the config's settings
 * rows and their pages.
 */
public class Fragment_SettingsList extends Fragment_MustacheBasic
{
    //region Class Globals
    protected RecyclerView mSettingsList;

    public Adapter_Settings mSettingsAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;

    public ArrayList<AppConfig_MenuItem> mItems;
    public View.OnClickListener mItemClickListener;
    //endregion

    //region Class Lifecycle Methods
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        try
        {
            // Without a recyclerView id in the layout, the list stays null and onActivityCreated
            // sets nothing up.
            mSettingsList = (RecyclerView) root.findViewById(R.id.recyclerView);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            if (mSettingsList != null)
            {
                // Opened on its own (MustacheApplication.showSettings), the list shows the config's
                // settings rows, each opening its page.
                if (mItems == null && mMustacheApplication.mAppConfigRoot != null && mMustacheApplication.mAppConfigRoot.mSettings != null)
                {
                    mItems = mMustacheApplication.mAppConfigRoot.mSettings.mMenuItems;
                }
                if (mItemClickListener == null)
                {
                    // The default handler reads the menu item stored on the clicked view under the
                    // R.id.metaItem tag and asks the application to open that setting.
                    mItemClickListener = v -> mMustacheApplication.showSetting(getActivity(), (AppConfig_MenuItem) v.getTag(R.id.metaItem));
                }
                // A new adapter takes the current mItems reference, so reassigning mItems after
                // this point leaves the adapter with the old list.
                mSettingsAdapter = new Adapter_Settings(getActivity());
                mSettingsAdapter.mApplication = mMustacheApplication;
                mSettingsAdapter.mItemClickListener = mItemClickListener;
                mSettingsAdapter.mItems = mItems;

                // The highlight colour comes from the Default style's header foreground colour;
                // the inverted highlight is fixed to white.
                mSettingsAdapter.mHighlightColour = mMustacheApplication.getMixedStyleHandler().getHeaderForegroundColour("Default");
                mSettingsAdapter.mInvertedHighlightColour = Color.WHITE;

                mLayoutManager = new LinearLayoutManager(getActivity());
                ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                mSettingsList.setLayoutManager(mLayoutManager);

                mSettingsList.setAdapter(mSettingsAdapter);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    //endregion

    //region Layout Method(s)
    @Override
    protected int getLayout()
    {
        // Always this layout, which must contain the recyclerView id that onCreateView looks up.
        return R.layout.fragment_settings_list;
    }
    //endregion
}
