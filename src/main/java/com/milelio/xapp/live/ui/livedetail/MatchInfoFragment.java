/*
 * Shows a live event's details as one vertical list: bindViews sets up the list, its row spacing
 * and a heart animation on tag taps, then bindData turns the stored event, related videos and
 * recommendations into typed rows for LiveDetailAdapter. setData may arrive before or after the
 * views exist. It stores the three inputs and rebuilds the rows at once only when isPrepared is
 * set. Otherwise bindViews builds them later from the same fields.
 */
package com.milelio.xapp.live.ui.livedetail;

import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.adapter.LiveDetailAdapter;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.network.response.RecommendVideoBean;
import com.milelio.xapp.live.network.response.RelatedVideoBean;
import com.milelio.xapp.live.network.response.TypeBean;
import com.milelio.xapp.live.network.vo.CategoryBean;
import com.milelio.xapp.live.network.vo.TitleBean;
import com.raldenex.base.activity.XFragment;
import com.raldenex.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import tyrantgit.widget.HeartLayout;

public class MatchInfoFragment extends XFragment {
    private RecyclerView recyclerView;
    private LiveDetailAdapter mAdapter;
    private LiveActivity mActivityBean;
    private List<RecommendVideoBean> mRecommendsBeans;
    private List<RecommendVideoBean> mRelatives;

    @Override
    public Object getContentView() {
        return R.layout.fragment_match_info;
    }

    @Override
    public void bindViews() {
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LiveDetailAdapter();
        recyclerView.setAdapter(mAdapter);
        final int margin = DisplayUtils.dp2px(10);
        // Gives each category header, related-video row and recommendation row a 10dp bottom gap,
        // and the title row none, by looking up the view type at the child's adapter position.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int type = mAdapter.getItemViewType(position);
                if (type == LiveDetailAdapter.TYPE_MORE || type == LiveDetailAdapter.TYPE_CATEGORY || type == LiveDetailAdapter.TYPE_RELATED_VIDEO) {
                    outRect.bottom = margin;
                } else {
                    outRect.bottom = 0;
                }
            }
        });
        View lyTag = mRootView.findViewById(R.id.lyTag);
        final HeartLayout heartLayout = mRootView.findViewById(R.id.heart_layout);
        lyTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the tag area floats one more heart in the fixed accent colour.
                heartLayout.addHeart(ContextCompat.getColor(mContext, R.color.color_E7064F));
            }
        });

        bindData(mAdapter);
    }

    /**
     * Builds the rows in a fixed order: title, then related videos, then recommendations. Example:
     * 2 relatives and 3 recommends give 1 title + 2 related rows (header and list) + 1 header + 3
     * recommendation rows = 7 rows. Without an event bean nothing is set, so the adapter keeps
     * whatever it already had.
     */
    private void bindData(LiveDetailAdapter adapter) {
        if (mActivityBean == null) {
            return;
        }
        List<TypeBean<Object>> obj = new ArrayList<>();
        // The title prefers the match's name, description and banner, and falls back to the
        // event's own fields when there is no match.
        if (mActivityBean.getMatch() != null) {
            obj.add(new TypeBean(LiveDetailAdapter.TYPE_TITLE, new TitleBean(mActivityBean.getMatch().getName(), mActivityBean.getMatch().getDesc(), mActivityBean.getMatch().getBannerurl())));
        } else {
            obj.add(new TypeBean(LiveDetailAdapter.TYPE_TITLE, new TitleBean(mActivityBean.name, mActivityBean.desc, mActivityBean.banner_url)));
        }
        if (mRelatives != null && mRelatives.size() > 0) {
            // The related section is a header that also carries the first related video, plus a
            // single row holding the whole list.
            obj.add(new TypeBean(LiveDetailAdapter.TYPE_CATEGORY, new CategoryBean("周边视频", "查看更多", mRelatives.get(0))));
            obj.add(new TypeBean(LiveDetailAdapter.TYPE_RELATED_VIDEO, new RelatedVideoBean(mRelatives)));
        }
        if (mRecommendsBeans != null && mRecommendsBeans.size() > 0) {
            // The recommendation header has no link text and no video; each recommend then becomes
            // its own row.
            obj.add(new TypeBean(LiveDetailAdapter.TYPE_CATEGORY, new CategoryBean("更多推荐", "", null)));
            for (RecommendVideoBean recommendsBean : mRecommendsBeans) {
                obj.add(new TypeBean(LiveDetailAdapter.TYPE_MORE, recommendsBean));
            }
        }

        adapter.setObjects(obj);
    }

    public void setData(LiveActivity bean, List<RecommendVideoBean> recommendsBeans, List<RecommendVideoBean> relatives) {
        mActivityBean = bean;
        mRecommendsBeans = recommendsBeans;
        mRelatives = relatives;
        // mAdapter is only created in bindViews, so rows are built here only once the views are
        // prepared.
        if (isPrepared) {
            bindData(mAdapter);
        }
    }

}
