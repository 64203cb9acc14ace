/*
 * Home page payload with four lists: hot news posts, plus live activities for playbacks, headlines
 * and notices.
 */
package com.milelio.xapp.live.network.response;

import com.milelio.xapp.post.network.bean.PostListBean;

import java.util.List;

public class HomeResponse {

    public List<PostListBean> hotnews;
    public List<LiveActivity> playbacks;
    public List<LiveActivity> headlines;
    public List<LiveActivity> notices; // 预告
}
