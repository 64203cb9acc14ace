/*
 * SwitchVideo with the empty_control_video layout and a double-tap handler that does nothing; the
 * constructors only pass their arguments through.
 */
package com.milelio.xapp.live.home.video;

import android.content.Context;
import android.util.AttributeSet;

import com.milelio.xapp.live.R;

/**
 * 不带控制界面的播放器
 */

public class EmptyControlVideo extends SwitchVideo {

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;

    }

    @Override
    protected void touchDoubleUp() {
        //不需要双击暂停
    }
}
