/*
 * Base activity that runs the IBaseAF steps from onCreate and manages EventBus registration.
 * Subclasses opt in by overriding isUseEventBus; they are registered in handleCreate and
 * unregistered in onDestroy.
 */
package com.raldenex.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.raldenex.base.activity.base.IBaseAF;

import org.greenrobot.eventbus.EventBus;

/** The app's screens: runs the IBaseAF steps; receives EventBus events while isUseEventBus(). */
public abstract class XCompatActivity extends AppCompatActivity implements IBaseAF {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the steps run, so any of them can use mContext.
        mContext = this;
        handleCreate();
        handleIntent();
        handleView();
        handleData();
    }

    @Override
    public void handleCreate() {
        // EventBus rejects registering the same subscriber twice, so this check keeps a repeated
        // call to handleCreate harmless.
        if (isUseEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void handleIntent() {
    }

    @Override
    public void handleView() {
        Object content = getContentView();
        // Accepts a layout id or a View; anything else, including null, leaves the content unset
        // and only logs a message, yet bindViews still runs.
        if (content instanceof Integer) {
            setContentView((Integer) content);
        } else if (content instanceof View) {
            setContentView((View) content);
        } else {
            Log.i(getClass().getName(), "getContentView() Method does not set resources!");
        }
        bindViews();
    }

    @Override
    public void handleData() {
    }

    public boolean isUseEventBus() {
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through onBackPressed, so both behave the same.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked whatever isUseEventBus returns, so a subclass that registered itself elsewhere
        // is also unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
