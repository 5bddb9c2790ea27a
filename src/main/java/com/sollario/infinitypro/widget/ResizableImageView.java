/*
 * Falls back to ImageView's own measuring whenever there is no drawable or the drawable reports no
 * positive intrinsic width.
 */
package com.sollario.infinitypro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Scales its height to keep the drawable's aspect ratio at the measured width.
 */
@SuppressWarnings("unused")
public class ResizableImageView extends ImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Takes the width spec's size whatever its mode; the height spec is ignored on this
            // path.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int diw = drawable.getIntrinsicWidth();
            // Drawables with no intrinsic size report -1, so this check also prevents division by
            // zero.
            if (diw > 0) {
                // Example: width 300 with a 200 by 100 drawable gives 300 * 100 / 200 = 150;
                // integer division truncates any fraction.
                int height = width * drawable.getIntrinsicHeight() / diw;
                setMeasuredDimension(width, height);
            } else
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
