/*
 * Keeps the liked state in the view's selected flag. Each click flips that flag and then calls
 * liked or unLiked on the listener, if one is set.
 */
package com.milelio.xapp.post.video.view.likebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.milelio.xapp.post.R;

/** The like button of a short-video page: a tap toggles it and tells the listener. */
public class DYLikeView extends View {

    private OnLikeListener onLikeListener;

    public DYLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.ugc_like);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // The flag flips before the listener runs, so isSelected already shows the new state when
        // the listener checks it.
        setLiked(!isSelected());
        if (onLikeListener != null) {
            if (isSelected()) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
        return super.performClick();
    }

    /**
     * Sets the state without calling the listener, for example to show a stored like.
     */
    public void setLiked(boolean liked) {
        setSelected(liked);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }
}
