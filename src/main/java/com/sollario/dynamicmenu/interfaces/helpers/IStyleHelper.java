package com.sollario.dynamicmenu.interfaces.helpers;

import android.widget.ImageView;

public interface IStyleHelper {
    /**
     * Sets a "drawable://" resource on the view, tinted with the colour.
     */
    void applyResourceWithTint(ImageView imageView, String resource, int tint);
}
