// Stand-in for Umeng share SDK: a share that succeeds when the page has a url; the last successful share is kept for reading.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    /** What was shared, and where to. */
    public static final class Shared {
        public final UMWeb web;
        public final SHARE_MEDIA platform;

        Shared(UMWeb web, SHARE_MEDIA platform) {
            this.web = web;
            this.platform = platform;
        }
    }

    private static volatile Shared lastShared;

    private final Activity activity;
    private UMWeb web;
    private UMShareListener listener;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public static Shared getLastShared() {
        return lastShared;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** Calls onStart now, then onResult (or onError when there is no platform or url) on the main looper. */
    public void share() {
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        final boolean ok = p != null && web != null && web.getUrl() != null && !web.getUrl().isEmpty();
        if (ok) {
            lastShared = new Shared(web, p);
        }
        if (l == null) {
            return;
        }
        l.onStart(p);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    l.onResult(p);
                } else {
                    l.onError(p, new IllegalArgumentException(
                            p == null ? "no share platform" : "the shared page has no url"));
                }
            }
        });
    }
}
