package com.raldenex.superrecyclerview.ry;

import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.superrecyclerview.SuperRecyclerView;

import java.util.List;

/**
 * Pages a list into a SuperRecyclerView. call() (on the next pass of the main loop, so the caller
 * may keep what it returns first) and pull-to-refresh load page 0; while more is open, the end of
 * the list or onMoreAsked asks for the next page; getPage() is the page being asked for. Page 0's
 * items replace the rows, later pages are added; a page shorter than showMore's size, or null, ends
 * paging; a failed page is asked for again next time.
 */
public class XRecyclerViewUtils<T> implements SuperRecyclerView.OnMoreListener {

    public interface CallBack {
        void onRefresh(int page);

        void onLoadMore(int page);
    }

    private final SuperRecyclerView ry;
    private final WrapperRcAdapter<T> adapter;
    private final CallBack callBack;
    private int pageSize = Integer.MAX_VALUE;
    private boolean more;
    private int page;

    public XRecyclerViewUtils(SuperRecyclerView ry, WrapperRcAdapter<T> adapter, CallBack callBack) {
        this.ry = ry;
        this.adapter = adapter;
        this.callBack = callBack;
        ry.setAdapter(adapter);
        ry.setRefreshListener(this::onRefresh);
    }

    /** Opens paging by pages of this size. */
    public XRecyclerViewUtils<T> showMore(int pageSize) {
        this.pageSize = pageSize;
        more = true;
        ry.setOnMoreListener(this);
        return this;
    }

    /** Turns loading more off. */
    public XRecyclerViewUtils<T> closeMore() {
        more = false;
        ry.setOnMoreListener(null);
        return this;
    }

    /** Turns pull-to-refresh off. */
    public XRecyclerViewUtils<T> closeRefresh() {
        hideRefresh();
        ry.setRefreshListener(null);
        return this;
    }

    /** Loads page 0 again. */
    public XRecyclerViewUtils<T> call() {
        ry.setRefreshing(true);
        ry.post(this::onRefresh);
        return this;
    }

    /** Pull-to-refresh's answer: page 0 again. */
    public void onRefresh() {
        page = 0;
        callBack.onRefresh(0);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        page++;
        callBack.onLoadMore(page);
    }

    /** The page being loaded (0 = first). */
    public int getPage() {
        return page;
    }

    public void onSuccess(List<? extends T> list) {
        if (page == 0) {
            adapter.clear();
        }
        if (list != null) {
            adapter.addAll(list);
        }
        adapter.notifyDataSetChanged();
        hideRefresh();
        ry.setOnMoreListener(more && list != null && list.size() >= pageSize ? this : null);
    }

    public void onFail() {
        if (page > 0) {
            page--;
        }
        hideRefresh();
    }

    public void hideRefresh() {
        ry.setRefreshing(false);
        ry.hideMoreProgress();
    }
}
