/*
 * Shows a list of live activities as a three-column grid nested inside one row of the outer list.
 * bindViews builds the inner RecyclerView once, with a three-span grid, a 4 dp spacing decoration
 * and a SimpleRcAdapter whose convert fills each cell. After that, handleData only hands new data
 * to the adapter. Each cell gets a status label and a tap handler that routes to the live detail
 * or notice detail screen. bindViews must run before handleData, because the adapter field is
 * created there.
 */
package com.milelio.xapp.live.home.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.video.base.SwitchUtils;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.ui.livedetail.LiveDetailActivity;
import com.milelio.xapp.live.ui.livenotice.LiveNoticeDetailActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.base.adapter.simple.SimpleViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.DisplayUtils;
import com.raldenex.utils.DrawableUtils;

import java.util.List;

public class TabLiveThreeViewHolder implements IBaseViewHolder<LiveTabBean<List<LiveActivity>>> {
    private SimpleRcAdapter<LiveActivity> adapter;

    @Override
    public Object getContentView() {
        return R.layout.live_tab_live_three;
    }

    @Override
    public void bindViews(View mRootView) {
        RecyclerView ry = mRootView.findViewById(R.id.ry);
        // The span count of 3 is also passed to the spacing decoration below, so both describe the
        // same number of columns.
        GridLayoutManager layoutManager = new GridLayoutManager(mRootView.getContext(), 3);
        ry.setLayoutManager(layoutManager);
        // The 4 dp gap is converted to pixels before it is given to the decoration.
        int spacing = DisplayUtils.dp2px(4);
        ry.addItemDecoration(new SingleGridSpacingItemDecoration(3, spacing));
        adapter = new SimpleRcAdapter<LiveActivity>(R.layout.live_tab_live_three_item) {
            @Override
            public void convert(SimpleViewHolder<LiveActivity> holder, LiveActivity data) {
                ImageView ivBg = holder.findViewById(R.id.iv_bg);
                TextView tvTitle = holder.findViewById(R.id.tv_title);
                TextView tvLiveTag = holder.findViewById(R.id.tv_live_tag);
                ImageShow.displayItem(data.cover_url, ivBg);
                tvTitle.setText(data.name);
                // Living gets its own background and the living icon. Notice and every other
                // state, including playback, share the other background and the reply icon and
                // differ only in text. Each branch sets the text, the background and the icon, so
                // a recycled cell never keeps the previous item's label.
                if (data.isVideoLiving()) {
                    tvLiveTag.setText("直播中");
                    tvLiveTag.setBackgroundResource(R.drawable.shape_home_living_bg2);
                    tvLiveTag.setCompoundDrawables(DrawableUtils.getDrawable(tvTitle.getContext(), R.drawable.icon_living_tag), null, null, null);
                } else if (data.isVideoNotice()) {
                    tvLiveTag.setText("预告");
                    tvLiveTag.setBackgroundResource(R.drawable.shape_home_living_bg1);
                    tvLiveTag.setCompoundDrawables(DrawableUtils.getDrawable(tvTitle.getContext(), R.drawable.icon_reply_tag), null, null, null);
                } else {
                    tvLiveTag.setText("回放");
                    tvLiveTag.setBackgroundResource(R.drawable.shape_home_living_bg1);
                    tvLiveTag.setCompoundDrawables(DrawableUtils.getDrawable(tvTitle.getContext(), R.drawable.icon_reply_tag), null, null, null);
                }

                // A new listener is set on every convert and captures this cell's data, so a
                // recycled cell opens the activity it currently shows. Taps from a non-Activity
                // context are ignored.
                ivBg.setOnClickListener((v) -> {
                    Context context = v.getContext();
                    // 只在Activity上下文中打开详情
                    if (context instanceof Activity) {
                        // Living and playback release the video playback before opening the live
                        // detail screen, while the notice path opens its screen without releasing.
                        // A tap on an activity in none of these states does nothing.
                        if (data.isVideoLiving() || data.isVideoPlayback()) {
                            SwitchUtils.release();// 释放视频播放
                            LiveDetailActivity.toLiveDetailActivity(v.getContext(), data.activity_id);
                        } else if (data.isVideoNotice()) {
                            LiveNoticeDetailActivity.toNoticeDetailActivity(v.getContext(), data.activity_id);
                        }
                    }
                });
            }
        };
        ry.setAdapter(adapter);
    }

    @Override
    public void handleData(LiveTabBean<List<LiveActivity>> bean, int position) {
        // bean.obj is handed to the adapter, and notifyDataSetChanged then rebinds every visible
        // cell, because no per-item change is reported.
        adapter.set(bean.obj);
        adapter.notifyDataSetChanged();
    }

}
