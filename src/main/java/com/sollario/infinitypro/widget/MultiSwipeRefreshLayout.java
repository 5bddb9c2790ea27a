package com.sollario.infinitypro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull to refresh layout whose content is one of several children (set by id): a pull starts a
 * refresh only while the first of them that shows can scroll no further up.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    protected int[] mSwipeableChildren;

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeableChildren(int... ids) {
        mSwipeableChildren = ids;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mSwipeableChildren != null) {
            for (int id : mSwipeableChildren) {
                View child = findViewById(id);
                if (child != null && child.isShown()) {
                    return child.canScrollVertically(-1);
                }
            }
        }
        return super.canChildScrollUp();
    }
}
