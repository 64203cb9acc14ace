package com.raldenex.base.adapter.simple;

import com.raldenex.base.adapter.base.EmptyViewHolder;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;

/**
 * An adapter whose rows come either from one layout filled in convert(), or from the holders that
 * createViewHolder / bridge_createViewHolder return.
 */
public class SimpleRcAdapter<T> extends WrapperRcAdapter<T> {
    private int layoutId;

    /** Rows from createViewHolder or bridge_createViewHolder; cls names the items' class. */
    public SimpleRcAdapter(Class<?> cls) {
    }

    /** Rows of this layout, filled in convert(); 0 takes the rows from the holders instead. */
    public SimpleRcAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public IBaseViewHolder bridge_createViewHolder(int viewType) {
        return layoutId != 0 ? new SimpleViewHolder<>(this, layoutId) : createViewHolder(viewType);
    }

    public IBaseViewHolder createViewHolder(int viewType) {
        return new EmptyViewHolder<T>();
    }

    public void convert(SimpleViewHolder<T> holder, T data) {
    }
}
