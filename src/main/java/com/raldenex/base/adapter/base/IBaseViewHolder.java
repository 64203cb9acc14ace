package com.raldenex.base.adapter.base;

import android.view.View;

/** A list row: its layout (a layout id or a View), its views found once, then filled per item. */
public interface IBaseViewHolder<T> {

    Object getContentView();

    void bindViews(View root);

    void handleData(T data, int position);
}
