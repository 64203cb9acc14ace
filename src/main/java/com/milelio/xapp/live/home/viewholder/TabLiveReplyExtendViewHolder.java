/*
 * Footer row with an extend area and a tag text. bindViews wires the whole extend area to this
 * holder and puts a more icon at the end of the tag text. handleData keeps the bound list bean,
 * and a tap passes that bean to IHomeVh.showMoreReplies.
 */
package com.milelio.xapp.live.home.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.home.inter.IHomeVh;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;

import java.util.List;

public class TabLiveReplyExtendViewHolder implements IBaseViewHolder<LiveTabBean<List<LiveActivity>>>, View.OnClickListener {

    private View layoutExtend;
    private LiveTabBean<List<LiveActivity>> replies;
    private IHomeVh iHomeVh;

    public TabLiveReplyExtendViewHolder(IHomeVh iHomeVh) {
        this.iHomeVh = iHomeVh;
    }

    @Override
    public Object getContentView() {
        return R.layout.live_tab_reply_extend;
    }

    @Override
    public void bindViews(View view) {
        layoutExtend = view.findViewById(R.id.layout_extend);
        layoutExtend.setOnClickListener(this);
        Drawable rd = view.getContext().getResources().getDrawable(R.drawable.icon_more_new);
        // setCompoundDrawables draws at these explicit bounds, so the icon is 35 by 35 pixels.
        rd.setBounds(0, 0, 35, 35);
        TextView tvTag = view.findViewById(R.id.tv_tag);
        tvTag.setCompoundDrawables(null, null, rd, null);

    }

    @Override
    public void handleData(LiveTabBean<List<LiveActivity>> listLiveTabBean, int position) {
        replies = listLiveTabBean;
    }

    @Override
    public void onClick(View v) {
        // With a null IHomeVh the tap does nothing; before any bind, replies is null.
        if (iHomeVh != null) {
            iHomeVh.showMoreReplies(replies);
        }
    }

}
