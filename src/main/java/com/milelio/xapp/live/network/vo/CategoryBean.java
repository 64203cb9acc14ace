/*
 * Groups a category title, right-side text and one RecommendVideoBean. The no-arg constructor
 * leaves all three null, to be filled in field by field.
 */
package com.milelio.xapp.live.network.vo;

import com.milelio.xapp.live.network.response.RecommendVideoBean;

public class CategoryBean {
    public String category;
    public String rightText;
    public RecommendVideoBean bean;

    public CategoryBean(String category, String rightText, RecommendVideoBean bean) {
        this.category = category;
        this.rightText = rightText;
        this.bean = bean;
    }

    public CategoryBean() {}
}
