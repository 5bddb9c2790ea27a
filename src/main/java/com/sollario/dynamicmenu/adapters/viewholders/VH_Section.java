/*
 * Binds section rows: after the normal text binding it re-applies the font, sets a full-width row
 * height from the item, and colours and positions the colour block beside the title. Items of this
 * type must also implement ISection. Otherwise the cast throws and everything after it is skipped,
 * leaving only the normal binding.
 */
package com.sollario.dynamicmenu.adapters.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.dynamicmenu.R;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.dynamicmenu.interfaces.objects.ISection;

public class VH_Section extends VH_Normal {
    protected View mColorBlock;

    public VH_Section(View view) {
        super(view);
        try{
            mTitle = (TextView)view.findViewById(R.id.card_title);
            mColorBlock = view.findViewById(R.id.card_colourBlock);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindViewHolder(IMenuItem item) {
        super.bindViewHolder(item);

        try {
            ISection section;

            section = (ISection) item;

            if(item.getFont() != null) {
                // The font's colour and size are applied as given, overriding the black and 14 sp
                // defaults that VH_Normal uses for 0.
                mTitle.setTextColor(item.getFont().getColor());
                mTitle.setTextSize(item.getFont().getSize());
                if(mMetaHelper != null && !TextUtils.isEmpty(item.getFont().getName()))
                    mTitle.setTypeface(mMetaHelper.getFontHelper().getTypeFace(item.getFont().getName()));
            }

            if(!TextUtils.isEmpty(item.getText()))
                mTitle.setText(mMetaHelper.getTranslationHelper().getTranslatedString(item.getText()));

            // As in VH_Article, the height is dp times density with no 40 dp fallback.
            RecyclerView.LayoutParams layoutParams =  new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Math.round(item.getHeight() * mScreenDensity));
            itemView.setLayoutParams(layoutParams);
            mColorBlock.setBackgroundColor(section.getSectionColor());

            if(item.getFill() != null){
                LinearLayout.LayoutParams colorLayout = (LinearLayout.LayoutParams)mColorBlock.getLayoutParams();

                // One strip padding sets the left, top and bottom margins of the block, e.g. 4 dp
                // at density 3.0 gives 12 px each.
                int padding = Math.round(item.getFill().getSectionStripPaddingLeft() * mScreenDensity);
                colorLayout.leftMargin = padding;
                colorLayout.topMargin = padding;
                colorLayout.bottomMargin = padding;

                if(item.getFill().getWidth() > 0) {
                    colorLayout.width = Math.round(item.getFill().getWidth() * mScreenDensity);
                } else{
                    // A width of 0 or less collapses the block to 0 px wide.
                    colorLayout.width = 0;
                }

                LinearLayout.LayoutParams marginLayoutParams = (LinearLayout.LayoutParams)mTitle.getLayoutParams();
                // The title's left margin comes from its own dp value, separate from the strip
                // padding.
                marginLayoutParams.leftMargin = Math.round(item.getFill().getMenuTextPaddingLeft() * mScreenDensity);

            }

            itemView.setTag(R.id.tag_navigationMenu_tab,item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
