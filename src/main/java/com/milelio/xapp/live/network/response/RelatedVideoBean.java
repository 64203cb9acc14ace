/*
 * Wraps a list of RecommendVideoBean items in a single object, supplied through the constructor.
 */
package com.milelio.xapp.live.network.response;

import java.util.List;

public class RelatedVideoBean {
    public List<RecommendVideoBean> data;

    public RelatedVideoBean(List<RecommendVideoBean> data) {
        this.data = data;
    }
}
