package com.raldenex.share;

/** Web addresses of shared pages; the object id follows. */
public class ShareConfig {
    public static final String LIVE_URL = "http://media.example/live/";
}
