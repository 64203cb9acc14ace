/*
 * Section header whose content depends on type. Type 0 shows the live preview title with a
 * tappable more button, and type 1 shows the hot news title with the button hidden. bindViews sets
 * the title and icon once, handleData decides on each bind whether the more button shows, and a
 * tap on it hands the bound list to IHomeVh.showMoreNotice.
 */
package com.milelio.xapp.live.home.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.home.inter.IHomeVh;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;

import java.util.List;

public class TabLiveNoticeTitleViewHolder implements IBaseViewHolder<LiveTabBean<List<LiveActivity>>>, View.OnClickListener {

    private TextView ivMore;
    private TextView tvTitle;
    private LiveTabBean<List<LiveActivity>> liveTabBean;
    /**
     * Read in bindViews and handleData, so setType must be called before bindViews for the title
     * to match.
     */
    private int type = 0;//0表示直播预告，1表示热点新闻
    private IHomeVh iHomeVh;

    public TabLiveNoticeTitleViewHolder(IHomeVh iHomeVh) {
        this.iHomeVh = iHomeVh;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Object getContentView() {
        return R.layout.live_tab_notice_title;
    }

    @Override
    public void bindViews(View root) {
        ivMore = root.findViewById(R.id.iv_more);
        tvTitle = root.findViewById(R.id.tv_title);
        Drawable rd = root.getContext().getResources().getDrawable(R.drawable.icon_more_new);
        // setCompoundDrawables draws a drawable only at its own bounds, so they are set here by
        // hand to 35 by 35 pixels.
        rd.setBounds(0, 0, 35, 35);
        ivMore.setCompoundDrawables(null, null, rd, null);
        if (type == 1) {
            tvTitle.setText("热点新闻");

            ivMore.setVisibility(View.GONE);

        } else if (type == 0) {
            tvTitle.setText("直播预告");
            ivMore.setVisibility(View.VISIBLE);
            ivMore.setOnClickListener(this);
        }

    }

    @Override
    public void handleData(LiveTabBean<List<LiveActivity>> liveTabBeanList, int position) {
        liveTabBean = liveTabBeanList;
        // With type 0, more than two entries shows the button, so 3 entries show it and 2 hide it.
        // This overrides what bindViews set.
        if (liveTabBeanList.obj.size() > 2 && type == 0) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_more) {
            if (iHomeVh != null) {
                iHomeVh.showMoreNotice(liveTabBean);
            }
        }
    }
}
