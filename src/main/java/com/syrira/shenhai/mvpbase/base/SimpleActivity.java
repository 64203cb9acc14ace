/*
 * Base class for screens. onCreate sets the layout from getLayoutId, then calls the fitSystem
 * hook, then initData, so views exist by the time initData runs. Rx subscriptions passed to
 * addSubscribe are disposed together in onDestroy. showLoading and dismissLoading post their work
 * to the UI thread and share one dialog that holds a spinner view, created the first time it is
 * needed.
 */
package com.syrira.shenhai.mvpbase.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.github.ybq.android.spinkit.SpinKitView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 页面基类：加载布局、适配状态栏、初始化数据，并统一管理订阅
 */
public abstract class SimpleActivity extends Activity {
    protected Context mContext;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        fitSystem();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    /**
     * Runs after the layout is set and before initData; it does nothing unless a subclass
     * overrides it.
     */
    protected void fitSystem() {
    }

    protected void addSubscribe(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the first call and reused afterwards, so later calls only
                // show it again.
                if (loadingDialog == null) {
                    loadingDialog = new Dialog(mContext);
                    loadingDialog.setContentView(new SpinKitView(mContext));
                }
                loadingDialog.show();
            }
        });
    }

    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * Back presses pass through here, so a subclass can override this method to intercept back
     * without overriding onBackPressed.
     */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // clear disposes every added subscription but leaves the container usable, unlike dispose.
        mCompositeDisposable.clear();
        super.onDestroy();
    }
}
