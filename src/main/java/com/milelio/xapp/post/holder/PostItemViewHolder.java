/*
 * Binds a PostArticleBean into the post_item row: an image, a title that may highlight a keyword,
 * and a time label built from the article's duration.
 */
package com.milelio.xapp.post.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostArticleBean;
import com.milelio.xapp.post.util.HighLightKeyWordUtil;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;

public class PostItemViewHolder implements IBaseViewHolder<PostArticleBean> {
    private ImageView iv_show;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_browse_num;
    private Context context;
    private String highLightKeyword;

    public PostItemViewHolder(Context context, String keyWord) {
        this.highLightKeyword = keyWord;
        this.context = context;
    }

    /**
     * Leaves context and keyword null. A null keyword makes handleData show the plain title, so
     * the missing context is never read.
     */
    public PostItemViewHolder() {

    }

    @Override
    public Object getContentView() {
        return R.layout.post_item;
    }

    @Override
    public void bindViews(View contentView) {
        iv_show = contentView.findViewById(R.id.iv_show);
        tv_title = contentView.findViewById(R.id.tv_title);
        tv_time = contentView.findViewById(R.id.tv_time);
        tv_browse_num = contentView.findViewById(R.id.tv_browse_num);
    }

    @Override
    public void handleData(PostArticleBean item, int position) {
        // The images string is passed whole; a null or empty string hides the image with GONE.
        if (TextUtils.isEmpty(item.getImages())) {
            iv_show.setVisibility(View.GONE);
        } else {
            iv_show.setVisibility(View.VISIBLE);
            ImageShow.displayItem(item.getImages(), iv_show);
        }
        String title = item.getTitle();
        // The color lookup needs the context, which only the two-argument constructor sets.
        if (!TextUtils.isEmpty(highLightKeyword)) {
            tv_title.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(context, R.color.color_high_keyword), title, highLightKeyword, false));
        } else {
            tv_title.setText(item.getTitle());
        }
        // The time view shows the duration converted by SecToBuildTimeMilli, not a creation date.
        tv_time.setText(TimeUtils.SecToBuildTimeMilli(item.getDuration()));
    }
}
