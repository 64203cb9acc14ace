/*
 * Supplies a header row that only inflates its layout; bindViews and handleData do nothing, so the
 * row never changes with the bean it is given.
 */
package com.milelio.xapp.live.ui.livenotice.vh;

import android.view.View;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveNoticeBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;

public class LiveNoticeTitleViewHolder implements IBaseViewHolder<LiveNoticeBean> {
    public LiveNoticeTitleViewHolder() {

    }

    @Override
    public Object getContentView() {
        return R.layout.live_notice_list_title;
    }

    @Override
    public void bindViews(View view) {

    }

    @Override
    public void handleData(LiveNoticeBean item, int pos) {

    }
}
