/*
 * Base addresses for shared pages: four end in a slash and the small-video one ends in "id=", so
 * in each case the id is appended directly.
 */
package com.raldenex.share;

/** Web addresses of shared pages; the object id follows. */
public class ShareConfig {
    public static final String LIVE_URL = "http://media.example/live/";
    public static final String ARTICLE_URL = "http://media.example/article/";
    public static final String ATLAS_URL = "http://media.example/atlas/";
    public static final String VIDEO_URL = "http://media.example/video/";
    public static final String SMALL_VIDEO_URL = "http://media.example/smallvideo?id=";
}
