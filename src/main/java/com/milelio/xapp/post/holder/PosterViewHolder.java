/*
 * Binds a post row showing one cover image, the title with optional keyword highlight, the
 * creation time and the view count. When the images string holds several newline-separated
 * entries, only the first one is shown.
 */
package com.milelio.xapp.post.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.util.HighLightKeyWordUtil;
import com.milelio.xapp.post.util.NumUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;

public class PosterViewHolder implements IBaseViewHolder<PostListBean> {

    private ImageView iv_show;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_browse_num;

    private String highLightKeyword;

    private Context context;

    public PosterViewHolder(Context context,String highLightKeyword) {
        this.highLightKeyword = highLightKeyword;
        this.context = context;
    }

    @Override
    public Object getContentView() {
        return R.layout.post_bottom_one_item;
    }

    @Override
    public void bindViews(View itemView) {
        iv_show = itemView.findViewById(R.id.iv_show);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_browse_num = itemView.findViewById(R.id.tv_browse_num);
    }

    @Override
    public void handleData(PostListBean item, int position) {
        // If the layout has no iv_show view, the whole bind is skipped, including the title, time
        // and count.
        if (iv_show == null) {
            return;
        }
        // An empty or null images string hides the image with GONE, so it takes no space.
        if (TextUtils.isEmpty(item.getImages())) {
            iv_show.setVisibility(View.GONE);
        } else {
            String images = item.getImages();
            iv_show.setVisibility(View.VISIBLE);
            if(images.contains("\n")){
                // Only index 0 is used, so "a.jpg\nb.jpg" shows a.jpg. A string that starts with a
                // newline gives an empty first entry.
                ImageShow.displayItem(images.split("\n", -1)[0],iv_show);
            }else{
                ImageShow.displayItem(images,iv_show);
            }
        }

        if(!TextUtils.isEmpty(highLightKeyword)){
            tv_title.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(context,R.color.color_high_keyword),item.getTitle(),highLightKeyword,false));
        }else{
            tv_title.setText(item.getTitle());
        }
        tv_time.setText(TimeUtils.toY_M_D_M_D(item.getCreated()));
        // INVISIBLE keeps the count's space in the layout; its text is still set below.
        if (item.showViewNum()) {
            tv_browse_num.setVisibility(View.VISIBLE);
        } else {
            tv_browse_num.setVisibility(View.INVISIBLE);
        }

        tv_browse_num.setText(NumUtils.numberFilter(item.getView_num()));
    }
}
