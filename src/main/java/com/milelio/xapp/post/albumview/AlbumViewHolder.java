/*
 * Binds one album image to a full-page item: bindViews finds the image view once, and handleData
 * loads each AlbumInfo's image into it through ImageShow.
 */
package com.milelio.xapp.post.albumview;

import android.view.View;
import android.widget.ImageView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.albumview.bean.AlbumInfo;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;

public class AlbumViewHolder implements IBaseViewHolder<AlbumInfo> {

    private ImageView iv_show;

    @Override
    public Object getContentView() {
        return R.layout.item_image_perview;
    }

    @Override
    public void bindViews(View view) {
        iv_show = view.findViewById(R.id.pv);
    }

    @Override
    public void handleData(AlbumInfo item, int position) {
        ImageShow.displayItem(item.getImage(), iv_show);
    }
}
