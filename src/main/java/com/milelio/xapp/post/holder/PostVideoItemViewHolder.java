/*
 * Binds a post row that plays its video inline, with the title, time and view count shown
 * alongside the player. handleData loads the video URL and poster into the player and sets the
 * player's tap action to open the detail screen for the same post.
 */
package com.milelio.xapp.post.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.util.HighLightKeyWordUtil;
import com.milelio.xapp.post.util.NumUtils;
import com.milelio.xapp.post.video.VideoDetailActivity;
import com.milelio.xapp.post.video.view.PostListVideoPlayer;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;

public class PostVideoItemViewHolder implements IBaseViewHolder<PostListBean> {
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_browse_num;

    private PostListVideoPlayer jzvdStd;

    private Context mContext;

    private String highLightKeyword;

    public PostVideoItemViewHolder(Context mContext,String highLightKeyword) {
        this.mContext = mContext;
        this.highLightKeyword = highLightKeyword;
    }

    @Override
    public Object getContentView() {
        return R.layout.post_video_item;
    }

    @Override
    public void bindViews(View itemView) {
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_browse_num = itemView.findViewById(R.id.tv_browse_num);
        jzvdStd = itemView.findViewById(R.id.video_view);
    }

    @Override
    public void handleData(PostListBean item, int position) {
        if(!TextUtils.isEmpty(highLightKeyword)){
            tv_title.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(mContext,R.color.color_high_keyword),item.getTitle(),highLightKeyword,false));
        }else{
            tv_title.setText(item.getTitle());
        }
        tv_time.setText(TimeUtils.toY_M_D_M_D(item.getCreated()));
        // INVISIBLE keeps the count's space in the layout; its text is still set below.
        if (item.showViewNum()) {
            tv_browse_num.setVisibility(View.VISIBLE);
        } else {
            tv_browse_num.setVisibility(View.INVISIBLE);
        }
        tv_browse_num.setText(NumUtils.numberFilter(item.getView_num()));
        // An empty string is passed as the player's title.
        jzvdStd.setUp(item.getVideo_url(), "");
        ImageShow.displayItem(item.getImages(), jzvdStd.posterImageView);
        // Each bind replaces the tap handler, and the lambda captures this bind's item.
        jzvdStd.setClickUi(()->{
            Intent intent = new Intent(mContext, VideoDetailActivity.class);
            intent.putExtra("UGC_OBJCECT_ID_KEY",item.getObject_id());
            intent.putExtra("UGC_OBJCECT_TYPE_KEY",item.getObject_type());
            // The playback position is read at tap time, not at bind time, so the detail screen
            // receives the inline player's current position.
            intent.putExtra("UGC_OBJCECT_SCHEDULE",jzvdStd.getCurrentPositionWhenPlaying());
            mContext.startActivity(intent);
        });
    }
}
