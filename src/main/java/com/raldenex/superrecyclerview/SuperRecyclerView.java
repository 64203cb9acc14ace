package com.raldenex.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A RecyclerView inside a pull-to-refresh layout that asks for more when scrolled near its end. */
public class SuperRecyclerView extends FrameLayout {
    public interface OnMoreListener {
        void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
    }

    private final SwipeRefreshLayout refresh;
    private final RecyclerView recycler;
    private OnMoreListener moreListener;
    private boolean loadingMore;

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh = new SwipeRefreshLayout(context);
        recycler = new RecyclerView(context);
        refresh.addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refresh.setEnabled(false);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if (moreListener == null || loadingMore || lm == null || lm.getChildCount() == 0) {
                    return;
                }
                int last = rv.getChildAdapterPosition(lm.getChildAt(lm.getChildCount() - 1));
                int total = lm.getItemCount();
                if (dy > 0 && last >= total - 1) {
                    loadingMore = true;
                    moreListener.onMoreAsked(total, 1, last);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recycler.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recycler.addItemDecoration(decoration);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        recycler.addOnScrollListener(listener);
    }

    /** null stops asking for more. */
    public void setOnMoreListener(OnMoreListener listener) {
        moreListener = listener;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refresh.setOnRefreshListener(listener);
        refresh.setEnabled(listener != null);
    }

    public void setRefreshing(boolean refreshing) {
        refresh.setRefreshing(refreshing);
    }

    public void hideMoreProgress() {
        loadingMore = false;
    }
}
