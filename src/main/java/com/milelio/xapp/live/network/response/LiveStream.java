package com.milelio.xapp.live.network.response;

import java.util.List;

/** One camera angle of a live activity with its outputs (one per resolution). */
public class LiveStream {
    public String name;
    public String cover_url;
    public String hls_url;
    public String replace_playback_url;
    public List<OutPut> outputs;

    public List<OutPut> getOutputs() {
        return outputs;
    }
}
