/*
 * Lets a banner-holding item be started and stopped along with its host.
 */
package com.milelio.xapp.post.holder;

/**
 * Banner lifecycle.
 */
public interface BannerLifecycleObserver {

    void onStart();
    void onStop();
}
