/*
 * Wraps the three title-bar views found in an activity's layout: a left image, a centre text and a
 * right text. The setters return this so calls can be chained.
 */
package com.raldenex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldenex.library.base.R;

/** The title bar (layout_title) inside an activity's layout. */
public class LayoutTitle {
    private final ImageView left;
    private final TextView center;
    private final TextView right;

    public LayoutTitle(Activity activity) {
        // findViewById only finds these views once the activity's layout is set, so construct this
        // after setContentView.
        left = activity.findViewById(R.id.title_left);
        center = activity.findViewById(R.id.title_center);
        right = activity.findViewById(R.id.title_right);
    }

    public LayoutTitle setCenter_txt(String text) {
        center.setText(text);
        return this;
    }

    public LayoutTitle setRight_txt(String text) {
        right.setText(text);
        return this;
    }

    public LayoutTitle setRight_txtGone() {
        right.setVisibility(View.GONE);
        return this;
    }

    public LayoutTitle setRight_txtOnClick(View.OnClickListener listener) {
        // This sets the same right view's listener as setRight_resOnClick, so whichever is called
        // last wins.
        right.setOnClickListener(listener);
        return this;
    }

    public LayoutTitle setRight_res(int resId) {
        // The icon goes on the left side of the right text at its intrinsic size. A resId of 0
        // removes it.
        right.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public LayoutTitle setRight_resOnClick(View.OnClickListener listener) {
        right.setOnClickListener(listener);
        return this;
    }

    /** The title bar itself. */
    public View getAutotitle() {
        // The title bar is taken to be the centre text's direct parent.
        return (View) center.getParent();
    }

    public LayoutTitle setLeft_res(int resId) {
        left.setImageResource(resId);
        return this;
    }

    public LayoutTitle setLeft_resOnClick(View.OnClickListener listener) {
        left.setOnClickListener(listener);
        return this;
    }
}
