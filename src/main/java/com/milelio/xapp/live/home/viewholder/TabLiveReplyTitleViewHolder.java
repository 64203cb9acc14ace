/*
 * Static title row for the replay section: it only supplies the live_tab_reply_title layout, and
 * because bindViews and handleData are empty, no data from the bean reaches the view.
 */
package com.milelio.xapp.live.home.viewholder;

import android.view.View;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;

public class TabLiveReplyTitleViewHolder implements IBaseViewHolder<LiveTabBean> {

    @Override
    public Object getContentView() {
        return R.layout.live_tab_reply_title;
    }

    @Override
    public void bindViews(View mRootView) {
    }

    @Override
    public void handleData(LiveTabBean liveReplyBeanLiveTabBean, int position) {
    }

}
