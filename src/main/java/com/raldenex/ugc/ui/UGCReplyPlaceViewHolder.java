/*
 * Shows a UGCReplyPlace as a section title row. getContentView names the layout, bindViews finds
 * the title text view once, and handleData writes each section's desc into it, so bindViews must
 * run before handleData.
 */
package com.raldenex.ugc.ui;

import android.view.View;
import android.widget.TextView;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.bean.UGCReplyPlace;

public class UGCReplyPlaceViewHolder implements IBaseViewHolder<UGCReplyPlace> {
    private TextView tv_comment_title;

    @Override
    public Object getContentView() {
        return R.layout.ugc_list_replytitle;
    }

    @Override
    public void bindViews(View root) {
        tv_comment_title = root.findViewById(R.id.tv_comment_title);
    }

    @Override
    public void handleData(UGCReplyPlace section, int position) {
        // Concatenating with "" hands setText a String whatever type desc has.
        tv_comment_title.setText(section.desc + "");
    }

}
