package com.zenrirel.android.ads;

/** An ad: imgs is JSON text mapping "WIDTHxHEIGHT" to an {@link AdImageBean}; url opens on tap. */
public class Adbean {
    public String imgs;
    public String url;
    public int show_time;
}
