/*
 * Drawer menu helper that builds its menu lists with Adapter_Mixed_DynamicMenu and gives those
 * adapters a ReaderHelper. The helper may arrive before or after the adapters exist.
 * addReaderHelper updates any current left and right adapters, and getAdapter hands the stored
 * helper to adapters built later.
 */
package com.sollario.mustachetest.component.helper;

import android.content.Context;

import com.sollario.dynamicmenu.adapters.Adapter_DynamicMenu;
import com.sollario.dynamicmenu.helpers.MenuHelper_Drawer;
import com.sollario.dynamicmenu.helpers.MetaHelper;
import com.sollario.dynamicmenu.interfaces.config.IMenu_Complex;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.mustachetest.adapter.Adapter_Mixed_DynamicMenu;
import com.sollario.readersdk.components.helpers.ReaderHelper;

import java.util.ArrayList;

public class MixedMenuHelper_Drawer extends MenuHelper_Drawer {

    protected ReaderHelper mReaderHelper;

    public MixedMenuHelper_Drawer(IMenu_Complex menuConfig, MetaHelper metaHelper) {
        super(menuConfig, metaHelper);

    }

    public void addReaderHelper(ReaderHelper readerHelper) {
        mReaderHelper = readerHelper;

        // A recycler that is not built yet, or whose adapter is another type, is skipped. Its
        // adapter gets the helper from getAdapter when it is created.
        if(leftRecycler != null) {
            if(leftRecycler.getAdapter() instanceof Adapter_Mixed_DynamicMenu) {
                ((Adapter_Mixed_DynamicMenu)leftRecycler.getAdapter()).setReaderHelper(mReaderHelper);
            }
        }

        if(rightRecycler != null) {
            if(rightRecycler.getAdapter() instanceof Adapter_Mixed_DynamicMenu) {
                ((Adapter_Mixed_DynamicMenu)rightRecycler.getAdapter()).setReaderHelper(mReaderHelper);
            }
        }
    }

    @Override
    protected Adapter_DynamicMenu getAdapter(Context context, ArrayList<IMenuItem> mListItems) {
        Adapter_Mixed_DynamicMenu mixedDynamicMenu = new Adapter_Mixed_DynamicMenu(context, mListItems, mMetaHelper);
        // mReaderHelper stays null until addReaderHelper runs. Adapters built before that receive
        // the helper through addReaderHelper instead.
        if(mReaderHelper != null) {
            mixedDynamicMenu.setReaderHelper(mReaderHelper);
        }
        return mixedDynamicMenu;
    }
    public ReaderHelper getReaderHelper(){
        return mReaderHelper;
    }
}
