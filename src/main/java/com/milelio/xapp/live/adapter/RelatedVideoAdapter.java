/*
 * Feeds the horizontal related video strip: each row shows a cover image, a formatted duration and
 * a title for one RecommendVideoBean. The list is replaced through setRecommendVideoBeans. Tapping
 * a row opens the video detail route through ARouter, passing that video's object type and id.
 */
package com.milelio.xapp.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.milelio.xapp.live.R;
import com.milelio.xapp.live.network.response.RecommendVideoBean;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;

import java.util.List;

public class RelatedVideoAdapter extends RecyclerView.Adapter<RelatedVideoAdapter.RelatedVideoHolder> {


    /**
     * Null until the first set call; getItemCount reports 0 until then, so binding never reads it.
     */
    private List<RecommendVideoBean> mRecommendVideoBeans;

    public void setRecommendVideoBeans(List<RecommendVideoBean> recommendVideoBeans) {
        mRecommendVideoBeans = recommendVideoBeans;
        // The list is swapped as a whole, so every row is refreshed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RelatedVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_relate_video, parent, false);
        return new RelatedVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RelatedVideoHolder holder, int position) {
        // The position always lies within the list, since RecyclerView only binds positions below
        // getItemCount.
        RecommendVideoBean bean = mRecommendVideoBeans.get(position);
        ImageShow.displayItem(bean.images, holder.ivImage);
        holder.tvTime.setText(TimeUtils.toVideoTime(bean.duration));
        holder.tvTitle.setText(String.valueOf(bean.title));
        // The listener is rebuilt on each bind so a recycled row navigates to the bean it now
        // shows, not one bound earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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

    @Override
    public int getItemCount() {
        return mRecommendVideoBeans == null ? 0 : mRecommendVideoBeans.size();
    }

    static class RelatedVideoHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTime;
        TextView tvTitle;

        public RelatedVideoHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvTitle = itemView.findViewById(R.id.tvTitle);

        }
    }
}
