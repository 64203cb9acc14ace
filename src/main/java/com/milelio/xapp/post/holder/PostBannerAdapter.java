/*
 * Feeds Banner beans to the youth banner widget: onCreateHolder inflates item_post_banner, and
 * onBindView shows each bean's first image and its title.
 */
package com.milelio.xapp.post.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.Banner;
import com.raldenex.imageloader.ImageShow;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class PostBannerAdapter extends BannerAdapter<Banner, PostBannerAdapter.BannerViewHolder> {
    public PostBannerAdapter(List<Banner> datas) {
        super(datas);
    }

    //创建Holder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post_banner, parent, false);
        return new BannerViewHolder(view);
    }

    //绑定数据
    @Override
    public void onBindView(BannerViewHolder holder, Banner data, int position, int size) {
        // Keeps only the first of several newline-separated images. Example: "a.jpg\nb.jpg" gives
        // a.jpg. "\n" splits to an empty array because trailing empty parts are dropped, so an
        // empty string is used instead. A null images value is passed on unchanged.
        String images = data.getImages();
        if (images != null && images.contains("\n")) {
            String[] split = images.split("\n");
            if (split != null && split.length > 0) {
                images = split[0];
            } else {
                images = "";
            }
        }
        ImageShow.displayItem(images, holder.imageView);
        // Concatenating with an empty string makes a null title show as the text null.
        holder.bannerTitle.setText("" + data.getTitle());
    }

    //自定义ViewHolder
    class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are looked up once in the constructor and reused on each bind.
         */
        ImageView imageView;
        ImageView imgMark;
        TextView bannerTitle;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_banner);
            imgMark = view.findViewById(R.id.img_mark);
            bannerTitle = view.findViewById(R.id.banner_title);
        }
    }
}
