package com.milelio.xapp.post.network;

import com.milelio.xapp.post.network.bean.SectionListBean;
import com.raldenex.net.base.XListResponse;

import java.util.List;

/** A list page with the sections (banners, picks, micro videos, topics) shown above it. */
public class XConsultListResponse<T> extends XListResponse<T> {
    private List<SectionListBean> other_section_list;

    public List<SectionListBean> getOther_section_list() {
        return other_section_list;
    }

    @Override
    public String toString() {
        return "XConsultListResponse{list=" + getList() + ", other_section_list=" + other_section_list + "}";
    }
}
