/*
 * Adapts a menu action to IMenuItem, built from either a name or an Android MenuItem. Each
 * constructor sets the item id, and the getters return the public fields. Font, setting, fill,
 * colours, height and presentation style come back as fixed defaults.
 */
package com.sollario.readersdk.components.objects;

import android.view.MenuItem;

import com.sollario.dynamicmenu.interfaces.config.IMenuFill;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.dynamicmenu.interfaces.config.IMenuSetting;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.readersdk.R;

public class FauxMenuItem implements IMenuItem
{

    protected int itemId;
    public String type;
    public String action;
    public String text;
    public String url;
    public String meta1;
    public String meta2;

    /**
     * The name is lowercased before matching, so "Archive" and "archive" both give
     * R.id.action_readerarchive. An unmatched name leaves itemId at 0, and a null name throws from
     * toLowerCase. The name, in its given case, becomes text.
     */
    public FauxMenuItem(String name)
    {
        text = name;
        switch(name.toLowerCase())
        {
            case "readersections":
                itemId = R.id.action_readersections;
                break;
            case "archive":
                itemId = R.id.action_readerarchive;
               break;
            case "downloads":
                itemId = R.id.action_mySavedEditions;
                break;
            case "downloadedition":
                itemId = R.id.action_dledition;
                break;
            case "downloadpage":
                itemId = R.id.action_dlpage;
                break;
            case "pagebrowser":
                itemId = R.id.action_pages;
                break;
            case "search":
                itemId = R.id.action_search;
                break;
        }
    }

    /**
     * Copies only the id, so text, type, action, url and both meta fields stay null.
     */
    public FauxMenuItem(MenuItem item){
        itemId = item.getItemId();
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String[] getMeta() {
        // Builds a new two-element array on each call; either element can be null.
        return new String[]{meta1,meta2};
    }

    @Override
    public IMenuFont getFont() {
        return null;
    }

    @Override
    public IMenuSetting getSetting() {
        return null;
    }

    @Override
    public int getBackgroundColor() {
        return -1;
    }

    @Override
    public int getAltBackgroundColor() {
        return -1;
    }

    @Override
    public int[] getExtraColors() {
        return new int[0];
    }

    @Override
    public IMenuFill getFill() {
        return null;
    }

    @Override
    public int getHeight() {
        return 50;
    }

    @Override
    public String getPresentationStyle() {
        return null;
    }
}
