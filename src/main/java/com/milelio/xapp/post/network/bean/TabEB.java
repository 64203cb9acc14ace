package com.milelio.xapp.post.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so tabList's PostColumnBean items must be serializable too.
 */
public class TabEB implements Serializable {
  public int cate_id;

  public TabEB(int cate_id, List<PostColumnBean> tabList) {
    this.cate_id = cate_id;
    this.tabList = tabList;
  }

  public List<PostColumnBean> tabList;
}
