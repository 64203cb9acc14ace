/*
 * Pairs a channel id with that channel's list of PostColumnBean tabs, both public and set by the
 * constructor. Serialization succeeds only if the list object it is given is serializable.
 */
package com.milelio.xapp.post.network.bean;

import java.io.Serializable;
import java.util.List;

public class TabEB implements Serializable {
  public int channel_id;

  public TabEB(int channel_id, List<PostColumnBean> tabList) {
    this.channel_id = channel_id;
    this.tabList = tabList;
  }

  public List<PostColumnBean> tabList;
}
