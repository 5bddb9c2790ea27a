/*
 * Binds the rows the adapter uses for push-token, app-version and dev-version items. It runs the
 * normal text binding, then shows a grey title and a grey version line taken from the first meta
 * entry.
 */
package com.sollario.dynamicmenu.adapters.viewholders;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sollario.dynamicmenu.R;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

public class VH_SettingsVersion extends VH_Normal {
    protected TextView version;

    public VH_SettingsVersion(View view) {
        super(view);
        try {
            version = (TextView) view.findViewById(R.id.version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindViewHolder(IMenuItem item) {
        super.bindViewHolder(item);
        try {
            // This runs after super.bindViewHolder, so grey replaces any font colour the item set.
            mTitle.setTextColor(Color.GRAY);
            if (item.getMeta() != null && item.getMeta().length > 0) {
                version.setText(item.getMeta()[0]);
            }
            version.setTextColor(Color.GRAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
