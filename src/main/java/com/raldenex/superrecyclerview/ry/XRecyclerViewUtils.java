package com.raldenex.superrecyclerview.ry;

import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pages a list into a SuperRecyclerView: page 0 on call() and on refresh, the next page when more is
 * asked; page 0's items replace the adapter's, later pages are appended.
 */
public class XRecyclerViewUtils<T> implements SuperRecyclerView.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
    public interface CallBack {
        void onRefresh(int page);

        void onLoadMore(int page);
    }

    private final SuperRecyclerView superRy;
    private final WrapperRcAdapter<T> adapter;
    private final CallBack callBack;
    private int page = 0;
    private int pageSize = 0;
    private boolean more = false;

    public XRecyclerViewUtils(SuperRecyclerView superRy, WrapperRcAdapter<T> adapter, CallBack callBack) {
        this.superRy = superRy;
        this.adapter = adapter;
        this.callBack = callBack;
        superRy.setAdapter(adapter);
        superRy.setRefreshListener(this);
    }

    /** Asks for more pages of pageSize items. */
    public XRecyclerViewUtils<T> showMore(int pageSize) {
        this.pageSize = pageSize;
        more = true;
        superRy.setOnMoreListener(this);
        return this;
    }

    public XRecyclerViewUtils<T> closeRefresh() {
        superRy.setRefreshListener(null);
        return this;
    }

    public XRecyclerViewUtils<T> closeMore() {
        more = false;
        superRy.setOnMoreListener(null);
        return this;
    }

    public XRecyclerViewUtils<T> call() {
        onRefresh();
        return this;
    }

    /** The page being loaded. */
    public int getPage() {
        return page;
    }

    @Override
    public void onRefresh() {
        page = 0;
        callBack.onRefresh(page);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        page++;
        callBack.onLoadMore(page);
    }

    public void onSuccess(List<? extends T> list) {
        if (page == 0) {
            adapter.set(list);
        } else if (list != null) {
            adapter.addAll(new ArrayList<>(list));
        }
        hideRefresh();
        if (more) {
            superRy.setOnMoreListener(list == null || list.size() < pageSize ? null : this);
        }
    }

    public void onFail() {
        if (page > 0) {
            page--;
        }
        hideRefresh();
    }

    public void hideRefresh() {
        superRy.setRefreshing(false);
        superRy.hideMoreProgress();
    }
}
