package com.raldenex.ugc.network.bean;

import com.raldenex.user.User;

/**
 * Public fields default to null or zero. Nothing here validates or fills them.
 */
public class UGCUserHeader {
    public User user;// 用户
    public boolean showViewNum;//是否显示浏览量
    public long view_num;//浏览量
    public long objectCreated;//发贴时间
    public String title;//标题
}
