/*
 * Builds a SwipeRefreshLayout holding a RecyclerView in code, and forwards the usual setup calls
 * to the inner list. Its own scroll listener hands events on to one outside listener, then after
 * each scroll checks whether the last item is visible. If it is, the more listener is called once,
 * and the latch stays set until hideMoreProgress() or setOnMoreListener() clears it.
 * Pull-to-refresh stays off until a refresh listener is set.
 */
package com.raldenex.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A RecyclerView inside a pull-to-refresh layout that asks for more when the last row shows.
 */
public class SuperRecyclerView extends FrameLayout {

    /** Called when the list is scrolled to its end. */
    public interface OnMoreListener {
        /**
         * Called with the current item count, itemsBeforeMore as 1 and the last visible position.
         */
        void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private OnMoreListener moreListener;
    /**
     * A single slot, so setOnScrollListener replaces the earlier listener instead of adding one.
     */
    private RecyclerView.OnScrollListener externalScrollListener;
    private boolean loadingMore;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        // Off at first, so pulling does nothing until setRefreshListener gives a listener.
        refreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (externalScrollListener != null) externalScrollListener.onScrollStateChanged(rv, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (externalScrollListener != null) externalScrollListener.onScrolled(rv, dx, dy);
                // Also runs after layouts, since RecyclerView reports a (0, 0) scroll when the
                // visible range changes.
                checkMore();
            }
        });
    }

    private void checkMore() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are checked; any
        // other layout manager never asks for more.
        if (moreListener == null || loadingMore || adapter == null || !(lm instanceof LinearLayoutManager)) return;
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        int total = adapter.getItemCount();
        // Example: with 20 items and position 19 visible it asks once; an empty list, or a last
        // position of -1 when nothing is laid out, never asks.
        if (total > 0 && last >= total - 1) {
            // Set before the call, so scrolls while the page loads don't ask again.
            loadingMore = true;
            moreListener.onMoreAsked(total, 1, last);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        externalScrollListener = listener;
    }

    /** null turns pull-to-refresh off. */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
        refreshLayout.setEnabled(listener != null);
    }

    /** null turns loading more off. */
    public void setOnMoreListener(OnMoreListener listener) {
        moreListener = listener;
        // Also clears the latch, so setting the listener again lets the end of the list ask again.
        loadingMore = false;
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /** The asked-for page has come (or failed): the end of the list may ask again. */
    public void hideMoreProgress() {
        loadingMore = false;
    }
}
