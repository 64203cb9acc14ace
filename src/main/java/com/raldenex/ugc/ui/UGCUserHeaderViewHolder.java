/*
 * Fills a detail-page header with the title, a relative time since the object was created and,
 * when the section asks for it, a compacted view count.
 */
package com.raldenex.ugc.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.bean.UGCUserHeader;
import com.raldenex.utils.NumUtils;
import com.raldenex.utils.TimeUtils;

public class UGCUserHeaderViewHolder implements IBaseViewHolder<UGCUserHeader> {
    public ImageView img_user;
    public TextView tv_create;
    public TextView tv_view_num;
    private TextView tv_title;

    @Override
    public Object getContentView() {
        return R.layout.base_default_userheader;
    }

    @Override
    public void bindViews(View root) {
        // tv_create is found under the view id tv_lv, and tv_title under iv_title_detail.
        tv_create = root.findViewById(R.id.tv_lv);
        tv_view_num = root.findViewById(R.id.tv_view_num);
        tv_title = root.findViewById(R.id.iv_title_detail);
    }

    @Override
    public void handleData(UGCUserHeader section, int position) {
        tv_create.setText(TimeUtils.toTimeAgo(section.objectCreated));
        // 是否显示浏览量
        if (section.showViewNum) {
            // view_num is cast to int before formatting, so any fractional part, or any value
            // outside the int range, does not survive.
            tv_view_num.setText(NumUtils.numberFilter((int) section.view_num));
            tv_view_num.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the count's space, so the rest of the header does not shift when it
            // is hidden.
            tv_view_num.setVisibility(View.INVISIBLE);
        }
        // Concatenating with "" turns a null title into the text "null" rather than throwing.
        tv_title.setText(section.title + "");
    }

}
