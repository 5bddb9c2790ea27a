/*
 * Restyles an inherited edition item once its views exist: the name and position labels take the
 * mixed style handler's label colour and the app's typeface.
 */
package com.sollario.mustachetest.fragment.content.editions;

import android.os.Bundle;
import android.widget.TextView;

import com.sollario.infinitypro.fragment.content.edition.phone.singlepublication.Fragment_Edition_SinglePublicationItem;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;

/**
 * One edition of the single-publication pager, its name and place in the app's label colour and
 * typeface.
 */
public class Fragment_MixedEdition_SinglePublicationItem extends Fragment_Edition_SinglePublicationItem {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first so the inherited setup is done before the labels are restyled.
        super.onActivityCreated(savedInstanceState);
        MustacheApplication mustache = MustacheApplication.getInstance();
        // Both ids must be in the item's layout; if either is missing, findViewById gives null and
        // setTextColor throws.
        for (int id : new int[]{R.id.grid_item_tv, R.id.editionItem_position}) {
            TextView text = rootView.findViewById(id);
            text.setTextColor(mustache.getMixedStyleHandler().getLabelColour());
            text.setTypeface(mustache.getMixedStyleHandler().mAppTypeface);
        }
    }
}
