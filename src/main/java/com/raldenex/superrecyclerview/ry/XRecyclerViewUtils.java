package com.raldenex.superrecyclerview.ry;

import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.superrecyclerview.SuperRecyclerView;

import java.util.List;

/**
 * Pages a SuperRecyclerView from 0: refresh asks for page 0 and replaces the rows, the end of the
 * list asks for the next page and appends; a page shorter than showMore's size is the last one.
 */
public class XRecyclerViewUtils<T> {

    public interface CallBack {
        void onRefresh(int page);

        void onLoadMore(int page);
    }

    private final SuperRecyclerView ry;
    private final WrapperRcAdapter<T> adapter;
    private final CallBack callBack;
    private int pageSize = Integer.MAX_VALUE;
    private int page;

    public XRecyclerViewUtils(SuperRecyclerView ry, WrapperRcAdapter<T> adapter, CallBack callBack) {
        this.ry = ry;
        this.adapter = adapter;
        this.callBack = callBack;
        ry.setAdapter(adapter);
        ry.setRefreshListener(this::call);
    }

    /** Pages of this size: a shorter page ends the list; a full one lets the end ask for more. */
    public XRecyclerViewUtils<T> showMore(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /** Loads page 0 again. */
    public XRecyclerViewUtils<T> call() {
        page = 0;
        ry.setRefreshing(true);
        callBack.onRefresh(0);
        return this;
    }

    /** Pull-to-refresh's answer: page 0 again. */
    public void onRefresh() {
        call();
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
        ry.hideMoreProgress();
        if (list != null && list.size() >= pageSize) {
            page++;
            ry.setOnMoreListener((total, before, last) -> callBack.onLoadMore(page));
        } else {
            ry.setOnMoreListener(null);
        }
    }

    public void onFail() {
        hideRefresh();
        ry.hideMoreProgress();
    }

    public void hideRefresh() {
        ry.setRefreshing(false);
    }

    /** Turns pull-to-refresh off. */
    public XRecyclerViewUtils<T> closeRefresh() {
        hideRefresh();
        ry.setRefreshListener(null);
        return this;
    }

    /** Turns loading more off. */
    public XRecyclerViewUtils<T> closeMore() {
        pageSize = Integer.MAX_VALUE;
        ry.setOnMoreListener(null);
        return this;
    }
}
