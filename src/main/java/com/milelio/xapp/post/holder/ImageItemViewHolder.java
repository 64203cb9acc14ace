/*
 * Loads one image string into a cell's image view through ImageShow, and hides the view when the
 * string is null or empty.
 */
package com.milelio.xapp.post.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.milelio.xapp.post.R;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;

public class ImageItemViewHolder implements IBaseViewHolder<String> {
    private ImageView iv_show;

    @Override
    public Object getContentView() {
        return R.layout.post_image_item;
    }

    @Override
    public void bindViews(View contentView) {
        iv_show = contentView.findViewById(R.id.iv_show);
    }

    @Override
    public void handleData(String item, int position) {
        if (TextUtils.isEmpty(item)) {
            // INVISIBLE rather than GONE keeps the cell's space, so an empty slot does not
            // collapse the layout around it.
            iv_show.setVisibility(View.INVISIBLE);
        } else {
            iv_show.setVisibility(View.VISIBLE);
            ImageShow.displayItem(item, iv_show);
        }
    }
}
