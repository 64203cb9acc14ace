/*
 * Live activity model whose live_status decides which video URL is returned and which state
 * helpers report true. The separate status field only drives isVideoInvalid.
 */
package com.milelio.xapp.live.network.response;

import java.util.List;

public class LiveActivity {

    public int activity_id;
    public int user_id;
    public int status;
    public boolean with_comment;
    public String name;
    public String banner_url;
    public String desc;
    public long start_time; //直播时间
    public long end_time;
    public long updated;
    public long created;
    public String preview_video_url;
    public String cover_url;
    public String match_name;
    public int member_id;
    public Match match;
    public List<LiveStream> streams;
    public int comment_num;
    public String supplier; // 供货商
    public int view_num;
    public int like_num;
    public boolean is_subscribed;

    /**
     * For a notice (live_status 0) it returns the preview URL whatever the index. Otherwise it
     * returns the first output URL of the stream at that index, or an empty string when streams is
     * null, the index is past the end, or the stream's outputs are null or empty. With two
     * streams, index 2 gives an empty string.
     */
    public String getVideoUrl(int index) {
        if(live_status==0){ // 预告
            return preview_video_url;
        }
        if (streams == null || index >= streams.size()) return "";
        LiveStream liveStream = streams.get(index);
        if (liveStream.getOutputs()==null) return "";
        if (liveStream.getOutputs().size()>0) {
            return  liveStream.getOutputs().get(0).getUrl();
        }
        return "";
    }

    public boolean isVideoInvalid() {
        // Any status other than 1 counts as invalid, including 0.
        return status != 1;
    }

    public boolean isVideoLiving() {
        return live_status == 1;
    }

    /**
     * Not the opposite of isVideoPlayback: both notice (0) and playback (2) return true here.
     */
    public boolean isNotVideoLiving() {
        return live_status != 1;
    }

    public boolean isVideoPlayback() {
        return live_status == 2;
    }

    public boolean isVideoNotice() {
        return live_status == 0;
    }

    public int live_status; //预告用0，直播中为1，直播结束用2


    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public List<LiveStream> getStreams() {
        return streams;
    }

    public void setStreams(List<LiveStream> streams) {
        this.streams = streams;
    }
}
