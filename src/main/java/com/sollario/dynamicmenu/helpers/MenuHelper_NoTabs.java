/*
 * Runs the menu from a single flat item list with no header and no tabs. tabIndex is ignored, and
 * every adapter call reads the config's item list instead. The one-argument overloads pass index 0
 * on to the tab-aware methods, which install or refresh the adapter in the same way as the drawer
 * variant.
 */
package com.sollario.dynamicmenu.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.dynamicmenu.adapters.Adapter_DynamicMenu;
import com.sollario.dynamicmenu.interfaces.config.IMenu_Simple;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

import java.util.ArrayList;

/**
 * No option for Tabs
 */
public class MenuHelper_NoTabs extends MenuHelper_Base<IMenu_Simple> {
    public MenuHelper_NoTabs(IMenu_Simple config, MetaHelper metaHelper){
        super(config, metaHelper);
    }

    @Override
    protected void addHeader(ViewGroup headerLayout) {
        //Do Nothing - not valid on this config
    }

    @Override
    public void loadMenuTabButtons(View rootView) {
        //Do Nothing - not valid on this config
    }

    public void setupAdapter(RecyclerView recyclerView){
        try{
            setupAdapter(recyclerView, 0);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void setupAdapter(RecyclerView recyclerView, int tabIndex){
        try{
            // A null or empty item list leaves the recycler without an adapter from this helper,
            // so a later updateAdapter has nothing to refresh.
            if(mConfig.getItems() != null && !mConfig.getItems().isEmpty()) {
                ArrayList<IMenuItem> menuItems = getMenuItems(mConfig.getItems());
                Adapter_DynamicMenu adapter = getAdapter(recyclerView.getContext(), menuItems);
                recyclerView.setAdapter(adapter);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the drawer variant, this method does not catch exceptions; a failure in the
     * constructor is caught by setupAdapter instead.
     */
    protected Adapter_DynamicMenu getAdapter(Context context, ArrayList<IMenuItem> menuItems){
        return new Adapter_DynamicMenu(context, menuItems, mMetaHelper);
    }

    public void updateAdapter(RecyclerView recyclerView){
        updateAdapter(recyclerView, 0);
    }

    @Override
    public void updateAdapter(RecyclerView recyclerView, int tabIndex){
        try{
            // This uses the same check as setup, so if the items become empty, the update is
            // skipped and the rows already shown remain.
            if(mConfig.getItems() != null && !mConfig.getItems().isEmpty()) {
                ArrayList<IMenuItem> menuItems = getMenuItems(mConfig.getItems());
                if (recyclerView.getAdapter() instanceof Adapter_DynamicMenu) {
                    Adapter_DynamicMenu adapter = (Adapter_DynamicMenu) recyclerView.getAdapter();
                    adapter.updateData(menuItems);
                    adapter.notifyDataSetChanged();
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
