package com.milelio.xapp.live.home.inter;

import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.network.response.LiveActivity;

import java.util.List;

/**
 * Contract for a home-screen view holder: adjust margins from a width and toggle notice or reply
 * expansion for one tab's activity list.
 */
public interface IHomeVh {
  void updateMargin(int width);

  void showMoreNotice(LiveTabBean<List<LiveActivity>> activity);

  void hideMoreNotice(LiveTabBean<List<LiveActivity>> activity);

  void showMoreReplies(LiveTabBean<List<LiveActivity>> activity);
}
