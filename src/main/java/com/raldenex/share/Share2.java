package com.raldenex.share;

import android.app.Activity;

/** The second share entry of a screen; it shows the same panel as Share. */
public class Share2 extends Share {

    protected Share2(Activity activity) {
        super(activity);
    }
}
