/*
 * Footer row of the upcoming-match list. handleData keeps the bound list bean, and a tap on the
 * extend area passes that bean to IHomeVh.hideMoreNotice so the extra entries collapse.
 */
package com.milelio.xapp.live.home.viewholder;

import android.view.View;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.home.inter.IHomeVh;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;

import java.util.List;

/**
 * 预告中，收起更多赛程的栏
 */
public class TabLiveNoticeShrinkViewHolder implements IBaseViewHolder<LiveTabBean<List<LiveActivity>>>,
        View.OnClickListener {

    private View layoutExtend;
    private LiveTabBean<List<LiveActivity>> notice;
    private IHomeVh iHomeVh;

    public TabLiveNoticeShrinkViewHolder(IHomeVh iHomeVh) {
        this.iHomeVh = iHomeVh;
    }

    @Override
    public Object getContentView() {
        return R.layout.live_tab_notice_shrink;
    }

    @Override
    public void bindViews(View view) {
        layoutExtend = view.findViewById(R.id.layout_extend);
        layoutExtend.setOnClickListener(this);
    }

    @Override
    public void handleData(LiveTabBean<List<LiveActivity>> listLiveTabBean, int position) {
        // Only the bean is stored and nothing is drawn from it, so a tap before any bind passes
        // null.
        notice = listLiveTabBean;
    }

    @Override
    public void onClick(View v) {
        // With a null IHomeVh, the tap does nothing.
        if (iHomeVh != null) {
            iHomeVh.hideMoreNotice(notice);
        }
    }
}
