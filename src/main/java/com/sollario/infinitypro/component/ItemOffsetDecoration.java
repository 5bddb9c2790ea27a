/*
 * Adds spacing around RecyclerView items for grid, staggered grid and linear layout managers. For
 * both grid types, getGridItemOffsets splits the horizontal spacing by column so that every gap is
 * equal. includeEdge chooses whether the outer edges also get spacing.
 */
package com.sollario.infinitypro.component;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpacing = 0;
    private int mVerticalSpacing = 0;
    private boolean mIncludeEdge = false;
    /**
     * When set, positions after 0 are shifted down by one before the column is computed, so item 0
     * is left out of the column arithmetic.
     */
    private boolean mMultiSpanItems = false;

    public ItemOffsetDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        mIncludeEdge = includeEdge;
    }

    public ItemOffsetDecoration(int horizontalSpacing,int verticalSpacing,boolean includeEdge,boolean multipsanitems)
    {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        mIncludeEdge = includeEdge;
        mMultiSpanItems = multipsanitems;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        try {
            int position = parent.getChildAdapterPosition(view);

            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

                // Example: spanCount 3 with multi-span items on, position 4 becomes 3, which gives
                // column 0.
                int column = position % spanCount;
                if (mMultiSpanItems && position > 0) {
                    position--;
                    column = position % spanCount;
                }
                getGridItemOffsets(outRect, position, column, spanCount);
            } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                // A staggered grid uses the span the item was actually placed in, since position
                // does not determine its column.
                int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                getGridItemOffsets(outRect, position, column, spanCount);
            } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                outRect.left = mHorizontalSpacing;
                outRect.right = mHorizontalSpacing;
                // With edges, the first item gets top spacing and every item gets bottom spacing.
                // Without edges, only items after the first get top spacing.
                if (mIncludeEdge) {
                    if (position == 0) {
                        outRect.top = mVerticalSpacing;
                    }
                    outRect.bottom = mVerticalSpacing;
                } else {
                    if (position > 0) {
                        outRect.top = mVerticalSpacing;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getGridItemOffsets(Rect outRect,int position,int column,int spanCount)
    {
        try {
            if (mIncludeEdge) {
                // Example: spacing 30 and spanCount 3 give left/right offsets of 30/10, 20/20 and
                // 10/30 for columns 0 to 2. Adjacent gaps are 10 + 20 = 30, and the outer edges
                // are 30.
                outRect.left = mHorizontalSpacing * (spanCount - column) / spanCount;
                outRect.right = mHorizontalSpacing * (column + 1) / spanCount;

                // Top spacing is given only to the first row. Every row gets bottom spacing.
                if (position < spanCount) {
                    outRect.top = mVerticalSpacing;
                }
                outRect.bottom = mVerticalSpacing;
            } else {
                // Example: spacing 30 and spanCount 3 give left/right offsets of 0/20, 10/10 and
                // 20/0. The gaps are 30 and the outer edges are 0.
                outRect.left = mHorizontalSpacing * column / spanCount;
                outRect.right = mHorizontalSpacing * (spanCount - 1 - column) / spanCount;
                if (position >= spanCount) {
                    outRect.top = mVerticalSpacing;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
