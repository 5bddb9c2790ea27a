/*
 * Builds a FauxMenuItem from an action string and assigns the app's menu resource id for that
 * action.
 */
package com.sollario.infinitypro.object;

import android.view.MenuItem;

import com.sollario.infinitypro.R;
import com.sollario.readersdk.components.objects.FauxMenuItem;

public class ES_FauxMenuItem extends FauxMenuItem {
    public ES_FauxMenuItem(String action) {
        super(action);

        // The match ignores case: ShareEdition becomes shareedition and gets action_shareEdition.
        // supplements and supplementview share one id. Any other action leaves itemId as the
        // superclass constructor set it.
        switch (action.toLowerCase()) {
            case "shareedition":
                itemId = R.id.action_shareEdition;
                break;
            case "sharepage":
                itemId = R.id.action_sharePage;
                break;
            case "opensupp":
                itemId = R.id.action_openSupplements;
                break;
            case "supplements":
            case "supplementview":
                itemId = R.id.action_openSupplementsView;
                break;
            case "bookmarks":
                itemId = R.id.action_viewBookmarks;
                break;
            case "bookmarkpage":
                itemId = R.id.action_bookmark;
                break;
            case "print":
                itemId = R.id.action_print;
                break;
            case "help":
                itemId = R.id.action_showHelp;
                break;
            case "contactus":
                itemId = R.id.action_contactUs;
                break;
        }
    }

    /**
     * Delegates entirely to the superclass; the action mapping above is not applied.
     */
    public ES_FauxMenuItem(MenuItem menuItem) {
        super(menuItem);
    }
}
