/*
 * Detail payload for one live activity, bundling it with two RecommendVideoBean lists, recommends
 * and relatives, behind plain getters and setters.
 */
package com.milelio.xapp.live.network.response;

import java.util.List;

public class LiveDetail {

    public LiveActivity activity;

    public List<RecommendVideoBean> recommends;

    public List<RecommendVideoBean> relatives;

    public LiveActivity getActivity() {
        return activity;
    }

    public void setActivity(LiveActivity activity) {
        this.activity = activity;
    }

    public List<RecommendVideoBean> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<RecommendVideoBean> recommends) {
        this.recommends = recommends;
    }

    public List<RecommendVideoBean> getRelatives() {
        return relatives;
    }

    public void setRelatives(List<RecommendVideoBean> relatives) {
        this.relatives = relatives;
    }
}
