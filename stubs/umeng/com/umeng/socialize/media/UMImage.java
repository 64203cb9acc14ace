// Stand-in for Umeng share SDK: a share thumbnail, from a drawable resource or an image url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    /** The drawable resource id, or 0 when the image is a url. */
    public int getResId() {
        return resId;
    }

    /** The image url, or null when the image is a resource. */
    public String getUrl() {
        return url;
    }
}
