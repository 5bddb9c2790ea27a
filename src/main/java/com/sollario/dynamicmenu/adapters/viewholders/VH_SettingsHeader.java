/*
 * Binds a settings header: the normal text binding, plus an icon loaded from the first meta entry
 * and tinted with the first extra colour.
 */
package com.sollario.dynamicmenu.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.sollario.dynamicmenu.R;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

public class VH_SettingsHeader extends VH_Normal {
    protected ImageView icon;

    public VH_SettingsHeader(View view) {
        super(view);
        try {
            icon = (ImageView) view.findViewById(R.id.settingHeader_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindViewHolder(IMenuItem item) {
        super.bindViewHolder(item);

        //Load the icon, tinted with the first extra colour when one is set
        try {
            // Both arrays need at least one entry; otherwise no image is loaded and the icon keeps
            // whatever it showed before.
            if (item.getExtraColors() != null && item.getExtraColors().length > 0 && item.getMeta() != null && item.getMeta().length > 0) {
                int colorOverlay = item.getExtraColors()[0];
                String url = item.getMeta()[0];
                icon.setTag(url);
                // An extra colour of 0 means no tint, so the plain loadImage overload is used.
                if (colorOverlay != 0) {
                    mMetaHelper.getImageHelper().loadImage(icon, url, colorOverlay);
                } else {
                    mMetaHelper.getImageHelper().loadImage(icon, url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
