/*
 * Keeps the base single-publication edition adapter's paging and counting. It changes only the
 * item fragment, supplying a Fragment_MixedEdition_SinglePublicationItem whenever the base adapter
 * requests one.
 */
package com.sollario.mustachetest.adapter;

import androidx.fragment.app.FragmentManager;

import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Single;
import com.sollario.infinitypro.fragment.content.edition.phone.singlepublication.Fragment_Edition_SinglePublicationItem;
import com.sollario.mustachetest.fragment.content.editions.Fragment_MixedEdition_SinglePublicationItem;

/**
 * Adapter for a single publication using mixed edition items
 */
public class Adapter_Mixed_SinglePublication extends Adapter_EditionContent_Single {

    public Adapter_Mixed_SinglePublication(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment_Edition_SinglePublicationItem getPublicationItemFrag() {
        return new Fragment_MixedEdition_SinglePublicationItem();
    }
}
