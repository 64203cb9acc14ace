/*
 * Binds a post row made of a title, creation time, view count and a three-column image grid.
 * bindViews sets up the grid and its image adapter once, and handleData refills the text views and
 * the grid for each post.
 */
package com.milelio.xapp.post.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.util.HighLightKeyWordUtil;
import com.milelio.xapp.post.util.NumUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.superrecyclerview.ry.GridSpacingItemDecoration;
import com.raldenex.utils.TimeUtils;

import java.util.Arrays;

public class PostThreeItemViewHolder implements IBaseViewHolder<PostListBean> {
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_browse_num;

    private RecyclerView rv_show;

    private Context mContext;

    private WrapperRcAdapter mAdatper;

    private String highLightKeyword;

    public PostThreeItemViewHolder(Context mContext,String highLightKeyword) {
        this.mContext = mContext;
        this.highLightKeyword = highLightKeyword;
    }

    @Override
    public Object getContentView() {
        return R.layout.post_bottom_three_item;
    }

    @Override
    public void bindViews(View itemView) {
        rv_show = itemView.findViewById(R.id.rv_show);

        tv_title = itemView.findViewById(R.id.tv_title);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_browse_num = itemView.findViewById(R.id.tv_browse_num);

        // Three columns, matching the span count given to the spacing decoration on the next line.
        rv_show.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_show.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));
        // Items are raw image strings, and ImageItemViewHolder draws each one.
        rv_show.setAdapter(mAdatper = new SimpleRcAdapter((Class<? extends IBaseViewHolder>) (Class) String.class) {
            @Override
            public IBaseViewHolder createViewHolder(int viewType) {
                return new ImageItemViewHolder();
            }
        });
    }

    @Override
    public void handleData(PostListBean item, int position) {
        // A non-empty keyword colors the matching text in the title with color_high_keyword;
        // otherwise the plain title is shown.
        if(!TextUtils.isEmpty(highLightKeyword)){
            tv_title.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(mContext,R.color.color_high_keyword),item.getTitle(),highLightKeyword,false));
        }else{
            tv_title.setText(item.getTitle());
        }
        tv_time.setText(TimeUtils.toY_M_D_M_D(item.getCreated()));
        if (item.showViewNum()) {
            tv_browse_num.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the count's space in the layout, and the text is
            // still set below.
            tv_browse_num.setVisibility(View.INVISIBLE);
        }
        tv_browse_num.setText(NumUtils.numberFilter(item.getView_num()));
        // Clearing first stops a recycled row from showing the previous post's images.
        mAdatper.clear();
        String images = item.getImages();
        // Images are separated by newlines: "a\nb\nc" gives three cells. A non-empty string
        // without a newline, such as a single image, adds nothing and leaves the grid empty.
        if(!TextUtils.isEmpty(images) && images.contains("\n")){
            mAdatper.addAll(Arrays.asList(images.split("\n")));
        }
    }
}
