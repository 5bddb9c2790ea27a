/*
 * Compound view that inflates the tab_view layout into itself and exposes its text and image views
 * as public fields for callers to fill in.
 */
package com.sollario.readersdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.readersdk.R;

public class ReaderActionView extends RelativeLayout {

    public TextView mMenuItemText;
    public ImageView mMenuItemIcon;

    public ReaderActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ReaderActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReaderActionView(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context){
        // Unlike PageNavigation, nothing is inflated in the layout editor, so the preview is empty
        // and both fields stay null.
        if(!isInEditMode()){
            LayoutInflater.from(context).inflate(R.layout.tab_view, this, true);
            mMenuItemText = (TextView) findViewById(R.id.tabText);
            mMenuItemIcon = (ImageView) findViewById(R.id.tabImage);
        }
    }
}
