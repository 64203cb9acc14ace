/*
 * Base fragment that builds its view from getContentView, binds it, and runs handleData at most
 * once per view instance. When isLazyLoad is false, handleData runs inside onCreateView. Otherwise
 * it waits until the page is visible, which is detected through onResume, onHiddenChanged or
 * setUserVisibleHint. The dataHandled flag guards all these paths and is reset in onDestroyView,
 * so a recreated view loads again.
 */
package com.raldenex.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's pages: the view comes from getContentView (a layout id or a View), then bindViews;
 * handleData runs once per view, at once or, when isLazyLoad(), when the page is first shown.
 */
public abstract class XFragment extends Fragment {
    protected View mRootView;
    protected Context mContext;
    /** True once bindViews has run. */
    protected boolean isPrepared;
    /**
     * Guards loadData: true from the first handleData call until the view is destroyed.
     */
    private boolean dataHandled;

    public abstract Object getContentView();

    /** The context this page was attached to (kept after detach). */
    public Context getSavedContext() {
        return mContext;
    }

    public abstract void bindViews();

    public void handleData() {
    }

    public void handleCreate() {
    }

    protected boolean isLazyLoad() {
        return false;
    }

    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleCreate();
        if (isUseEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object content = getContentView();
        // Any result that is not an Integer is cast to View, so getContentView must return either
        // a layout id or a View.
        mRootView = content instanceof Integer ? inflater.inflate((Integer) content, container, false) : (View) content;
        bindViews();
        isPrepared = true;
        if (!isLazyLoad()) {
            loadData();
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lazy pages load here when resumed while shown, e.g. the current page of a pager, or a
        // fragment that no transaction has hidden.
        if (!isHidden() && getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment loads it only if the fragment is already resumed; otherwise
        // onResume loads it later.
        if (!hidden && isResumed()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager pages learn they are visible through this hint; a hint that arrives before resume
        // is handled by onResume instead.
        if (isVisibleToUser && isResumed()) {
            loadData();
        }
    }

    private void loadData() {
        if (!dataHandled) {
            dataHandled = true;
            handleData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the next onCreateView load data again.
        dataHandled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
