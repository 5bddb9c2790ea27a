/*
 * Reuses the zone list behaviour with a different row layout.
 */
package com.sollario.mustachetest.adapter;

import android.app.Activity;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;

public class Adapter_SectionsZones_Neptune extends Adapter_SectionsZones {

    public Adapter_SectionsZones_Neptune(MustacheApplication application, Activity activity){
        super(application, activity);
    }

    /**
     * Returns the Neptune row layout for every view type.
     */
    protected int getLayout(int viewType) {
        return R.layout.card_settings_sectionszones_neptune;
    }
}
