/*
 * Extends the dynamic menu adapter with one extra row type for the bookmark page action.
 * getItemViewType maps items whose action is bookmarkPage, ignoring case, to the
 * card_menu_bookmark layout id. onCreateViewHolder inflates that layout into a VH_Bookmark, and
 * onBindViewHolder, after the base bind, has it refresh its button text. Bookmark rows use
 * whichever reader helper was last set through setReaderHelper, or null if none was set.
 */
package com.sollario.mustachetest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.dynamicmenu.adapters.Adapter_DynamicMenu;
import com.sollario.dynamicmenu.adapters.viewholders.VH_Base;
import com.sollario.dynamicmenu.helpers.MetaHelper;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.viewholders.VH_Bookmark;
import com.sollario.mustachetest.component.helper.Mixed_ReaderHelper;
import com.sollario.readersdk.components.helpers.ReaderHelper;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class Adapter_Mixed_DynamicMenu extends Adapter_DynamicMenu {

    private Context context;
    private Mixed_ReaderHelper readerHelper;

    public Adapter_Mixed_DynamicMenu(Context c, ArrayList<IMenuItem> items, MetaHelper helper) {
        super(c, items, helper);
        this.context = c;
    }

    public void setReaderHelper(ReaderHelper helper) {
        // The cast needs a Mixed_ReaderHelper, and any other ReaderHelper throws
        // ClassCastException here.
        this.readerHelper = (Mixed_ReaderHelper)helper;
    }

    @NotNull
    @Override
    public VH_Base onCreateViewHolder(ViewGroup parent, int viewType) {
        VH_Base viewHolder;
        // The layout id doubles as the view type, so this branch matches exactly the rows
        // getItemViewType marked as bookmarks.
        if(viewType == R.layout.card_menu_bookmark)
        {
            View v = LayoutInflater.from(context).inflate(viewType, parent, false);
            viewHolder = new VH_Bookmark(v);
        }
        else
            viewHolder = super.onCreateViewHolder(parent, viewType);

        // Both branches receive the meta helper, including the bookmark holder built here.
        viewHolder.addMetaHelper(metaHelper);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            IMenuItem menuItem = getItem(position);
            if(menuItem != null && "bookmarkPage".equalsIgnoreCase(menuItem.getAction())) {
                return R.layout.card_menu_bookmark;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Other actions, a null item and any error fall back to the base view type.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(VH_Base holder, int position) {
        super.onBindViewHolder(holder, position);
        //Catch bookmark VH and update text
        if(holder instanceof VH_Bookmark) {
            VH_Bookmark bookmarkVH = (VH_Bookmark)holder;
            bookmarkVH.updateBookmarkButtonText(context, readerHelper);
        }
    }
}
