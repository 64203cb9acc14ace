/*
 * Fills the current-channel row layout with a channel name through the IBaseViewHolder steps:
 * layout id first, view lookup in bindViews, then text in handleData. The RecyclerView adapter
 * members it inherits hold no data of their own.
 */
package com.milelio.xapp.post.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostColumnBean;
import com.milelio.xapp.post.util.ChannelTouchHandler;
import com.raldenex.base.adapter.base.IBaseViewHolder;

public class CurrentChannelViewHolder extends ChannelTouchHandler.ItemTouchAdapterImpl implements IBaseViewHolder<PostColumnBean> {
    private TextView tv_channel;

    @Override
    public Object getContentView() {
        return R.layout.item_current_channel;
    }

    @Override
    public void bindViews(View contentView) {
        tv_channel = contentView.findViewById(R.id.tv_channel);
    }

    @Override
    public void handleData(PostColumnBean data, int position) {
        tv_channel.setText(data.getName());
    }

    /**
     * With a count of zero, a RecyclerView using this object as its adapter never asks it to
     * create or bind a row.
     */
    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onItemRemove(int position) {

    }

    @Override
    protected boolean autoOpenSwipe() {
        return false;
    }

    /**
     * A drag move changes nothing here, since this class keeps no list.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }
}
