package com.zenrirel.android.ads;

/** One picture of an ad; rate is its width / height. */
public class AdImageBean {
    public String url;
    public double rate;
}
