/*
 * Section header rows bind exactly like normal text rows; the override adds nothing beyond
 * VH_Normal's binding.
 */
package com.sollario.dynamicmenu.adapters.viewholders;

import android.view.View;

import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

public class VH_SectionHeader extends VH_Normal {
    public VH_SectionHeader(View view) {
        super(view);
    }

    @Override
    public void bindViewHolder(IMenuItem item) {
        super.bindViewHolder(item);
    }
}
