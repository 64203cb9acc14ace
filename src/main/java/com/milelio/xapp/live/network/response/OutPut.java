package com.milelio.xapp.live.network.response;

/** One output of a live stream: its play url and the label of its resolution. */
public class OutPut {
    public String url;
    public String display_name;

    public String getUrl() {
        return url;
    }

    public String getDisplay_name() {
        return display_name;
    }
}
