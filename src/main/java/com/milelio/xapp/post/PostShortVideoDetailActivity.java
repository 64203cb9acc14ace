/*
 * Shows the short-video detail layout and binds no views or data of its own.
 */
package com.milelio.xapp.post;

import com.raldenex.base.activity.XCompatActivity;

/**
 * 短视频详情
 */
public class PostShortVideoDetailActivity extends XCompatActivity {
    @Override
    public Object getContentView() {
        return R.layout.post_short_video_detail_activity;
    }

    @Override
    public void bindViews() {

    }
}
