/*
 * Abstract player activity built on GSYBaseActivityDetail for ConsultDetailVideo. onCreate runs
 * handleCreate, handleIntent, handleView and handleData in that order, so the swipe-back helper
 * and EventBus are ready before the layout is set. Swipe-back and EventBus are opt-in through
 * isUseSwipeBack and isUseEventBus, both false here, and every swipe-back method checks the flag
 * first. onResume and onPause report session timing to MobclickAgent.
 */
package com.milelio.xapp.post.video.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.milelio.xapp.post.video.ConsultDetailVideo;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.umeng.analytics.MobclickAgent;
import com.raldenex.base.activity.base.IBaseAF;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 带有滑动返回的切换全屏实现的播放activity
 */
public abstract class GSYVideoBaseActivity extends GSYBaseActivityDetail<ConsultDetailVideo> implements IBaseAF {
    /**
     * Helper
     */
    protected SwipeBackActivityHelper mHelper;

    /**
     * Set to this activity in onCreate, before any handle step runs.
     */
    protected Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        handleCreate();
        handleIntent();
        handleView();
        handleData();
    }

    @Override
    public void handleView() {
        // An Integer is treated as a layout resource and a View is set directly; anything else,
        // including null, only logs. bindViews runs in every case, so it must cope with no content
        // view.
        Object layoutId = getContentView();
        if (layoutId instanceof Integer) {
            setContentView((Integer) layoutId);
        } else if (layoutId instanceof View) {
            setContentView((View) layoutId);
        } else {
            Log.i(getClass().getName(), "getContentView() Method does not set resources!");
        }
        bindViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // mHelper exists only when swipe-back is on, so the same flag guards this call.
        if (isUseSwipeBack()) {
            mHelper.onPostCreate();
        }
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        // Returning true lets the detail base rotate the player automatically.
        return true;
    }

    /**
     * 滚动关闭页面
     */
    public void scrollToFinishActivity() {
        if (!isUseSwipeBack()) {
            return;
        }
        // The window is made translucent first so the page underneath shows while this one slides
        // away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * 获取控件滑动的控件对象
     */
    public SwipeBackLayout getSwipeBackLayout() {
        if (!isUseSwipeBack()) {
            // Returns null when swipe-back is off; callers must handle that.
            return null;
        }
        return mHelper.getSwipeBackLayout();
    }

    /**
     * 设置滑动返回的开关
     * @param enable enable
     */
    public void setSwipeBackEnable(boolean enable) {
        if (!isUseSwipeBack()) {
            return;
        }
        getSwipeBackLayout().setEnableGesture(enable);
    }


    @Override
    public void handleCreate() {
        if (isUseSwipeBack()) {
            mHelper = new SwipeBackActivityHelper(this);
            mHelper.onActivityCreate();
        }

        // 注册接收消息
        if (isUseEventBus()) {
            // The check avoids registering twice, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void handleData() {

    }

    @Override
    public void handleIntent() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册接收消息
        if (isUseEventBus()) {
            // Unregisters only if registered, matching the guarded register in handleCreate.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    public boolean isUseEventBus() {
        return false;
    }

    /**
     * Subclasses override to true to get the swipe-back helper; it must return the same value for
     * the activity's whole life, as mHelper is created only once.
     */
    public boolean isUseSwipeBack() {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
