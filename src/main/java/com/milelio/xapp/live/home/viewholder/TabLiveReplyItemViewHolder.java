/*
 * Renders a row of up to two activity cards from a tab bean whose obj is a list of LiveActivity,
 * and opens a detail screen when a card is tapped. bindViews must run before handleData, since it
 * looks up the views and registers this holder as the click listener for both card layouts.
 * handleData stores each activity as the tag of its card layout, and onClick reads that tag back
 * and passes it to toDetail, so the holder keeps no list of its own.
 */
package com.milelio.xapp.live.home.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.ui.livedetail.LiveDetailActivity;
import com.milelio.xapp.live.ui.livenotice.LiveNoticeDetailActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.ad.AdRelativeLayout;
import com.raldenex.widget.spi.ShapeImageView;

import java.util.List;

public class TabLiveReplyItemViewHolder implements IBaseViewHolder<LiveTabBean<List<LiveActivity>>>, View.OnClickListener {
    private ShapeImageView ivBg1;
    private TextView tvTitle1;
    private AdRelativeLayout layout1;
    private Guideline guideline;
    private ShapeImageView ivBg2;
    private TextView tvTitle2;
    private AdRelativeLayout layout2;
    private LiveActivity mLiveActivity;

    @Override
    public Object getContentView() {
        return R.layout.live_tab_reply_item;
    }

    @Override
    public void bindViews(View mRootView) {
        ivBg1 = mRootView.findViewById(R.id.iv_bg1);
        tvTitle1 = mRootView.findViewById(R.id.tv_title1);
        layout1 = mRootView.findViewById(R.id.layout1);
        guideline = mRootView.findViewById(R.id.guideline);
        ivBg2 = mRootView.findViewById(R.id.iv_bg2);
        tvTitle2 = mRootView.findViewById(R.id.tv_title2);
        layout2 = mRootView.findViewById(R.id.layout2);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
    }

    @Override
    public void handleData(LiveTabBean<List<LiveActivity>> liveReplyBeanLiveTabBean, int position) {
        // Only the first two entries of obj are shown and any further ones are ignored. obj must
        // be non-null because size() is called on it, and the first card is filled only when the
        // list has at least one entry.
        if (liveReplyBeanLiveTabBean.obj.size() > 0) {
            // onClick reads this tag back, so a tap opens whichever activity was bound last, even
            // on a recycled row.
            layout1.setTag(liveReplyBeanLiveTabBean.obj.get(0));
            ImageShow.displayItem(liveReplyBeanLiveTabBean.obj.get(0).cover_url, ivBg1);
            tvTitle1.setText(liveReplyBeanLiveTabBean.obj.get(0).name);
        }
        // The second card appears only for two or more entries; with exactly one it is set to
        // GONE, so a recycled row that earlier showed two cards drops the old second card. For
        // example, a size of 3 fills both cards and skips the third entry.
        if (liveReplyBeanLiveTabBean.obj.size() > 1) {
            layout2.setTag(liveReplyBeanLiveTabBean.obj.get(1));
            layout2.setVisibility(View.VISIBLE);
            ImageShow.displayItem(liveReplyBeanLiveTabBean.obj.get(1).cover_url, ivBg2);
            tvTitle2.setText(liveReplyBeanLiveTabBean.obj.get(1).name);
        } else {
            layout2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both layouts lead to the same toDetail call, and the id checks only keep clicks from
        // other views out. A view whose tag is not a LiveActivity, such as a card that was never
        // bound, shows a missing-data toast.
        int id = v.getId();
        Object obj = v.getTag();
        if (obj instanceof LiveActivity) {
            LiveActivity liveActivity = (LiveActivity) v.getTag();
            if (id == R.id.layout1) {
                toDetail(v.getContext(), liveActivity);
            } else if (id == R.id.layout2) {
                toDetail(v.getContext(), liveActivity);
            }
        } else {
            ToastUtils.show("缺失数据");
        }

    }

    /**
     * Notice is checked first and opens the notice screen; living and playback both open the live
     * detail screen with the activity id. An activity in none of these three states does nothing.
     */
    private void toDetail(Context context, LiveActivity liveActivity) {
        if (liveActivity.isVideoNotice()) {
            LiveNoticeDetailActivity.toNoticeDetailActivity(context, liveActivity.activity_id);
        } else if (liveActivity.isVideoLiving()) {
            LiveDetailActivity.toLiveDetailActivity(context, liveActivity.activity_id);
        } else if (liveActivity.isVideoPlayback()) {
            LiveDetailActivity.toLiveDetailActivity(context, liveActivity.activity_id);
        }
    }

}
