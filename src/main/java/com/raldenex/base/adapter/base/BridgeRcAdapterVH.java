package com.raldenex.base.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The RecyclerView holder of a row, carrying the row's IBaseViewHolder. */
public class BridgeRcAdapterVH extends RecyclerView.ViewHolder {
    public IBaseViewHolder viewHolder;

    public BridgeRcAdapterVH(View itemView, IBaseViewHolder viewHolder) {
        super(itemView);
        this.viewHolder = viewHolder;
    }
}
