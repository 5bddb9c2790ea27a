/*
 * Picks the single-highlight card layouts for the base edition adapter: viewType 1 gets the
 * downloading highlight card, and any other type gets the plain highlight card.
 */
package com.sollario.infinitypro.adapter.edition;

import android.app.Activity;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;

public class Adapter_EditionContent_SingleHighlight extends Adapter_EditionContent_Basic {

    public Adapter_EditionContent_SingleHighlight(InfinityProApplication application, Activity activity){
        super(application, activity);
    }

    protected int getLayout(int viewType){
        if(viewType == 1) {
            return R.layout.card_edition_singlehighlightdownloading;
        }
        else{
            return R.layout.card_edition_singlehighlight;
        }
    }
}
