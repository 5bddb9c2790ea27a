/*
 * Rebuilds the header row from the config held by MustacheApplication each time loadHeader is
 * called. Night mode replaces the configured background with black and the tints with white. A
 * listener set before loadHeader supplies the title text and a click listener for each item type,
 * and is told of each created view and finally of the whole item list. Views built while there is
 * no listener get no click handlers.
 */
package com.sollario.mustachetest.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.object.config.AppConfig_Header;
import com.sollario.mustachetest.object.config.AppConfig_HeaderItem;

/**
 * The header of a screen, built from the config's header of its type (else the Default one):
 * its colour and height and a button for each item, left to right, each image from the config's
 * assets or a drawable://name; an item of type "title" shows the screen's title. What a button
 * does comes from mListener; the header's children stand in the order of its items.
 */
public class HeaderView extends LinearLayout {
    public Listeners.Listener_Header mListener;

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadHeader(String type, Activity activity) {
        MustacheApplication application = MustacheApplication.getInstance();
        // A type not in the config falls back to the "Default" header.
        AppConfig_Header header = application.mAppConfigRoot.mHeaders.get(type);
        if (header == null) {
            header = application.mAppConfigRoot.mHeaders.get("Default");
        }
        // Old views are removed first so that repeated calls don't stack buttons.
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(application.mIsNightMode ? 0xFF000000 : header.mBackgroundColour);
        // The config height is in dp: 50 dp on a screen of density 2.0 gives 100 px, which also
        // sizes each square button.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, header.mHeight, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout params are null before the view has a parent; in that case the height is left to
        // the layout.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
        String assets = application.mCacheDir + "/config/assets/";
        for (AppConfig_HeaderItem item : header.mItems) {
            View view;
            if ("title".equalsIgnoreCase(item.mType)) {
                TextView title = new TextView(activity);
                title.setText(mListener != null ? mListener.getTitle() : null);
                title.setTextColor(application.mIsNightMode ? 0xFFFFFFFF : item.mTint);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                title.setGravity(Gravity.CENTER);
                view = title;
                // Zero width with weight 1 lets the title fill whatever space the square buttons
                // leave.
                addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            } else {
                ImageView image = new ImageView(activity);
                // A fifth of the height on each side: a 100 px header gets 20 px of padding,
                // leaving a 60 px image.
                image.setPadding(height / 5, height / 5, height / 5, height / 5);
                int tint = application.mIsNightMode ? 0xFFFFFFFF : item.mTint;
                if (!TextUtils.isEmpty(item.mImage) && item.mImage.startsWith("drawable://")) {
                    application.getMixedStyleHandler().applyResourceWithTint(image, item.mImage, tint);
                } else if (!TextUtils.isEmpty(item.mImage)) {
                    // The full asset path is stored as the view's tag and passed to the image
                    // loader with the tint.
                    image.setTag(assets + item.mImage);
                    MustacheApplication.mImageHandler.loadBitmap(assets + item.mImage, image, tint);
                }
                view = image;
                addView(view, new LayoutParams(height, height));
            }
            // Without a listener the buttons have no click handlers, and nobody is told about
            // them.
            if (mListener != null) {
                view.setOnClickListener(mListener.getHeaderItemListener(item.mType));
                mListener.headerItemCreated(view, item);
            }
        }
        if (mListener != null) {
            mListener.headerContentChanged(this, header.mItems);
        }
    }
}
