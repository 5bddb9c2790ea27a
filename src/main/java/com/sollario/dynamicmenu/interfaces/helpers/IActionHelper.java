package com.sollario.dynamicmenu.interfaces.helpers;

import android.view.View;

import com.sollario.dynamicmenu.interfaces.config.IMenuTab;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

/**
 * Receives the clicks on menu rows and tabs.
 */
public interface IActionHelper {
    void performMenuItemAction(IMenuItem menuItem, View view);
    void performMenuTabAction(IMenuTab tab, View view);
}
