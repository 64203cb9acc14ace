/*
 * Adds a gap between the two columns of a grid, choosing the side from each item's layout
 * position.
 */
package com.milelio.xapp.live.home.viewholder;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 双列间距
 */
public class DoubleGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int column;
    private final int space;

    public DoubleGridSpacingItemDecoration(int column, int space) {
        this.column = column;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Even positions are treated as left-column items and get right padding, and odd positions
        // as right-column items with left padding. For example, positions 0 and 1 end up 2 × space
        // apart.
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.right = space;
        } else {
            outRect.left = space;
        }
    }

}
