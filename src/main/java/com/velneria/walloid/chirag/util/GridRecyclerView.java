package com.velneria.walloid.chirag.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that gives each child a row and column, so a GridLayoutAnimationController can
 * stagger a layout animation across the grid.
 */
public class GridRecyclerView extends RecyclerView {
    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            // If there are no animation parameters, create new ones and attach them to the LayoutParams.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            // This column count is the divisor below, so a value of zero would make the division
            // throw.
            int columnsCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columnsCount;
            // A part-filled last row counts too: 10 children in 3 columns gives 4 rows.
            animationParams.rowsCount = (count + columnsCount - 1) / columnsCount;

            // Positions are counted back from the last child, which always lands in the last
            // column of the last row. With count 10, 3 columns and index 9, the inverted index is
            // 0, the column is 2 and the row is 3.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columnsCount - 1 - (invertedIndex % columnsCount);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columnsCount;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Any other manager, null included, is rejected, so the cast in
        // attachLayoutAnimationParameters always holds.
        if (!(layout instanceof GridLayoutManager))
            throw new ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.");
        super.setLayoutManager(layout);
    }
}
