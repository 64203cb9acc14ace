/*
 * Binds a post row that shows only the post's image and hides the view with GONE when the post has
 * no image string.
 */
package com.milelio.xapp.post.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;

public class SpecialViewHolder implements IBaseViewHolder<PostListBean> {
    private ImageView iv_show;

    @Override
    public Object getContentView() {
        return R.layout.post_special_item;
    }

    @Override
    public void bindViews(View itemView) {
        iv_show = itemView.findViewById(R.id.iv_show);
    }

    @Override
    public void handleData(PostListBean item, int position) {
        if (TextUtils.isEmpty(item.getImages())) {
            iv_show.setVisibility(View.GONE);
        } else {
            iv_show.setVisibility(View.VISIBLE);
            ImageShow.displayItem(item.getImages(), iv_show);
        }
    }
}
