/*
 * Pairs a vertical LinearLayoutManager with a PagerSnapHelper so each fling settles on one item,
 * and reports page events to an OnViewPagerListener. The helper and a child attach listener are
 * hooked up when this manager is attached to its RecyclerView and removed on detach. When
 * scrolling stops, the position of the snapped view is compared with lastPosition, and
 * onPageSelected fires only when it changes. onInitComplete fires once, when the first child
 * appears, and onPageRelease fires for every child that detaches.
 */
package com.milelio.xapp.post.video.view.viewpagerlayoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that pages one item at a time and tells its listener which page is selected.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    /**
     * Adapter position of the page last reported. It stays -1 until the first child attaches.
     */
    private int lastPosition = -1;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Fires only when a listener is set, exactly one child is attached and no page has
            // been recorded, so the first page counts as current without any scroll.
            if (onViewPagerListener != null && getChildCount() == 1 && lastPosition == -1) {
                lastPosition = getPosition(view);
                onViewPagerListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (onViewPagerListener != null) {
                int position = getPosition(view);
                // The flag is true when the released page lies after the current one: with
                // lastPosition 4, a detached 5 gives true and a detached 3 gives false.
                onViewPagerListener.onPageRelease(position > lastPosition, position);
            }
        }
    };

    public ViewPagerLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        pagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
        pagerSnapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && onViewPagerListener != null) {
            View snapView = pagerSnapHelper.findSnapView(this);
            // With no view to snap to there is no page to report.
            if (snapView == null) return;
            int position = getPosition(snapView);
            if (position != lastPosition) {
                lastPosition = position;
                // The second argument marks the final item: with 10 items, position 9 gives true.
                onViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        onViewPagerListener = listener;
    }
}
