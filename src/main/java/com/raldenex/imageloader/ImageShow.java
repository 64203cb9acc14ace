package com.raldenex.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/** Loads images from URLs into views (Glide). */
public class ImageShow {

    public static void displayItem(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    public static void displayHead(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    /** A file on the device, by its path. */
    public static void displayLocale(String path, ImageView view) {
        Glide.with(view).load(new File(path)).into(view);
    }

    public static void display(int resId, ImageView view) {
        Glide.with(view).load(resId).into(view);
    }
}
