/*
 * Shows one channel's name in the all-channels row: bindViews caches the text view once, and
 * handleData writes each item's name into it.
 */
package com.milelio.xapp.post.holder;

import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostColumnBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;

public class AllChannelViewHolder implements IBaseViewHolder<PostColumnBean> {
    private TextView tv_channel;

    @Override
    public Object getContentView() {
        return R.layout.item_all_channel;
    }

    @Override
    public void bindViews(View contentView) {
        tv_channel = contentView.findViewById(R.id.tv_channel);
    }

    @Override
    public void handleData(PostColumnBean data, int position) {
        // Expects bindViews to have run first; until then tv_channel is still null.
        tv_channel.setText(data.getName());
    }
}
