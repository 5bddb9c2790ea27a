/*
 * Binds article rows like normal text rows, then replaces the row's layout params with a
 * full-width height taken straight from the item.
 */
package com.sollario.dynamicmenu.adapters.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.dynamicmenu.R;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

public class VH_Article extends VH_Normal {
    public VH_Article(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewHolder(IMenuItem item) {
        super.bindViewHolder(item);
        try{
            // The height is the item's dp value times density, e.g. 60 dp at density 2.0 gives 120
            // px; unlike applyHeight there is no 40 dp fallback, so a height of 0 gives 0 px.
            RecyclerView.LayoutParams layoutParams =  new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Math.round(item.getHeight() * mScreenDensity));

            itemView.setLayoutParams(layoutParams);
            itemView.setTag(R.id.tag_navigationMenu_tab, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
