/*
 * Builds a mixed detail page list from TypeBean entries: each entry's type picks a row layout and
 * its data holds the bean for that row. setObjects swaps in the whole list and getItemViewType
 * reports each entry's type. onCreateViewHolder builds the matching holder, and onBindViewHolder
 * dispatches on the holder class and casts the data to the bean that row expects. Related videos
 * appear as one row holding a horizontal RecyclerView driven by its own RelatedVideoAdapter.
 * Category right text and recommended video rows open the video detail route through ARouter,
 * passing the object type and id.
 */
package com.milelio.xapp.live.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.milelio.xapp.live.R;
import com.milelio.xapp.live.network.response.RecommendVideoBean;
import com.milelio.xapp.live.network.response.RelatedVideoBean;
import com.milelio.xapp.live.network.response.TypeBean;
import com.milelio.xapp.live.network.vo.CategoryBean;
import com.milelio.xapp.live.network.vo.TitleBean;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.DisplayUtils;
import com.raldenex.utils.StringUtils;
import com.raldenex.utils.TimeUtils;
import com.raldenex.widget.expandabletextview.ExpandableTextView;

import java.util.List;

public class LiveDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes. TypeBean.type values must use these; any other value gets an empty
     * placeholder row.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_RELATED_VIDEO = 3;
    public static final int TYPE_MORE = 4;
    /**
     * Held by reference and null until setObjects is called, which getItemCount treats as an empty
     * list.
     */
    private List<TypeBean<Object>> mObjects;


    public void setObjects(List<TypeBean<Object>> objects) {
        mObjects = objects;
        // The whole list is replaced, so a full refresh is used rather than range notifications.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(context).inflate(R.layout.recycler_item_live_detail_title, parent, false);
            holder = new TitleHolder(view);
        } else if (viewType == TYPE_CATEGORY) {
            view = LayoutInflater.from(context).inflate(R.layout.recycler_item_live_detail_category, parent, false);
            holder = new CategoryHolder(view);
        } else if (viewType == TYPE_RELATED_VIDEO) {
            // Related videos need no inflated layout: the row view is a bare RecyclerView that the
            // holder configures.
            RecyclerView recyclerView = new RecyclerView(context);
            holder = new RelatedVideoHolder(recyclerView);
        } else if (viewType == TYPE_MORE) {
            view = LayoutInflater.from(context).inflate(R.layout.recycler_item_live_detail_recommend_video, parent, false);
            holder = new MoreRecommendedHolder(view);
        } else {
            // Fallback for unknown types so creation still returns a holder; binding leaves it
            // blank.
            view = new View(context);
            holder = new LiveDetailHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch casts data to the bean its row expects (TitleBean, CategoryBean,
        // RelatedVideoBean, RecommendVideoBean), so an entry whose type and data disagree fails
        // the cast here.
        TypeBean typeBean = mObjects.get(position);
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            TitleBean titleBean = (TitleBean) typeBean.data;
            // Visibility is set on both branches because holders are recycled: a row hidden by an
            // earlier bind must be shown again.
            if (TextUtils.isEmpty(titleBean.imageUrl)) {
                titleHolder.ivImage.setVisibility(View.GONE);
            } else {
                titleHolder.ivImage.setVisibility(View.VISIBLE);
                ImageShow.displayItem(titleBean.imageUrl, titleHolder.ivImage);
            }
            // String.valueOf renders a null title as the text null rather than throwing.
            titleHolder.tvTitle.setText(String.valueOf(titleBean.title));
            // The subtitle gets a label in front when present, and is cleared when empty.
            if (!StringUtils.isEmpty(titleBean.subTitle))
                titleHolder.tvSubTitle.setContent("简介: " + titleBean.subTitle);
            else
                titleHolder.tvSubTitle.setContent("");
        } else if (holder instanceof CategoryHolder) {
            CategoryHolder categoryHolder = (CategoryHolder) holder;
            CategoryBean bean = (CategoryBean) typeBean.data;
            categoryHolder.tvTitle.setText(bean.category);
            // With no right text the label is hidden, so a click listener left from an earlier
            // bind cannot be reached.
            if (TextUtils.isEmpty(bean.rightText)) {
                categoryHolder.tvRightTitle.setVisibility(View.GONE);
            } else {
                categoryHolder.tvRightTitle.setText(bean.rightText);
                categoryHolder.tvRightTitle.setVisibility(View.VISIBLE);
                categoryHolder.tvRightTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigates with the ids of the nested bean carried by the category. The
                        // listener is built on each bind, so a recycled row opens the item it
                        // currently shows.
                        ARouter.getInstance()
                                .build("/video/detail")
                                .withInt("UGC_OBJCECT_TYPE_KEY", bean.bean.object_type)
                                .withLong("UGC_OBJCECT_ID_KEY", bean.bean.object_id)
                                .navigation();
                    }
                });
            }
        } else if (holder instanceof RelatedVideoHolder) {
            RelatedVideoHolder videoHolder = (RelatedVideoHolder) holder;
            RelatedVideoBean bean = (RelatedVideoBean) typeBean.data;
            // Hands the inner list to the nested adapter, which refreshes the whole horizontal
            // strip.
            videoHolder.mAdapter.setRecommendVideoBeans(bean.data);
        } else if (holder instanceof MoreRecommendedHolder) {
            MoreRecommendedHolder moreHolder = (MoreRecommendedHolder) holder;
            RecommendVideoBean bean = (RecommendVideoBean) typeBean.data;
            ImageShow.displayItem(bean.images, moreHolder.ivImage);
            moreHolder.tvTitle.setText(String.valueOf(bean.title));
            moreHolder.tvTime.setText(TimeUtils.toVideoTimeBySecond(bean.duration));
            // A new listener is set on every bind so the click captures this row's bean after
            // recycling.
            moreHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance()
                            .build("/video/detail")
                            .withInt("UGC_OBJCECT_TYPE_KEY", bean.object_type)
                            .withLong("UGC_OBJCECT_ID_KEY", bean.object_id)
                            .navigation();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type straight from the entry; it must match one of the TYPE_ constants for a
        // real row to be created.
        return mObjects.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    /**
     * Holder for the blank fallback row; it has no views to bind.
     */
    static class LiveDetailHolder extends RecyclerView.ViewHolder {

        public LiveDetailHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        ExpandableTextView tvSubTitle;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSubTitle = itemView.findViewById(R.id.tvSubTitle);
            ivImage = itemView.findViewById(R.id.ivImage);
        }
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvRightTitle;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvRightTitle = itemView.findViewById(R.id.tvRightTitle);
        }
    }

    static class RelatedVideoHolder extends RecyclerView.ViewHolder {

        final RelatedVideoAdapter mAdapter;
        RecyclerView recyclerView;

        /**
         * The argument must be a RecyclerView, as onCreateViewHolder supplies. It is cast and
         * given a horizontal layout and its own adapter once, when the holder is created.
         */
        public RelatedVideoHolder(@NonNull View recyclerView) {
            super(recyclerView);
            this.recyclerView = (RecyclerView) recyclerView;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            this.recyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new RelatedVideoAdapter();
            this.recyclerView.setAdapter(mAdapter);
            // 12dp converted to pixels once and shared by the decoration for every item.
            final int spacing = DisplayUtils.dp2px(12);
            this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Every item gets the gap on its right, and only the first also gets it on its
                    // left. Three items therefore get left offsets of 12, 0 and 0 dp and a right
                    // offset of 12 each, giving even 12dp gaps including both edges.
                    outRect.right = spacing;
                    if (parent.getChildAdapterPosition(view) == 0) outRect.left = spacing;
                    else outRect.left = 0;
                }
            });
        }
    }

    static class MoreRecommendedHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvTime;

        public MoreRecommendedHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
