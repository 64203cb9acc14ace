/*
 * Called back by DYLikeView after a click has flipped its liked state; the button itself is passed
 * in.
 */
package com.milelio.xapp.post.video.view.likebutton;

public interface OnLikeListener {
    void liked(DYLikeView likeButton);

    void unLiked(DYLikeView likeButton);
}
