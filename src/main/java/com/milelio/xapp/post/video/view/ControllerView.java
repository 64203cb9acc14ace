/*
 * Overlay drawn over a video that shows the author line, title and like, comment and share counts,
 * and routes taps to an OnVideoControllerListener. setVideoData binds one SmallVideoBean and keeps
 * it, so comment taps and setLikeState act on that bean; both need setVideoData to have run first.
 * The like button reports its own toggles through liked and unLiked. setLikeState, setUnLike and
 * like let the owner flip the bean's flag, reset the button or trigger a tap.
 */
package com.milelio.xapp.post.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.SmallVideoBean;
import com.milelio.xapp.post.util.NumUtils;
import com.milelio.xapp.post.video.intfer.OnVideoControllerListener;
import com.milelio.xapp.post.video.view.likebutton.DYLikeView;
import com.milelio.xapp.post.video.view.likebutton.OnLikeListener;
import com.raldenex.widget.spi.ShapeImageView;

public class ControllerView extends RelativeLayout implements View.OnClickListener {

    TextView tvNickname;
    ShapeImageView ivHead;
    ImageView ivRecord;
    DYLikeView likeButton;
    TextView tvLikecount, tvCommentcount, tvSharecount;
    AppCompatImageView ivComment, ivShare;
    TextView autoLinkTextView;
    private OnVideoControllerListener listener;
    private SmallVideoBean videoData;

    /**
     * Only the attribute constructor is provided; the child layout is inflated and wired during
     * construction.
     */
    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_controller, this);
        autoLinkTextView = view.findViewById(R.id.tv_content);
        ivHead = view.findViewById(R.id.iv_head);
        likeButton = view.findViewById(R.id.like_button);
        ivComment = view.findViewById(R.id.iv_comment);
        ivShare = view.findViewById(R.id.iv_share);
        ivRecord = view.findViewById(R.id.iv_record);
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvLikecount = view.findViewById(R.id.tv_likecount);
        tvCommentcount = view.findViewById(R.id.tv_commentcount);
        tvSharecount = view.findViewById(R.id.tv_sharecount);

        // Only avatar, comment and share go through onClick; likes use the like button's own
        // listener below.
        ivHead.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(DYLikeView likeButton) {
                if (listener != null) {
                    listener.onLikeClick();
                }
            }

            @Override
            public void unLiked(DYLikeView likeButton) {
                if (listener != null) {
                    listener.onUnLikeClick();
                }
            }
        });
        setRotateAnim();
    }

    public void setVideoData(SmallVideoBean bean) {
        this.videoData = bean;
        tvNickname.setText("@缺字段");
        autoLinkTextView.setText(bean.getTitle());
        tvLikecount.setText(NumUtils.numberFilter(bean.getLike_num()));
        tvCommentcount.setText(NumUtils.numberFilter(bean.getComment_num()));
        tvSharecount.setText(NumUtils.numberFilter(bean.getShare_num()));
        // The button's liked state follows the bean each time a video is bound.
        likeButton.setLiked(bean.isIs_liked());
        // When the video cannot be commented on, the comment icon and its count are both removed
        // from the layout, which also removes the comment tap target.
        if (bean.canComment()) {
            tvCommentcount.setVisibility(VISIBLE);
            ivComment.setVisibility(VISIBLE);
        } else {
            tvCommentcount.setVisibility(GONE);
            ivComment.setVisibility(GONE);
        }
    }

    public void setListener(OnVideoControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Flips only the stored bean's liked flag; the button and the counts are not redrawn here, and
     * videoData must already be set.
     */
    public void setLikeState() {
        videoData.setIs_liked(!videoData.isIs_liked());
    }

    /**
     * Resets only the button and leaves the bean's flag unchanged.
     */
    public void setUnLike() {
        likeButton.setLiked(false);
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped while no listener is set.
        if (listener == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_head) {
            listener.onHeadClick();
        } else if (id == R.id.iv_comment) {
            listener.onCommentClick(videoData);

        } else if (id == R.id.iv_share) {
            listener.onShareClick();
        }

    }

    /**
     * Triggers the like button's click handling, as a real tap would.
     */
    public void like() {
        likeButton.performClick();
    }

    private void setRotateAnim() {
        // Builds a full turn about the view's center that repeats forever, each turn taking 8000
        // ms at constant speed.
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(8000);
        animation.setInterpolator((new LinearInterpolator()));
    }

}
