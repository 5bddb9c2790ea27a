/*
 * Supplies the vertical reader pager with this app's mixed vertical page; each call to
 * getVerticalFragment returns a new instance.
 */
package com.sollario.mustachetest.adapter.reader;

import androidx.fragment.app.FragmentManager;

import com.sollario.infinitypro.adapter.reader.Adapter_VerticalPro;
import com.sollario.mustachetest.fragment.reader.Fragment_MixedVerticalPage;
import com.sollario.readersdk.fragments.infinity.Fragment_InfinityVerticalPage;

public class Adapter_MixedVertical extends Adapter_VerticalPro {

    public Adapter_MixedVertical(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment_InfinityVerticalPage getVerticalFragment(){
        return new Fragment_MixedVerticalPage();
    }
}
