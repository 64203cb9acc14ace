/*
 * Plays a post's video in an embedded player and overlays danmaku comments that come from
 * DanmukuViewModel. onActivityCreated creates the view model and wires the player's listeners, so
 * setData, sendSelfMsg and the danmaku calls must come after it. setData stores the article,
 * starts playback and asks the view model for danmaku. Playback progress flows into the view
 * model, and the list it publishes flows back into whichever player is current, inline or
 * fullscreen. onPause and onResume share isPauseByUser and isPlay so that a video the user paused,
 * or one never prepared, is not restarted on return.
 */
package com.milelio.xapp.post.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.milelio.component.casttotv.projection.ProjectionDetailActivity;
import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostArticleBean;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.raldenex.account.account.BindPhoneActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.account.account.XAccount;
import com.raldenex.base.activity.XFragment;
import com.raldenex.share.ShareConfig;
import com.raldenex.share.TranslucentShareActivity;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.user.UserManager;
import com.raldenex.utils.StatusBarUtil;
import com.raldenex.utils.ToastUtils;

import java.util.List;

/**
 * @describe: 帖子视频详情播放器
 */
public class XVideoFragment extends XFragment {

    private static final String TAG = "LiveDetailVideo";
    /**
     * The inline player from the layout; getPlayer() may return a separate fullscreen instance, so
     * state reads and danmaku go through that instead.
     */
    private ConsultDetailVideo detailPlayer;
    private boolean isPauseByUser;//用户暂停
    private boolean isPause;//页面暂停  用户暂停就不自动播放了
    private boolean isPlay;//页面可见不可见 显示视频时才播放
    private OrientationUtils orientationUtils;
    private Activity activity;
    private PostArticleBean postArticleBean;
    private DanmukuViewModel danmukuViewModel;
    /**
     * Created lazily on the first request and then reused, so typed text and listener survive
     * between openings.
     */
    private DanmakuInputDialog danmakuInputDialog;


    public ConsultDetailVideo getDetailPlayer() {
        return detailPlayer;
    }

    @Override
    public Object getContentView() {
        return R.layout.x_video_fragment;
    }

    @Override
    public void bindViews() {
        detailPlayer = mRootView.findViewById(R.id.video);
        detailPlayer.setDismissControlTime(5000);
        StatusBarUtil.setTranslucentForImageViewInFragment((AppCompatActivity) mContext,0, detailPlayer.mTop);
    }

    /**
     * Needs danmukuViewModel, which exists only after onActivityCreated.
     */
    public void sendSelfMsg(UgcReplyBean replyBean) {
        danmukuViewModel.sendSelfMsg(replyBean);
    }

    @Override
    public void handleData() {

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        activity = getActivity();
        // Scoped to this fragment; the observer uses the view lifecycle owner, so list updates
        // stop once the view is destroyed.
        danmukuViewModel = new ViewModelProvider(this).get(DanmukuViewModel.class);
        danmukuViewModel.getVideoDanmakuList().observe(getViewLifecycleOwner(), new Observer<List<LiveDanmakuBean>>() {
            @Override
            public void onChanged(List<LiveDanmakuBean> liveDanmakuModels) {
                // Goes through getPlayer() so the danmaku land on the fullscreen player when it is
                // the one showing.
                getPlayer().addDanmakuList(liveDanmakuModels);
            }
        });


        // Rotation is driven only by the fullscreen button and quitting fullscreen, since both
        // automatic enabling and system rotation are turned off here.
        orientationUtils = new OrientationUtils(activity, detailPlayer);
        //初始不可点击，防止没有加载之前点屏幕，爆炸
        orientationUtils.setEnable(false);
        orientationUtils.setRotateWithSystem(false); //禁止重力感应自动全屏
        detailPlayer.setTag("videoDetail");
        detailPlayer.setShowFullAnimation(false);
        //是否可以滑动调整
        detailPlayer.setIsTouchWiget(true);
        detailPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                // Only this callback sets isPlay, so onResume will not resume a video that has
                // never been prepared.
                isPlay = true;
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                if (orientationUtils != null) {
                    // Leaving fullscreen from inside the player also returns the screen to
                    // portrait.
                    orientationUtils.backToProtVideo();
                }
            }
        });
        if (detailPlayer.getFullscreenButton() != null) {
            detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orientationUtils != null) {
                        orientationUtils.resolveByClick();
                    }
                    // The fullscreen player is a new instance, so danmaku visibility is applied to
                    // it again from canComment() once an article is set.
                    detailPlayer.startWindowFullscreen(getContext(), true, true);
                    if (postArticleBean != null)
                        detailPlayer.setDanmuVisiable(postArticleBean.canComment());
                }
            });
        }
        if (detailPlayer.getBackButton() != null) {
            detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes the host only when the context is an Activity; otherwise the click
                    // does nothing.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            });
        }

        detailPlayer.mute(false);
        detailPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                if (danmukuViewModel != null)
                    danmukuViewModel.updateVideoCurrentTime(currentPosition);
            }
        });
        detailPlayer.setVideoClickListener(new IVideoClickListener() {
            @Override
            public void clickShare() {
                if (postArticleBean != null)
                    TranslucentShareActivity.share(mContext, postArticleBean.getImg_url(), ShareConfig.VIDEO_URL + postArticleBean.getVideo_id(), postArticleBean.getTitle(), postArticleBean.getDesc());

            }

            @Override
            public void clickProjection() {
                // Before setData has run there is no address yet.
                String url = postArticleBean != null ? postArticleBean.getVideo_url() : null;
                String name = postArticleBean != null ? postArticleBean.getTitle() : null;
                // isEmpty covers both null and an empty string, so a missing article or missing
                // URL shows the toast and stops.
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show("播放地址为空，无法进行投屏");
                    return;
                }
                ProjectionDetailActivity.toProjectionActivity(XVideoFragment.this, url, name);
            }

            @Override
            public void showDanmakuInput() {
                // Input needs both a login and a bound phone; in every other case login() picks
                // the screen to open.
                if (UserManager.isBindPhone() && UserManager.isLogined()) {
                    showDanmakuInputDialog();
                } else {
                    login();
                }

            }

            @Override
            public void nextDanmaku(boolean delay) {
                if (danmukuViewModel != null)
                    danmukuViewModel.nextDanmaku(delay);
            }
        });
    }

    /**
     * A logged-in user without a bound phone goes to the bind screen; anyone not logged in, bound
     * or not, gets the optional login screen. Each result returns under its own request code.
     */
    public void login() {
        if (UserManager.isLogined() && !UserManager.isBindPhone()) {
            Intent intent = new Intent(mContext, BindPhoneActivity.class);
            startActivityForResult(intent, XAccount.BIND_REQUEST_CODE);
        } else {
            Intent intent = new Intent(mContext, UserLoginActivity.class);
            intent.putExtra(XAccount.LOGOIN_TYPE_KEY, XAccount.LOGOIN_TYPE_OPTIONAL);
            startActivityForResult(intent, XAccount.LOGOIN_REQUEST_CODE);
        }
    }


    private ConsultDetailVideo getPlayer() {
        return (ConsultDetailVideo) detailPlayer.getCurrentPlayer();
    }

    @Override
    public void onPause() {
        // The state is read before onVideoPause, because afterwards it would be paused in every
        // case and a user pause could no longer be told apart.
        isPauseByUser = getPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE;
        getPlayer().onVideoPause();
        isPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: user paused, then left the page, so isPauseByUser is true and nothing resumes;
        // played normally and left, so both checks pass and playback resumes.
        if (!isPauseByUser && isPlay) {
            getPlayer().onVideoResume();
            isPause = false;
        }
    }

    @Override
    public void onDestroy() {
        // Drops the orientation listener before releasing the player.
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        if (orientationUtils != null) orientationUtils.releaseListener();
        detailPlayer.release();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (!TranslucentShareActivity.showing) {
            Log.i(TAG, "onConfigurationChanged: ");
            detailPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, true, true);
        }
        // Re-disabled after every configuration change so automatic rotation stays off.
        orientationUtils.setEnable(false);
        // Back in portrait the thumbnail is set again from postArticleBean, once setData has run.
        if (postArticleBean != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            detailPlayer.setThumbImageUrl(postArticleBean.getImg_url());
        }
    }

    public boolean onKeyBack() {
        // Read before leaving fullscreen, because the two calls below change it; the result is
        // true when a fullscreen view was left, so the back press is consumed.
        boolean wasFullscreen = getPlayer().isIfCurrentIsFullscreen();
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        return GSYVideoManager.backFromWindowFull(activity) || wasFullscreen;

    }


    /**
     * Dereferences postArticleBean and danmukuViewModel, so it needs a non-null article and must
     * follow onActivityCreated. Playback starts at seekTime via setSeekOnStart.
     */
    public void setData(PostArticleBean postArticleBean, long seekTime) {
        this.postArticleBean = postArticleBean;
        detailPlayer.setThumbImageUrl(postArticleBean.getImg_url());
        detailPlayer.setDanmuVisiable(postArticleBean.canComment());
        // The false flag turns off caching while playing.
        detailPlayer.setUp(postArticleBean.getVideo_url(), false, "VideoDetail");
        detailPlayer.setSeekOnStart(seekTime);
        detailPlayer.startPlayLogic();
        danmukuViewModel.startRequest(postArticleBean);
    }

    private void showDanmakuInputDialog() {

        if (null == danmakuInputDialog) {
            danmakuInputDialog = new DanmakuInputDialog(mContext, R.style.inputDialog);
            danmakuInputDialog.setmOnTextSendListener(new DanmakuInputDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // Login is checked again at send time, since the dialog can stay open across a
                    // logout.
                    if (UserManager.isLogined()) {
                        comment(msg);
                    } else {
                        ToastUtils.show("请先登录");
                    }
                }

                @Override
                public void dismiss() {

                }
            });
        }
        danmakuInputDialog.show();
    }

    private void comment(String str) {
        if (danmukuViewModel != null) {
            danmukuViewModel.sendComment(str);
        }
    }

    public void networkConnected() {
        detailPlayer.networkConnected();
    }

}
