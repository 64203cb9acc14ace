/*
 * Reserves a strip of size pixels after each row: below it in a vertical list, to its right
 * otherwise. onDraw fills that same strip with the paint colour for each attached child.
 */
package com.milelio.xapp.post.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A thin grey line between the rows of a list (orientation 1: vertical). */
public class PostDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int orientation;

    public PostDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Half the display density, rounded, with a minimum of 1. Density 3 gives 2 pixels (1.5
        // rounds up), and densities 1 and 2 give 1.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than RecyclerView.VERTICAL is treated as horizontal, both here and
        // in onDraw.
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, size);
        else outRect.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                // The strip starts at the child's bottom edge and has the same size as the offset
                // from getItemOffsets, so it lands exactly in the reserved gap.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
