package com.milelio.xapp.live.home.inter;

import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.network.response.LiveActivity;

import java.util.List;

/**
 * Contract for a home-screen view holder: set the measured top margin and toggle notice or reply
 * expansion for one tab's activity list.
 */
public interface IHomeVh {
  void updateMargin(int topMargin);

  void showMoreNotice(LiveTabBean<List<LiveActivity>> activity);

  void hideMoreNotice(LiveTabBean<List<LiveActivity>> activity);

  void showMoreReplies(LiveTabBean<List<LiveActivity>> activity);
}
