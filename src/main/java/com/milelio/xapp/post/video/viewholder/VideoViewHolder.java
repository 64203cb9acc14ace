/*
 * Fills one short-video page with its cover image, like control and playback controls.
 * getContentView supplies the page layout and bindViews caches the three views. handleData then
 * hands the SmallVideoBean to ControllerView, wires the like gesture and loads the cover, so
 * bindViews must run first.
 */
package com.milelio.xapp.post.video.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.custom.LikeView;
import com.milelio.xapp.post.network.bean.SmallVideoBean;
import com.milelio.xapp.post.video.view.ControllerView;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;

public class VideoViewHolder implements IBaseViewHolder<SmallVideoBean> {
    ImageView ivCover;
    LikeView likeView;
    ControllerView controllerView;

    @Override
    public Object getContentView() {
        return R.layout.item_video_2;
    }

    @Override
    public void bindViews(View view) {
        ivCover = view.findViewById(R.id.iv_cover);
        likeView = view.findViewById(R.id.likeview);
        controllerView = view.findViewById(R.id.controller);
    }

    @Override
    public void handleData(SmallVideoBean item, int position) {
        controllerView.setVideoData(item);
        // The listener captures this position's item. Because of the check below, a like gesture
        // on a video already marked liked does not call like again.
        likeView.setOnLikeListener(() -> {
            if (!item.isIs_liked()) {
                controllerView.like();
            }
        });
        // The cover is loaded from the item's images value.
        ImageShow.displayItem(item.getImages(), ivCover);
    }
}
