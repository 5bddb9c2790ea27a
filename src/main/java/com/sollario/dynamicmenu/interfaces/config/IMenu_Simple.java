package com.sollario.dynamicmenu.interfaces.config;

import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

import java.util.ArrayList;

/**
 * A menu with one list of items and no tabs or header.
 */
public interface IMenu_Simple extends IMenu {
    ArrayList<? extends IMenuItem> getItems();
}
