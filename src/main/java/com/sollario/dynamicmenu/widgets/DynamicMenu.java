/*
 * Shows a simple menu as a vertical RecyclerView list driven by a MenuHelper_NoTabs. setup builds
 * the helper from the config and MetaHelper, sets a LinearLayoutManager and has the helper attach
 * its adapter. updateMenuContent later passes a new config to that same helper and refreshes the
 * adapter, so it only works after setup.
 */
package com.sollario.dynamicmenu.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.dynamicmenu.helpers.MenuHelper_NoTabs;
import com.sollario.dynamicmenu.helpers.MetaHelper;
import com.sollario.dynamicmenu.interfaces.config.IMenu_Simple;

public class DynamicMenu extends RecyclerView {
    protected MenuHelper_NoTabs mMenuHelper;

    public DynamicMenu(Context context) {
        super(context);
    }

    public DynamicMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setup(IMenu_Simple config, MetaHelper metaHelper) {
        try {
            mMenuHelper = new MenuHelper_NoTabs(config, metaHelper);
            // The layout manager is set before the adapter, so the list can place its rows as soon
            // as it has items.
            setLayoutManager(new LinearLayoutManager(getContext()));
            mMenuHelper.setupAdapter(this);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /*
        Updates the menu with the latest config.
     */
    public void updateMenuContent(IMenu_Simple config) {
        try {
            // Before setup the helper is null; the exception is caught and printed, and the list
            // is left unchanged.
            mMenuHelper.updateConfig(config);
            mMenuHelper.updateAdapter(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
