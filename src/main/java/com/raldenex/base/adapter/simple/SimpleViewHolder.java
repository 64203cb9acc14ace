/*
 * Row holder for SimpleRcAdapter's single-layout mode: it keeps the inflated root and the current
 * position, and hands itself to the adapter's convert on each bind.
 */
package com.raldenex.base.adapter.simple;

import android.view.View;

import com.raldenex.base.adapter.base.IBaseViewHolder;

/** A row of a SimpleRcAdapter's layout; the adapter's convert() fills it. */
public class SimpleViewHolder<T> implements IBaseViewHolder<T> {
    private final SimpleRcAdapter<T> adapter;
    private final int layoutId;
    private View root;
    private int position;

    SimpleViewHolder(SimpleRcAdapter<T> adapter, int layoutId) {
        this.adapter = adapter;
        this.layoutId = layoutId;
    }

    @Override
    public Object getContentView() {
        return layoutId;
    }

    @Override
    public void bindViews(View root) {
        // Kept so findViewById works inside convert; usable only after the adapter has created the
        // row.
        this.root = root;
    }

    @Override
    public void handleData(T data, int position) {
        // Stored before convert, so getPosition inside convert returns the position being bound.
        this.position = position;
        adapter.convert(this, data);
    }

    public <V extends View> V findViewById(int id) {
        return root.findViewById(id);
    }

    public int getPosition() {
        return position;
    }
}
