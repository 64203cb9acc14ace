/*
 * Gives every item of a single-column list the same horizontal gap. The left and right offsets are
 * both set to space whatever the position, and top and bottom are left untouched.
 */
package com.milelio.xapp.live.home.viewholder;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 单列间距
 */
public class SingleGridSpacingItemDecoration extends RecyclerView.ItemDecoration {


    private final int column;
    private final int space;

    public SingleGridSpacingItemDecoration(int column, int space) {
        this.column = column;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        outRect.left = space;
        outRect.right = space;
    }

}
