package com.raldenex.base.adapter.check;

import com.raldenex.base.adapter.base.IBaseViewHolder;

/** A row of a CheckedAdapter, told whether it is the checked one. */
public interface ICheckedViewHolder<T> extends IBaseViewHolder<T> {

    void onCheckedChanged(T data, int position, boolean checked);
}
