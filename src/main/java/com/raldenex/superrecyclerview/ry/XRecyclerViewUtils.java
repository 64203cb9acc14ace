package com.raldenex.superrecyclerview.ry;

import androidx.recyclerview.widget.RecyclerView;

import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.superrecyclerview.SuperRecyclerView;

import java.util.List;

/**
 * Paging of a SuperRecyclerView: call() refreshes (page 1); scrolling to the foot, or onMoreAsked,
 * asks for the next page while more is open; getPage() is the number of pages shown (the
 * refresh counts as one) until that call returns. A list given after a
 * refresh replaces the rows, one given after a more is added; null ends paging.
 */
public class XRecyclerViewUtils {

    public interface CallBack {
        void onRefresh(int page);

        void onLoadMore(int page);
    }

    private final SuperRecyclerView superRecyclerView;
    private final WrapperRcAdapter adapter;
    private final CallBack callBack;
    private boolean refreshOpen = true;
    private boolean moreOpen = true;
    private boolean loadingMore;
    private int page;
    private int moreThreshold = 1;

    public XRecyclerViewUtils(SuperRecyclerView superRecyclerView, WrapperRcAdapter adapter, CallBack callBack) {
        this.superRecyclerView = superRecyclerView;
        this.adapter = adapter;
        this.callBack = callBack;
        superRecyclerView.setAdapter(adapter);
        superRecyclerView.setOnMoreHiddenListener(() -> loadingMore = false);
        superRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    onMoreAsked(adapter.getItemCount(), moreThreshold, 0);
                }
            }
        });
    }

    public XRecyclerViewUtils closeRefresh() {
        refreshOpen = false;
        return this;
    }

    public XRecyclerViewUtils closeMore() {
        moreOpen = false;
        return this;
    }

    /** Opens load-more; it is asked for when the list is within threshold rows of its foot. */
    public XRecyclerViewUtils showMore(int threshold) {
        moreOpen = true;
        moreThreshold = threshold;
        return this;
    }

    /** Starts a refresh, as a pull does: on the next pass of the main loop. */
    public XRecyclerViewUtils call() {
        if (refreshOpen) {
            superRecyclerView.post(() -> {
                page = 1;
                loadingMore = false;
                callBack.onRefresh(page);
            });
        }
        return this;
    }

    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        if (!moreOpen || loadingMore) {
            return;
        }
        loadingMore = true;
        superRecyclerView.showMoreProgress();
        callBack.onLoadMore(page);
        page++;
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(List list) {
        if (list == null) {
            moreOpen = false;
        } else if (loadingMore) {
            adapter.addAll(list);
        } else {
            page = 1;
            adapter.set(list);
        }
        superRecyclerView.hideMoreProgress();
    }

    public int getPage() {
        return page;
    }
}
