package com.raldenex.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads images from URLs into views (Glide). */
public class ImageShow {

    public static void displayItem(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    public static void displayHead(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }
}
