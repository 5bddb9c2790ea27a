/*
 * Binds the search row: it sizes the icon and sets the placeholder from the item's settings, tints
 * the icon to contrast with the row background, and styles the query text from the item's font.
 * The row keeps its layout height because applyHeight does nothing here.
 */
package com.sollario.dynamicmenu.adapters.viewholders;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.dynamicmenu.R;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

public class VH_Search extends VH_Base {
    protected TextView mSearchQuery;
    protected ImageView mIcon;

    public VH_Search(View view) {
        super(view);
        try {
            mSearchQuery = (TextView) view.findViewById(R.id.card_search_entry);
            mIcon = (ImageView) view.findViewById(R.id.card_search_icon);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindViewHolder(IMenuItem item) {
        super.bindViewHolder(item);

        try {
            if(item.getSetting() != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
                // Icon size is in dp times density, e.g. 24 dp at density 3.0 gives 72 px.
                layoutParams.width = Math.round(item.getSetting().getIconWidth() * mScreenDensity);
                layoutParams.height = Math.round(item.getSetting().getIconHeight() * mScreenDensity);
                mIcon.setLayoutParams(layoutParams);
                mSearchQuery.setHint(item.getSetting().getPlaceHolder());
            }

            // The old filter is cleared first, so the tint always comes from the current item's
            // background colour, inverted by the colour helper.
            mIcon.getDrawable().clearColorFilter();

            mIcon.getDrawable().setColorFilter(mMetaHelper.getColorHelper().getInvertedColor(item.getBackgroundColor()), PorterDuff.Mode.SRC_ATOP);

            if(item.getFont() != null) {
                mSearchQuery.setTextColor(item.getFont().getColor());
                // The font size is rounded to a whole sp value before it is applied.
                mSearchQuery.setTextSize(Math.round(item.getFont().getSize()));
                mSearchQuery.setTypeface(mMetaHelper.getFontHelper().getTypeFace(item.getFont().getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void applyHeight(IMenuItem item) {
        //Do nothing, the height from the layout is kept
    }
}
