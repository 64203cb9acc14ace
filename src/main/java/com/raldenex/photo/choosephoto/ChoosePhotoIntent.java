/*
 * Builds the intent that starts ChoosePhotoActivity. Each setter stores one extra and returns this
 * for chaining, and startActivity launches it for a result.
 */
package com.raldenex.photo.choosephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Picks images (and videos, when shown) through the system picker; the result carries the chosen
 * files' local paths under "choose_images" and "choose_videos".
 */
public class ChoosePhotoIntent extends Intent {

    public ChoosePhotoIntent(Context context) {
        super(context, ChoosePhotoActivity.class);
    }

    public ChoosePhotoIntent setCameraAuthority(String authority) {
        putExtra("camera_authority", authority);
        return this;
    }

    /**
     * Cap on images and videos together; the activity uses 9 when it is not set.
     */
    public ChoosePhotoIntent setMaxSize(int max) {
        putExtra("max_size", max);
        return this;
    }

    /**
     * Cap on images alone; without it, images may reach max_size.
     */
    public ChoosePhotoIntent setMaxImageSize(int max) {
        putExtra("max_image_size", max);
        return this;
    }

    /**
     * Counts only with setShowVideo(true); otherwise the activity caps videos at 0.
     */
    public ChoosePhotoIntent setMaxVideoSize(int max) {
        putExtra("max_video_size", max);
        return this;
    }

    /**
     * true turns off multiple selection in the picker.
     */
    public ChoosePhotoIntent setSingle(boolean single) {
        putExtra("single", single);
        return this;
    }

    public ChoosePhotoIntent setShowGif(boolean show) {
        putExtra("show_gif", show);
        return this;
    }

    public ChoosePhotoIntent setShowVideo(boolean show) {
        putExtra("show_video", show);
        return this;
    }

    public ChoosePhotoIntent setShowCamera(boolean show) {
        putExtra("show_camera", show);
        return this;
    }

    /**
     * The paths come back in the given activity's onActivityResult under this requestCode.
     */
    public void startActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(this, requestCode);
    }
}
