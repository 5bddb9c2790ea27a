/*
 * Keeps the reader SDK popover adapter's paging and swaps only the item fragment it requests,
 * returning a Fragment_Mixed_PopoverItem for each popover page.
 */
package com.sollario.mustachetest.adapter;

import androidx.fragment.app.FragmentManager;

import com.sollario.mustachetest.fragment.Fragment_Mixed_PopoverItem;
import com.sollario.readersdk.adapters.PopoverAdapter;
import com.sollario.readersdk.fragments.subsections.popovers.Fragment_PopoverItem;

public class Adapter_PopoverItems extends PopoverAdapter {

    public Adapter_PopoverItems(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment_PopoverItem getPopoverItem() {
        return new Fragment_Mixed_PopoverItem();
    }
}
