package com.raldenex.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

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
}
