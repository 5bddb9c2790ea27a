/*
 * Compound view that inflates a page-navigation layout into itself. It exposes the layout's start,
 * end, left and right buttons and its page-number text as public fields for callers to wire up.
 * Every constructor runs init, so the fields are filled however the view is created.
 */
package com.sollario.readersdk.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.readersdk.R;

public class PageNavigation extends RelativeLayout {

    public ImageButton startButton;
    public ImageButton endButton;
    public ImageButton leftButton;
    public ImageButton rightButton;
    public TextView pageNumber;

    public PageNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PageNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageNavigation(Context context) {
        super(context);
        init(context);
    }

    /**
     * defStyleRes is accepted but not passed on; the three-argument superclass constructor is
     * used.
     */
    @SuppressLint("NewApi")
    public PageNavigation(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context){
        try{
            LayoutInflater.from(context).inflate(getLayout(),this, true);
            // In the layout editor the layout is still inflated for preview, but the lookups are
            // skipped and the fields stay null.
            if(!isInEditMode()){
                startButton = (ImageButton) findViewById(R.id.pageNavigation_start);
                endButton = (ImageButton) findViewById(R.id.pageNavigation_end);
                leftButton = (ImageButton) findViewById(R.id.pageNavigation_left);
                rightButton = (ImageButton) findViewById(R.id.pageNavigation_right);
                pageNumber = (TextView) findViewById(R.id.pageNavigation_pageNumber);
            }
        } catch (Exception ex){ ex.printStackTrace(); }
    }

    /**
     * Subclasses can override this to inflate another layout; it needs the same pageNavigation
     * ids, or the matching fields stay null.
     */
    protected int getLayout(){
        return R.layout.widget_pagenavigation;
    }
}
