/*
 * Builds the rows of a list of LiveTabBean items by turning each item's integer type into a
 * matching view holder. getItemViewType reports the item's type field, and bridge_createViewHolder
 * maps that same value to a holder class. The two callbacks given at construction are handed to
 * the holders that need them. The video helper pair is read only when a TYPE_LIVE_BIG holder is
 * created, so setVideoHelper must run before the first such row appears; holders created earlier
 * keep null helpers.
 */
package com.milelio.xapp.live.home;

import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.home.inter.IHomeVh;
import com.milelio.xapp.live.home.video.IPlayViewHolder;
import com.milelio.xapp.live.home.viewholder.HomeNewItemViewHolder;
import com.milelio.xapp.live.home.viewholder.IUpdateRyBg;
import com.milelio.xapp.live.home.viewholder.TabLiveMeasureViewHolder;
import com.milelio.xapp.live.home.viewholder.TabLiveNoticeItemViewHolder;
import com.milelio.xapp.live.home.viewholder.TabLiveNoticeShrinkViewHolder;
import com.milelio.xapp.live.home.viewholder.TabLiveNoticeTitleViewHolder;
import com.milelio.xapp.live.home.viewholder.TabLiveReplyExtendViewHolder;
import com.milelio.xapp.live.home.viewholder.TabLiveReplyItemViewHolder;
import com.milelio.xapp.live.home.viewholder.TabLiveReplyTitleViewHolder;
import com.milelio.xapp.live.home.viewholder.TabLiveSpaceGrayViewHolder;
import com.milelio.xapp.live.home.viewholder.TabLiveSpaceViewHolder;
import com.milelio.xapp.live.home.viewholder.TabLiveThreeViewHolder;
import com.milelio.xapp.live.home.viewholder.TabLiveViewHolder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.raldenex.base.adapter.base.EmptyViewHolder;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;

public class LiveTabAdapter extends WrapperRcAdapter<LiveTabBean> {

    /**
     * Passed to the big-live and notice-item holders.
     */
    private IPlayViewHolder iPlayViewHolder;
    /**
     * Passed to the title, shrink and playback-more holders, and receives the margin updates from
     * the measure row.
     */
    private IHomeVh iHomeVh;

    public LiveTabAdapter(IPlayViewHolder iPlayViewHolder, IHomeVh iHomeVh) {
        this.iPlayViewHolder = iPlayViewHolder;
        this.iHomeVh = iHomeVh;
    }

    /**
     * Both stay null until setVideoHelper runs; only TYPE_LIVE_BIG holders receive them, at
     * creation.
     */
    private GSYVideoHelper smallVideoHelper;
    private GSYVideoHelper.GSYVideoHelperBuilder gsySmallVideoHelperBuilder;

    public void setVideoHelper(GSYVideoHelper smallVideoHelper, GSYVideoHelper.GSYVideoHelperBuilder gsySmallVideoHelperBuilder) {
        this.smallVideoHelper = smallVideoHelper;
        this.gsySmallVideoHelperBuilder = gsySmallVideoHelperBuilder;
    }

    /**
     * Compares viewType with each LiveTabBean constant in turn and builds a new holder for the
     * first match; any value outside 0 to 12 yields an EmptyViewHolder.
     */
    @Override
    public IBaseViewHolder bridge_createViewHolder(int viewType) {
        if (viewType == LiveTabBean.TYPE_LIVE_BIG) {
            TabLiveViewHolder tabLiveViewHolder = new TabLiveViewHolder(iPlayViewHolder);
            tabLiveViewHolder.setVideoHelper(smallVideoHelper, gsySmallVideoHelperBuilder);
            return tabLiveViewHolder;
        } else if (viewType == LiveTabBean.TYPE_LIVE_THREE) {
            return new TabLiveThreeViewHolder();
        } else if (viewType == LiveTabBean.TYPE_LIVE_NOTICE_TITLE) {
            TabLiveNoticeTitleViewHolder vh = new TabLiveNoticeTitleViewHolder(iHomeVh);
            // Notice and news titles share one holder class and differ only in setType: type 2
            // gets setType(0), while type 11 gets setType(1).
            vh.setType(0);
            return vh;
        } else if (viewType == LiveTabBean.TYPE_LIVE_NEWS_TITLE) {
            TabLiveNoticeTitleViewHolder vh = new TabLiveNoticeTitleViewHolder(iHomeVh);
            vh.setType(1);
            return vh;
        } else if (viewType == LiveTabBean.TYPE_LIVE_NEWS_ITEM) {
            return new HomeNewItemViewHolder();
        } else if (viewType == LiveTabBean.TYPE_LIVE_NOTICE_ITEM) {
            return new TabLiveNoticeItemViewHolder(iPlayViewHolder);
        } else if (viewType == LiveTabBean.TYPE_LIVE_NOTICE_SHRINK) {
            return new TabLiveNoticeShrinkViewHolder(iHomeVh);
        } else if (viewType == LiveTabBean.TYPE_LIVE_PLAYBACK_TITLE) {
            return new TabLiveReplyTitleViewHolder();
        } else if (viewType == LiveTabBean.TYPE_LIVE_PLAYBACK_ITEM) {
            return new TabLiveReplyItemViewHolder();
        } else if (viewType == LiveTabBean.TYPE_LIVE_PLAYBACK_MORE) {
            return new TabLiveReplyExtendViewHolder(iHomeVh);
        } else if (viewType == LiveTabBean.TYPE_LIVE_SPACE) {
            return new TabLiveSpaceViewHolder();
        } else if (viewType == LiveTabBean.TYPE_LIVE_GRAY) {
            return new TabLiveSpaceGrayViewHolder();
        } else if (viewType == LiveTabBean.TYPE_LIVE_MEASURE) {
            // The measure row reports a top margin, which is forwarded unchanged to
            // iHomeVh.updateMargin.
            return new TabLiveMeasureViewHolder(new IUpdateRyBg() {
                @Override
                public void updateMargin(int marginTop) {
                    iHomeVh.updateMargin(marginTop);
                }
            });
        } else {
            return new EmptyViewHolder();
        }
    }

    /**
     * Returns the stored type with no check, so it has to equal one of the constants for a real
     * holder to be built; if getItem returns null, reading type throws a NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
        LiveTabBean liveTabBean = getItem(position);
        return liveTabBean.type;
    }
}
