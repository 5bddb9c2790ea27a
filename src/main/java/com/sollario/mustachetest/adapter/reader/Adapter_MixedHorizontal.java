/*
 * Chooses the page fragments for the horizontal reader pager. The base adapter asks for a
 * horizontal page fragment and a DPS fragment, and these overrides return this app's mixed
 * variants, a new instance on each call.
 */
package com.sollario.mustachetest.adapter.reader;

import androidx.fragment.app.FragmentManager;

import com.sollario.infinitypro.adapter.reader.Adapter_HorizontalPro;
import com.sollario.mustachetest.fragment.reader.Fragment_MixedDPS;
import com.sollario.mustachetest.fragment.reader.Fragment_MixedHorizontalPage;
import com.sollario.readersdk.fragments.Fragment_Basic;

public class Adapter_MixedHorizontal extends Adapter_HorizontalPro {

    public Adapter_MixedHorizontal(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment_Basic getHorizontalFragment(){
        return new Fragment_MixedHorizontalPage();
    }

    @Override
    protected Fragment_Basic getDPSFragment() {
        return new Fragment_MixedDPS();
    }
}
