/*
 * Groups four Banner lists under the names manal, banner, micro_video and sepcial. Each getter
 * returns the stored list reference as is, which is null until its setter runs.
 */
package com.milelio.xapp.post.network.bean;

import java.util.List;

public class SectionListBean {

  private List<Banner> manal;
  private List<Banner> banner;
  private List<Banner> micro_video;
  private List<Banner> sepcial;

  public List<Banner> getManal() {
    return manal;
  }

  public void setManal(List<Banner> manal) {
    this.manal = manal;
  }

  public List<Banner> getBanner() {
    return banner;
  }

  public void setBanner(List<Banner> banner) {
    this.banner = banner;
  }

  public List<Banner> getMicro_video() {
    return micro_video;
  }

  public void setMicro_video(List<Banner> micro_video) {
    this.micro_video = micro_video;
  }

  public List<Banner> getSepcial() {
    return sepcial;
  }

  public void setSepcial(List<Banner> sepcial) {
    this.sepcial = sepcial;
  }
}
