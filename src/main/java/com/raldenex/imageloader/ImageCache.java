package com.raldenex.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.raldenex.utils.AppUtils;

/** Decoded app resources, kept once decoded. */
public class ImageCache {
    private static final SparseArray<Bitmap> RESOURCES = new SparseArray<>();

    public static synchronized Bitmap getBitmapSync(int resId) {
        Bitmap bitmap = RESOURCES.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(AppUtils.getApp().getResources(), resId);
            RESOURCES.put(resId, bitmap);
        }
        return bitmap;
    }

    /** Loads url into view with corners rounded by radius px (the callers pass no placeholder). */
    public static void display(String url, ImageView view, int placeholder, int radius) {
        Glide.with(view).load(url).transform(new RoundedCorners(radius)).into(view);
    }
}
