/*
 * Binds a PostListBean into the post_bottom_one_item row, with one cover image, a title, its
 * creation time and a view count. handleData reads every value from the bean; the stored context
 * is needed only to fetch the highlight color.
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

public class PostOneItemViewHolder implements IBaseViewHolder<PostListBean> {
    private ImageView iv_show;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_browse_num;
    private Context context;
    private String highLightKeyword;
    public PostOneItemViewHolder(Context context, String keyWord) {
        this.highLightKeyword = keyWord;
        this.context=context;
    }

    @Override
    public Object getContentView() {
        return R.layout.post_bottom_one_item;
    }

    @Override
    public void bindViews(View contentView) {
        iv_show = contentView.findViewById(R.id.iv_show);
        tv_title = contentView.findViewById(R.id.tv_title);
        tv_time = contentView.findViewById(R.id.tv_time);
        tv_browse_num = contentView.findViewById(R.id.tv_browse_num);
    }

    @Override
    public void handleData(PostListBean item, int position) {
        // With no images, the cover is removed with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(item.getImages())) {
            iv_show.setVisibility(View.GONE);
        } else {
            String images = item.getImages();
            iv_show.setVisibility(View.VISIBLE);
            // Several images are joined by newlines, and only the first is loaded; "x.png\nq.png"
            // loads x.png. The -1 limit keeps empty parts, so a string starting with a newline
            // loads an empty string.
            if (images.contains("\n")) {
                ImageShow.displayItem(images.split("\n", -1)[0], iv_show);
            } else {
                ImageShow.displayItem(images, iv_show);
            }
        }
        String title = item.getTitle();
        // An empty or null keyword skips highlighting.
        if(!TextUtils.isEmpty(highLightKeyword)){
            tv_title.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(context, R.color.color_high_keyword),title,highLightKeyword,false));
        }else{
            tv_title.setText(item.getTitle());
        }
        tv_time.setText(TimeUtils.toY_M_D_M_D(item.getCreated()));
        // Hiding with INVISIBLE keeps the row's layout fixed; the count text is filled in either
        // way.
        if(item.showViewNum()==true){
            tv_browse_num.setVisibility(View.VISIBLE);
        }else{
            tv_browse_num.setVisibility(View.INVISIBLE);
        }
        tv_browse_num.setText(NumUtils.numberFilter(item.getView_num()));
    }
}
