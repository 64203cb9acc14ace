/*
 * Shows a feed item's banner list in a youth Banner and opens a screen when a page is tapped. On
 * each bind, handleData sets a new PostBannerAdapter and a new click listener, both built from the
 * item's list. onStart and onStop, from BannerLifecycleObserver, pass through to the widget so it
 * can be started and stopped from outside.
 */
package com.milelio.xapp.post.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.milelio.xapp.post.PostDetailActivity;
import com.milelio.xapp.post.R;
import com.milelio.xapp.post.albumview.ImagePreviewActivity;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.video.VideoDetailActivity;
import com.raldenex.base.activity.AWebActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.ugc.network.request.UgcRequest;
import com.youth.banner.Banner;

import java.util.List;

public class PostBannerItemViewHolder implements IBaseViewHolder<PostListBean>, BannerLifecycleObserver {
    private Banner banner;
    private Context mContext;

    public PostBannerItemViewHolder(Context context) {
        mContext = context;
    }

    @Override
    public Object getContentView() {
        return R.layout.post_banner_item;
    }

    @Override
    public void bindViews(View contentView) {
        banner = contentView.findViewById(R.id.banner);
    }

    @Override
    public void handleData(PostListBean item, int position) {
        // The listener keeps this list, so taps are resolved against the data of the most recent
        // bind.
        final List bannerList = item.getBannerList();
        this.banner.setAdapter(new PostBannerAdapter(bannerList)).setOnBannerListener((data, bannerPosition) -> {
            // Positions at or past the end of the list are ignored instead of throwing.
            if (bannerPosition >= bannerList.size()) {
                return;
            }
            com.milelio.xapp.post.network.bean.Banner banner = (com.milelio.xapp.post.network.bean.Banner) bannerList.get(bannerPosition);
            if (banner == null) {
                return;
            }
            // object_type: 1 article, 60 video, 64 atlas, 67 external web page
            if (banner.getObject_type() == UgcRequest.OBJ_TYPE_POST) {
                Intent intent = new Intent(mContext, PostDetailActivity.class);
                intent.putExtra("UGC_OBJCECT_ID_KEY", banner.getObject_id());
                intent.putExtra("UGC_OBJCECT_TYPE_KEY", banner.getObject_type());
                mContext.startActivity(intent);
            } else if (banner.getObject_type() == UgcRequest.OBJ_TYPE_MEDIA_Video) {
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("UGC_OBJCECT_ID_KEY", banner.getObject_id());
                intent.putExtra("UGC_OBJCECT_TYPE_KEY", banner.getObject_type());
                mContext.startActivity(intent);
            } else if (banner.getObject_type() == UgcRequest.OBJ_TYPE_MEDIA_PhotoAlbum) {
                Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                intent.putExtra("IMAGE_INFO", banner.getObject_id());
                mContext.startActivity(intent);
            } else if (banner.getObject_type() == UgcRequest.OBJ_TYPE_CMS_UR) {
                Intent intent = new Intent(mContext, AWebActivity.class);
                intent.putExtra("h5", banner.getOrigin_url());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        // banner stays null until bindViews runs, so a start or stop made before then does
        // nothing.
        if (this.banner != null) {
            this.banner.start();
        }
    }

    @Override
    public void onStop() {
        if (this.banner != null) {
            this.banner.stop();
        }
    }
}
