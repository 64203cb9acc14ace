/*
 * Gray spacer row in the live tab list: it only supplies its layout resource, and bindViews and
 * handleData do nothing, so the bound bean and position are ignored.
 */
package com.milelio.xapp.live.home.viewholder;

import android.view.View;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;

public class TabLiveSpaceGrayViewHolder implements IBaseViewHolder<LiveTabBean> {

    @Override
    public Object getContentView() {
        return R.layout.live_tab_gray_space;
    }

    @Override
    public void bindViews(View mRootView) {
    }

    @Override
    public void handleData(LiveTabBean bean, int position) {
    }

}
