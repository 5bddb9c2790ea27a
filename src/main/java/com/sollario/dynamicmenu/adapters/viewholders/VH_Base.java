/*
 * Base for every menu row holder: it keeps the screen density, the layout's original background
 * and the MetaHelper, and binds the styling all rows share. bindViewHolder runs height, background
 * colour, border and click listener in that order, and each step has its own try block so one
 * failure does not skip the rest. Subclasses call super.bindViewHolder first, then bind their own
 * views, and may replace a single step such as applyHeight.
 */
package com.sollario.dynamicmenu.adapters.viewholders;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.dynamicmenu.MenuSingleton;
import com.sollario.dynamicmenu.helpers.MetaHelper;
import com.sollario.dynamicmenu.interfaces.config.IMenuBorder;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

public abstract class VH_Base extends RecyclerView.ViewHolder {

    /**
     * Row height in dp, used when the item gives none and on recycle.
     */
    public int DEFAULT_HEIGHT = 40;
    protected MetaHelper mMetaHelper;
    protected float mScreenDensity;
    protected Drawable mDefaultBackground;

    public VH_Base(View itemView) {
        super(itemView);
        // Captured before any bind changes the background, so applyBorder can still layer the
        // border over the layout's own background on reused rows.
        mDefaultBackground = itemView.getBackground();
        try {
            mScreenDensity = MenuSingleton.getInstance().getScreenDensity(itemView.getContext());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addMetaHelper(MetaHelper metaHelper){
        mMetaHelper = metaHelper;
    }

    public void bindViewHolder(IMenuItem item) {
        try {
            applyHeight(item);
            applyBackground(item);
            applyBorder(item);
            applyClickListener(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void applyHeight(IMenuItem item){
        try {
            // Heights are in dp, and 0 or less means unset. E.g. 48 dp at density 2.5 gives
            // Math.round(120.0) = 120 px, while an unset height gives 40 dp = 100 px.
            updateViewHeight(item.getHeight() > 0 ? item.getHeight() : DEFAULT_HEIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateViewHeight(int height) {
        // Edits the params the view already has, which must be RecyclerView.LayoutParams;
        // setLayoutParams is called again so the change triggers a new layout.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.height = Math.round(height * mScreenDensity);
        itemView.setLayoutParams(layoutParams);
    }

    protected void applyBackground(IMenuItem item){
        try {
            // 0 counts as "no colour", so the layout's background stays when the item sets none.
            if(item.getBackgroundColor() != 0) {
                itemView.setBackgroundColor(item.getBackgroundColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void applyBorder(IMenuItem item){
        try {
            if (item.getSetting() != null && item.getSetting().getBorder() != null) {
                // The background colour is the bottom layer (or the layout's background when the
                // colour is unset) and the stroke is drawn over it.
                Drawable bottom = item.getBackgroundColor() != 0 || mDefaultBackground == null
                        ? new ColorDrawable(item.getBackgroundColor()) : mDefaultBackground;
                // The layered drawable replaces the plain colour that applyBackground set. When
                // there is neither a colour nor a layout background, the bottom layer is a
                // transparent ColorDrawable(0).
                Drawable border = getBorder(item.getSetting().getBorder(), bottom);

                // setBackground exists from API 16; older devices use setBackgroundDrawable.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    itemView.setBackground(border);
                } else{
                    itemView.setBackgroundDrawable(border);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void applyClickListener(IMenuItem itemToBind){
        try {
            // A new listener is set on each bind, so a click always acts on the item bound last.
            // mMetaHelper is read at click time, so addMetaHelper must have run before the first
            // click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mMetaHelper.getActionHelper().performMenuItemAction(itemToBind, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recycleViewHolder() {
        try {
            updateViewHeight(DEFAULT_HEIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Drawable getBorder(IMenuBorder border, Drawable currentDrawable) {
        try {
            ShapeDrawable shapedrawable = new ShapeDrawable();
            shapedrawable.setShape(new RectShape());
            shapedrawable.getPaint().setColor(border.getColor());
            shapedrawable.getPaint().setStrokeWidth(Math.round(border.getSize() * mScreenDensity));
            shapedrawable.getPaint().setStyle(Paint.Style.STROKE);
            // The stroke-only rectangle is the top layer, so it is drawn over the background.
            Drawable[] list = {currentDrawable, shapedrawable};
            return new LayerDrawable(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
