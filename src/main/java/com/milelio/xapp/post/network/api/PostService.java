/*
 * Declares the post module's Retrofit endpoints for article lists, details, albums, columns, small
 * videos, likes, comments, search and share reporting. Each method is a POST that sends its single
 * XRequest as the request body. Each returns an RtCall typed with the response bean the caller
 * receives. The paths are relative to the base URL the Retrofit instance is built with.
 */
package com.milelio.xapp.post.network.api;

import com.milelio.xapp.post.albumview.bean.AlbumBean;
import com.milelio.xapp.post.network.XConsultListResponse;
import com.milelio.xapp.post.network.bean.PostBean;
import com.milelio.xapp.post.network.bean.PostColumnBean;
import com.milelio.xapp.post.network.bean.PostDetailBean;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.network.bean.SmallVideoBean;
import com.milelio.xapp.post.network.bean.SmallVideoDetailBean;
import com.milelio.xapp.post.video.bean.CommentBean;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.retrofit2.adapter.RtCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit implements this at runtime. Methods typed RtCall<Object> declare no specific response
 * bean.
 */
public interface PostService {

  /**
   * Loads the article list. Its XConsultListResponse<PostListBean> wrapper is also used by
   * getSpecialList and searchPost, so one list handler can serve all three.
   */
  @POST("article/list") RtCall<XConsultListResponse<PostListBean>> getConsultList(
      @Body XRequest request);

  /**
   * 获取条目详情
   */
  @POST("article/post/detailmore") RtCall<PostDetailBean> getPostArticle(
      @Body XRequest request);

  /**
   * 获取条目详情
   */
  @POST("article/video/detailmore") RtCall<PostDetailBean> getVideoDetail(
      @Body XRequest request);

  /**
   * 获取条目详情
   */
  @POST("article/video/dhy/detailmore") RtCall<PostDetailBean> getDhyVideoDetail(
          @Body XRequest request);

  /**
   * 获取文章
   */
  @POST("post/get") RtCall<PostBean> getPost(@Body XRequest request);

  /**
   * 获取图集图片
   */
  @POST("photo/album/photos") RtCall<AlbumBean> getImageList(@Body XRequest request);

  /**
   * 获取栏目
   */
  @POST("article/tag/list") RtCall<XListResponse<PostColumnBean>> getColumnList(
      @Body XRequest request);

  /**
   * 获取专题文章列表
   */
  @POST("article/sepcial/detail") RtCall<XConsultListResponse<PostListBean>> getSpecialList(
      @Body XRequest request);

  /**
   * 获取小视频列表
   */
  @POST("article/microvideo/more") RtCall<XConsultListResponse<SmallVideoBean>> getSmallVideoList(
      @Body XRequest request);

  /**
   * 获取小视频详情
   */
  @POST("article/microvideo/detailmore") RtCall<SmallVideoDetailBean> getSmallVideoDetail(
      @Body XRequest request);

  /**
   * 点赞小视频
   */
  @POST("ugc/like") RtCall<Object> mallVideoLike(@Body XRequest request);

  /**
   * 取消赞
   */
  @POST("ugc/unlike") RtCall<Object> mallVideoUnLike(@Body XRequest request);

  /**
   * 评论
   */
  @POST("ugc/comment") RtCall<CommentBean> comment(@Body XRequest request);

  /**
   * 获取 评论 list
   */
  @POST("ugc/commentList") RtCall<XListResponse<CommentBean>> commentList(@Body XRequest request);

  /**
   * 搜索
   */
  @POST("article/search") RtCall<XConsultListResponse<PostListBean>> searchPost(
      @Body XRequest request);

  /**
   * 分享成功之后的回调
   */
  @POST("ugc/share/success") RtCall<Object> shareSuccess(@Body XRequest request);
}
