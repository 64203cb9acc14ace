/*
 * Wraps the single SmallVideoBean returned by the small-video detail endpoint. It implements
 * Serializable, so serializing it also requires the held SmallVideoBean to be serializable.
 */
package com.milelio.xapp.post.network.bean;

import java.io.Serializable;

public class SmallVideoDetailBean implements Serializable {

  private SmallVideoBean video;

  public SmallVideoBean getVideo() {
    return video;
  }

  public void setVideo(SmallVideoBean video) {
    this.video = video;
  }
}
