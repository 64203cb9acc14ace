/*
 * Response of the detail endpoints, holding a video article, a post article and a recommendation
 * list, all as PostArticleBean. Any of them stays null until set.
 */
package com.milelio.xapp.post.network.bean;

import java.util.List;

public class PostDetailBean {

  private PostArticleBean video;// 视频
  private PostArticleBean post;// 图文
  /**
   * Recommended articles. The list is returned as stored, with no copy and no null replacement.
   */
  private List<PostArticleBean> recommends;

  public PostArticleBean getVideo() {
    return video;
  }

  public void setVideo(PostArticleBean video) {
    this.video = video;
  }

  public PostArticleBean getPost() {
    return post;
  }

  public void setPost(
      PostArticleBean post) {
    this.post = post;
  }

  public List<PostArticleBean> getRecommends() {
    return recommends;
  }

  public void setRecommends(
      List<PostArticleBean> recommends) {
    this.recommends = recommends;
  }
}
