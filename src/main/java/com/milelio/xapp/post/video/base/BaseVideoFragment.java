/*
 * Base for fragments that show videos in RecyclerView rows using Jzvd. When scrolling stops it
 * plays the video in the visible rows; while the list moves vertically it releases videos by the
 * visible range; hiding or pausing the fragment releases all videos. Subclasses must assign
 * superRy and layoutManager before bindViews runs, since dealScroll dereferences both.
 */
package com.milelio.xapp.post.video.base;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.util.AutoPlayUtils;
import com.raldenex.base.activity.XFragment;
import com.raldenex.superrecyclerview.SuperRecyclerView;

public class BaseVideoFragment extends XFragment {
    protected SuperRecyclerView superRy;
    protected LinearLayoutManager layoutManager;

    @Override
    public void bindViews() {
        // Needs superRy and layoutManager already set by the subclass.
        dealScroll();
    }

    private void dealScroll() {
        superRy.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Autoplay runs only once the list settles, not during a drag or fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动停止后播放可见区域的视频
                    AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.video_view,
                            layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only vertical movement triggers the release; purely horizontal scrolls leave
                // videos alone.
                if (dy != 0) {
                    //释放掉视频
                    AutoPlayUtils.onScrollReleaseAllVideos(layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition(), (float) 0.2);
                }
            }
        });

    }

    @Override
    public Object getContentView() {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the hide case is handled; being shown again does not start playback here.
        if (hidden) {
            //释放掉视频
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //释放掉视频
        Jzvd.releaseAllVideos();
    }
}
