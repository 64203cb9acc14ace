/*
 * Row with no content: the null layout makes WrapperRcAdapter create a bare View, and binding does
 * nothing.
 */
package com.raldenex.base.adapter.base;

import android.view.View;

/** A blank row. */
public class EmptyViewHolder<T> implements IBaseViewHolder<T> {

    @Override
    public Object getContentView() {
        return null;
    }

    @Override
    public void bindViews(View root) {
    }

    @Override
    public void handleData(T data, int position) {
    }
}
