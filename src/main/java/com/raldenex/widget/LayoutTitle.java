package com.raldenex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.raldenex.library.base.R;

/** The title bar (layout_title) inside an activity's layout. */
public class LayoutTitle {
    private final ImageView left;

    public LayoutTitle(Activity activity) {
        left = activity.findViewById(R.id.title_left);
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
