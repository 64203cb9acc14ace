/*
 * Binds one recommended-video row of the notice list. bindViews caches the image, title and time
 * views and makes the whole row clickable. handleData keeps the bean and fills the views from its
 * obj. A click opens the "/video/detail" route with the object's type and id. bindViews must run
 * before handleData, and onClick reads the bean stored by the last handleData call.
 */
package com.milelio.xapp.live.ui.livenotice.vh;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveNoticeBean;
import com.milelio.xapp.live.network.response.RecommendVideoBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;
import com.raldenex.widget.spi.ShapeImageView;

public class LiveNoticeItemViewHolder implements IBaseViewHolder<LiveNoticeBean<RecommendVideoBean>>, View.OnClickListener {
    private ShapeImageView ivImage;
    private TextView tvTitle;
    private TextView tvTime;

    private LiveNoticeBean<RecommendVideoBean> activityBean;

    public LiveNoticeItemViewHolder() {
    }

    @Override
    public Object getContentView() {
        return R.layout.live_notice_list_item;
    }

    @Override
    public void bindViews(View view) {
        ivImage = view.findViewById(R.id.ivImage);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTime = view.findViewById(R.id.tvTime);
        view.setOnClickListener(this);
    }

    @Override
    public void handleData(LiveNoticeBean<RecommendVideoBean> activityBean, int pos) {
        this.activityBean = activityBean;
        ImageShow.displayItem(activityBean.obj.images, ivImage);
        tvTitle.setText(activityBean.obj.title);
        // duration is multiplied by 1000 before formatting, so a value of 90 is passed to
        // toVideoTime as 90000.
        tvTime.setText(TimeUtils.toVideoTime(activityBean.obj.duration * 1000));
    }

    @Override
    public void onClick(View v) {
        // Both extras come from the bean stored by handleData, so the route carries the type and
        // id of the row last bound.
        ARouter.getInstance().build("/video/detail")
                .withInt("UGC_OBJCECT_TYPE_KEY", activityBean.obj.object_type)
                .withLong("UGC_OBJCECT_ID_KEY", activityBean.obj.object_id)
                .navigation();
    }
}
