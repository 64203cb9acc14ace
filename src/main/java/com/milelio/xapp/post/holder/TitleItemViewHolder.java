/*
 * Binds a text-only post row: the title, highlighted when a keyword was given at construction, the
 * creation date formatted by TimeUtils, and the view count. Every call sets the title, the time,
 * and the count's text and visibility, so a recycled row keeps nothing from its earlier post.
 */
package com.milelio.xapp.post.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.util.HighLightKeyWordUtil;
import com.milelio.xapp.post.util.NumUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.utils.TimeUtils;

public class TitleItemViewHolder implements IBaseViewHolder<PostListBean> {
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_browse_num;

    private Context mContext;

    private String highLightKeyword;

    public TitleItemViewHolder(Context mContext,String highLightKeyword) {
        this.mContext = mContext;
        this.highLightKeyword = highLightKeyword;
    }

    @Override
    public Object getContentView() {
        return R.layout.post_title_item;
    }

    @Override
    public void bindViews(View itemView) {
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_browse_num = itemView.findViewById(R.id.tv_browse_num);
    }

    @Override
    public void handleData(PostListBean item, int position) {
        // Matching text in the title is colored with color_high_keyword.
        if(!TextUtils.isEmpty(highLightKeyword)){
            tv_title.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(mContext,R.color.color_high_keyword),item.getTitle(),highLightKeyword,false));
        }else{
            tv_title.setText(item.getTitle());
        }
        tv_time.setText(TimeUtils.toY_M_D_M_D(item.getCreated()));
        // When hidden with INVISIBLE, the count keeps its space and still receives its text.
        if (item.showViewNum()) {
            tv_browse_num.setVisibility(View.VISIBLE);
        } else {
            tv_browse_num.setVisibility(View.INVISIBLE);
        }
        tv_browse_num.setText(NumUtils.numberFilter(item.getView_num()));
    }
}
