/*
 * Shows the drawable through a matrix that fitImage resets to fit and centre the image whenever
 * the drawable or the view size changes, and that pinch and drag gestures then change in place.
 * mZoom holds the zoom relative to that fitted scale, so the matrix and mZoom must always change
 * together. Each touch event goes to the scale detector first. A move pans the image only when it
 * is zoomed in and no pinch is running, and it shifts by the distance from the previous event.
 */
package com.sollario.mustachetest.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose image zooms with a pinch (from its fitted size up to MAX_ZOOM times) and,
 * zoomed, moves with a drag; its listener hears when it is given an image.
 */
public class TouchImageView extends AppCompatImageView {

    public interface ImageSetListener {
        void imageChanged();
    }

    /**
     * The limit is relative to the fitted scale, not to the image's own pixel size.
     */
    public static final float MAX_ZOOM = 4f;

    protected ImageSetListener mImageSetListener;
    protected ScaleGestureDetector mScaleDetector;
    protected final Matrix mMatrix = new Matrix();
    /**
     * A value of 1 means the image is exactly fitted; onScale clamps it to the range 1 to
     * MAX_ZOOM.
     */
    protected float mZoom = 1f;
    protected float mLastX, mLastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, mZoom 3.5 with a gesture factor of 1.5 gives 5.25, which is clamped
                // to 4. The matrix is then post-scaled by only the change, 4 / 3.5 ≈ 1.14, about
                // the pinch focus.
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                mMatrix.postScale(zoom / mZoom, zoom / mZoom, detector.getFocusX(), detector.getFocusY());
                mZoom = zoom;
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setOnImageChangedListener(ImageSetListener listener) {
        mImageSetListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The image is fitted before the listener runs, so the listener sees the fitted matrix and
        // mZoom back at 1.
        fitImage();
        if (mImageSetListener != null) {
            mImageSetListener.imageChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** The whole image, centred in the view. */
    protected void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0 and there is nothing to fit to; onSizeChanged calls this
        // again once the view has a size.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        // For a 1000×500 image in a 400×400 view, scale = min(0.4, 0.8) = 0.4, giving 400×200. The
        // next line then translates it by (0, 100) to centre it.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2, (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        mZoom = 1f;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mZoom > 1f && !mScaleDetector.isInProgress()) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            setImageMatrix(mMatrix);
        }
        // The last position is stored on every event, including the first touch-down. This makes
        // the first move measure from where the finger landed, not from where the previous gesture
        // ended.
        mLastX = event.getX();
        mLastY = event.getY();
        // Returning true claims the whole gesture, so the later move events keep arriving here.
        return true;
    }
}
