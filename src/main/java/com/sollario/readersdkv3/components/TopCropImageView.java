package com.sollario.readersdkv3.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for ScaleType.MATRIX that scales its image to cover the view and keeps the image's
 * top edge, so what does not fit is cut off at the bottom or the right.
 */
public class TopCropImageView extends ImageView {

	public TopCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs on every layout, including the one that follows a new image of another size.
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		Drawable drawable = getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			// The larger of the two ratios covers both sides. A 100x200 image in a 50x50 view
			// gives 0.5, showing its top 100 pixels.
			float scale = Math.max((float) (r - l) / drawable.getIntrinsicWidth(), (float) (b - t) / drawable.getIntrinsicHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			setImageMatrix(matrix);
		}
		return super.setFrame(l, t, r, b);
	}
}
