/*
 * Binds text rows: after the shared styling it sets the title's alignment, font colour, size,
 * typeface and translated text, then tags the row view with the item. Values missing from the item
 * fall back to black text at 14 sp. Recycling restores those defaults and clears the text.
 */
package com.sollario.dynamicmenu.adapters.viewholders;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.dynamicmenu.R;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

import java.util.Locale;

public class VH_Normal extends VH_Base {
    public int DEFAULT_TEXT_COLOUR = Color.BLACK;
    public int DEFAULT_TEXT_SIZE = 14;
    protected TextView mTitle;
    protected View mDivider;

    public VH_Normal(View view) {
        super(view);
        try {
            mTitle = (TextView) view.findViewById(R.id.card_title);
            mDivider = view.findViewById(R.id.navigation_menu_divider);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindViewHolder(IMenuItem item) {
        super.bindViewHolder(item);

        try {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitle.getLayoutParams();
            boolean isCentered = false;

            String[] meta = item.getMeta();
            // The third meta entry, index 2, selects centring; shorter meta arrays mean
            // left-aligned.
            if (meta != null && meta.length > 2 && "center".equalsIgnoreCase(meta[2])) {
                isCentered = true;
            }

            if (!TextUtils.isEmpty(item.getAction())) {
                //Epaper titles are centred across the full width when the meta asks for it
                if (item.getAction().equals("epaper") && isCentered) {
                    mTitle.setGravity(Gravity.CENTER);
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                } else {
                    mTitle.setGravity(Gravity.LEFT);
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                }

                mTitle.setLayoutParams(layoutParams);
            }

            if (item.getFont() != null) {
                if(item.getFont().getColor() != 0){
                    mTitle.setTextColor(item.getFont().getColor());
                } else{
                    mTitle.setTextColor(DEFAULT_TEXT_COLOUR);
                }

                if (item.getFont().getSize() > 0){
                    // setTextSize(float) takes sp, so a font size of 16 gives 16 sp; 0 or less
                    // falls back to 14 sp.
                    mTitle.setTextSize(item.getFont().getSize());
                } else{
                    mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
                }

                // With no font name the current typeface is kept.
                if (mMetaHelper != null && !TextUtils.isEmpty(item.getFont().getName())) {
                    mTitle.setTypeface(mMetaHelper.getFontHelper().getTypeFace(item.getFont().getName()));
                }
            } else{
                // Without a font only the colour is reset; size and typeface keep what the view
                // already has.
                mTitle.setTextColor(DEFAULT_TEXT_COLOUR);
            }

            // An empty text leaves the title unchanged, which after a recycle means blank.
            if (!TextUtils.isEmpty(item.getText())) {
                //Uppercase if we need to
                if(item.getType().equalsIgnoreCase("readerMenuHeader")){
                    // Upper-casing happens before translation, so the translation lookup receives
                    // the upper-case text.
                    mTitle.setText(mMetaHelper.getTranslationHelper().getTranslatedString(item.getText().toUpperCase(Locale.US)));
                } else {
                    mTitle.setText(mMetaHelper.getTranslationHelper().getTranslatedString(item.getText()));
                }
            }

            itemView.setBackgroundColor(item.getBackgroundColor());
            itemView.setTag(R.id.tag_navigationMenu_tab, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try{
            // Gravity, width and typeface are not reset here; the next bind sets them only when
            // its item asks for them.
            mTitle.setText(null);
            mTitle.setTextColor(DEFAULT_TEXT_COLOUR);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
