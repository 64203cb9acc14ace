/*
 * Binds one short-video card in the horizontal strip: cover image, like count and a title that is
 * highlighted when a keyword was given at construction.
 */
package com.milelio.xapp.post.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.SmallVideoBean;
import com.milelio.xapp.post.util.HighLightKeyWordUtil;
import com.milelio.xapp.post.util.NumUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.DisplayUtils;

public class SmallVideoItemViewHolder implements IBaseViewHolder<SmallVideoBean> {
    private Context context;
    private ImageView iv_show;
    private TextView tv_title;
    private TextView tv_zan_num;
    private ConstraintLayout root_view;
    private String highLightKeyword;

    public SmallVideoItemViewHolder(Context context,String highLightKeyword) {
        this.context = context;
        this.highLightKeyword = highLightKeyword;
    }

    @Override
    public Object getContentView() {
        return R.layout.small_video_item;
    }

    @Override
    public void bindViews(View itemView) {
        iv_show = itemView.findViewById(R.id.iv_show);
        tv_title = itemView.findViewById(R.id.tv_title);
        root_view = itemView.findViewById(R.id.root_view);
        tv_zan_num = itemView.findViewById(R.id.tv_zan_num);
        // Card width is the screen width divided by 2.5 and truncated, so about two and a half
        // cards fit across. For example, 1080 px gives 432 px. Height wraps the content.
        root_view.setLayoutParams(new FrameLayout.LayoutParams((int) (DisplayUtils.getScreenWidth() / 2.5), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void handleData(SmallVideoBean bean, int position) {
        // With no cover, the image is hidden with GONE so the card shrinks to its text.
        if (TextUtils.isEmpty(bean.getImages())) {
            iv_show.setVisibility(View.GONE);
        } else {
            iv_show.setVisibility(View.VISIBLE);
            ImageShow.displayItem(bean.getImages(), iv_show);
        }
        // The strip holder's changeLikeNum redraws this card, so this line is where an updated
        // like count appears.
        tv_zan_num.setText(NumUtils.numberFilter(bean.getLike_num()));
        if (!TextUtils.isEmpty(highLightKeyword)) {
            tv_title.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(context, R.color.color_high_keyword), bean.getTitle(), highLightKeyword, false));
        } else {
            tv_title.setText(bean.getTitle());
        }
    }
}
