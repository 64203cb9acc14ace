/*
 * Callbacks for avatar, like, unlike, comment and share taps on a video overlay; comment taps pass
 * the video.
 */
package com.milelio.xapp.post.video.intfer;

import com.milelio.xapp.post.network.bean.SmallVideoBean;

public interface OnVideoControllerListener {
    void onHeadClick();

    void onLikeClick();

    void onUnLikeClick();

    void onCommentClick(SmallVideoBean bean);

    void onShareClick();
}
