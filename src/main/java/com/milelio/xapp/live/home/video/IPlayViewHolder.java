/*
 * Three callbacks a holder implements: delayPlay, plus two that each take a LiveDetail.
 */
package com.milelio.xapp.live.home.video;

import com.milelio.xapp.live.network.response.LiveDetail;

public interface IPlayViewHolder {

    void delayPlay();

    void liveToDetailActivity(LiveDetail liveDetail);

    void liveToNoticeActivity(LiveDetail liveDetail);
}
