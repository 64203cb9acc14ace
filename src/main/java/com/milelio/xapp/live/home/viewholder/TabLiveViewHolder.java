/*
 * Binds one large home-page card that plays a single live activity's video inline through a
 * GSYVideoHelper and shows a status label and an entry to the detail screen. The helper and its
 * builder come from outside through setVideoHelper. The IPlayViewHolder given to the constructor
 * starts playback through delayPlay and performs the navigation. handleData registers this row's
 * position under TAG, attaches the player to gsyContainer, sets the cover and the video url, and
 * asks the holder to schedule play. Tapping the player's detail area fetches the activity's latest
 * detail from the server and routes by the state returned.
 */
package com.milelio.xapp.live.home.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.home.video.IPlayViewHolder;
import com.milelio.xapp.live.network.LiveAPI;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.network.response.LiveDetail;
import com.milelio.xapp.live.video.base.MultiVideoPlayer;
import com.milelio.xapp.live.video.home.LiveHomeVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

public class TabLiveViewHolder implements IBaseViewHolder<LiveTabBean<LiveActivity>>, View.OnClickListener {
    private ImageView ivLiving;
    private LinearLayout lyLivingTag;
    private TextView tvLiving;
    private TextView tvTitle;
    private ImageView ivPlay;
    private View mRootView;
    private FrameLayout gsyContainer;
    /**
     * The same value is passed to both setPlayPositionAndTag and addVideoPlayer to identify rows
     * of this kind to the helper.
     */
    public static final String TAG = "LiveRyItem";
    /**
     * Supplied through setVideoHelper; handleData and requestLiveDetail call it directly, so it
     * must be set before the first bind.
     */
    private GSYVideoHelper smallVideoHelper;
    /**
     * handleData writes each bound activity's url into this builder, so it holds the url from the
     * most recent bind.
     */
    private GSYVideoHelper.GSYVideoHelperBuilder gsySmallVideoHelperBuilder;
    /**
     * Holds the last bound bean; requestLiveDetail reads its activity id at click time, so a
     * request made after a rebind uses the new activity.
     */
    private LiveTabBean<LiveActivity> liveTabBean;
    /**
     * Receives delayPlay and the navigation callbacks. requestLiveDetail checks it for null before
     * each call.
     */
    private final IPlayViewHolder holder;


    public TabLiveViewHolder(IPlayViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object getContentView() {
        return R.layout.live_home_big;
    }

    @Override
    public void bindViews(View mRootView) {
        // The root view is kept so that requestLiveDetail has a context for its progress dialog.
        this.mRootView = mRootView;
        gsyContainer = mRootView.findViewById(R.id.gsy_container);
        ivLiving = mRootView.findViewById(R.id.iv_living);
        lyLivingTag = mRootView.findViewById(R.id.ly_living_tag);
        tvLiving = mRootView.findViewById(R.id.tv_living);
        tvTitle = mRootView.findViewById(R.id.tv_title);
        ivPlay = mRootView.findViewById(R.id.iv_play);
    }

    @Override
    public void handleData(LiveTabBean<LiveActivity> bean, int position) {
        this.liveTabBean = bean;
        // 添加了播放器并绑定了标志
        smallVideoHelper.setPlayPositionAndTag(position, TAG);
        smallVideoHelper.addVideoPlayer(position, null, TAG, gsyContainer, ivPlay);

        // Only a LiveHomeVideoPlayer gets the cover image and the detail click handler; any other
        // player type skips both.
        StandardGSYVideoPlayer videoPlayer = smallVideoHelper.getGsyVideoPlayer();
        if (videoPlayer instanceof LiveHomeVideoPlayer) {
            LiveHomeVideoPlayer homeVideoPlayer = (LiveHomeVideoPlayer) videoPlayer;
            homeVideoPlayer.loadCoverImage(bean.obj.cover_url);
            // The listener is set again on every bind. It calls requestLiveDetail, which reads
            // liveTabBean when the click happens.
            homeVideoPlayer.getLyToDetail().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLiveDetail();
                }
            });

        }
        // ivPlay is hidden even though it was passed to addVideoPlayer; playback is started
        // through holder.delayPlay at the end of this method.
        ivPlay.setVisibility(View.GONE);
        tvTitle.setText(bean.obj.name);
        // Each state sets the visibility, text, background and icon, so a recycled card does not
        // keep a stale label. A state that matches none of the three hides the label.
        if (bean.obj.isVideoLiving()) {
            lyLivingTag.setVisibility(View.VISIBLE);
            lyLivingTag.setBackgroundResource(R.drawable.shape_home_living_bg2);
            tvLiving.setText("直播中");
            ivLiving.setBackgroundResource(R.drawable.icon_living_tag);
        } else if (bean.obj.isVideoPlayback()) {
            lyLivingTag.setVisibility(View.VISIBLE);
            tvLiving.setText("回放");
            lyLivingTag.setBackgroundResource(R.drawable.shape_home_living_bg1);
            ivLiving.setBackgroundResource(R.drawable.icon_living);
        } else if (bean.obj.isVideoNotice()) {
            lyLivingTag.setVisibility(View.VISIBLE);
            tvLiving.setText("预告");
            lyLivingTag.setBackgroundResource(R.drawable.shape_home_living_bg1);
            ivLiving.setBackgroundResource(R.drawable.icon_living);
        } else {
            lyLivingTag.setVisibility(View.GONE);
        }
        // Only the first video url, index 0, is used.
        String url = bean.obj.getVideoUrl(0);

        gsySmallVideoHelperBuilder.setUrl(url);

        // delayPlay comes last, after the url has been set on the builder.
        holder.delayPlay();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_error) {
            ivPlay.performClick();
        }
    }

    /**
     * Shows a progress dialog, posts activity_id to the live detail API, and routes by the state
     * the server returns rather than the state bound in the card. Notice goes to
     * liveToNoticeActivity, while living and playback go to liveToDetailActivity. Each of the
     * three callbacks closes the dialog.
     */
    private void requestLiveDetail() {
        ProgressDialogUtils.showHUD(mRootView.getContext(), "");
        XHttp.post(LiveAPI.class).liveDetail(new XRequest().add("activity_id", liveTabBean.obj.activity_id))
                .enqueue(new XCallback<XResponse<LiveDetail>>() {
                    @Override
                    public void onSuccess(XResponse<LiveDetail> response) {
                        // The dialog is closed before the data is read, so it disappears whichever
                        // branch runs. A state that matches none of the three ends without
                        // navigation.
                        ProgressDialogUtils.closeHUD();
                        LiveDetail data = response.getData();
                        if (data.activity.isVideoNotice()) {
                            if (holder != null) {
                                holder.liveToNoticeActivity(data);
                            }
                        } else if (data.activity.isVideoLiving()) {
                            StandardGSYVideoPlayer videoPlayer = smallVideoHelper.getGsyVideoPlayer();
                            if (videoPlayer instanceof MultiVideoPlayer) {
                                videoPlayer.isInPlayingState();
                            }
                            if (holder != null) {
                                holder.liveToDetailActivity(data);
                            }
                        } else if (data.activity.isVideoPlayback()) {
                            StandardGSYVideoPlayer videoPlayer = smallVideoHelper.getGsyVideoPlayer();
                            if (videoPlayer instanceof MultiVideoPlayer) {
                                videoPlayer.isInPlayingState();
                            }
                            if (holder != null) {
                                holder.liveToDetailActivity(data);
                            }
                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, XResponse<LiveDetail> response) {
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(message);
                        ProgressDialogUtils.closeHUD();
                    }
                });
    }


    /**
     * Must be called before handleData, which uses both objects. The holder keeps references to
     * the caller's helper and builder.
     */
    public void setVideoHelper(GSYVideoHelper smallVideoHelper, GSYVideoHelper.GSYVideoHelperBuilder gsySmallVideoHelperBuilder) {
        this.smallVideoHelper = smallVideoHelper;
        this.gsySmallVideoHelperBuilder = gsySmallVideoHelperBuilder;
    }
}
