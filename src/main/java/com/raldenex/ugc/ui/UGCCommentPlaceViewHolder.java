/*
 * List cell for the line shown after a UGC object's reply previews. handleData stores the bound
 * UGCCommentPlace and sets the title line, shown only when there are more than two comments.
 * Tapping the title or the input line opens PostCommentListActivity with that item's object id and
 * type.
 */
package com.raldenex.ugc.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.bean.UGCCommentPlace;
import com.raldenex.widget.spi.ShapeImageView;

public class UGCCommentPlaceViewHolder implements IBaseViewHolder<UGCCommentPlace> {
    private TextView tv_comment_title;
    ShapeImageView img_user;
    //评论输入
    TextView tv_input;
    /**
     * Last item passed to handleData. Both click listeners read it at tap time, so a reused holder
     * opens the comments for the item it currently shows.
     */
    UGCCommentPlace ugcCommentPlace;

    @Override
    public Object getContentView() {
        return R.layout.ugc_comment_place;
    }

    @Override
    public void bindViews(View view) {
        tv_comment_title = view.findViewById(R.id.tv_comment_title);
        // The title and the input line start the same intent, so either tap leads to the full
        // comment list.
        tv_comment_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PostCommentListActivity.class);
                // These extra keys are the same strings UGCDetailWithCommentsBase.handleIntent
                // reads, so they must stay spelled identically on both sides.
                intent.putExtra("UGC_OBJCECT_ID_KEY", ugcCommentPlace.object_id);
                intent.putExtra("UGC_OBJCECT_TYPE_KEY", ugcCommentPlace.object_type);
                v.getContext().startActivity(intent);
            }
        });

        img_user = view.findViewById(R.id.img_user);
        tv_input = view.findViewById(R.id.tv_input);
        tv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PostCommentListActivity.class);
                intent.putExtra("UGC_OBJCECT_ID_KEY", ugcCommentPlace.object_id);
                intent.putExtra("UGC_OBJCECT_TYPE_KEY", ugcCommentPlace.object_type);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void handleData(UGCCommentPlace data, int position) {
        ugcCommentPlace = data;
        // Counts of 0 to 2 hide the title. A count of 5 shows it, with the text built from 5.
        if (data.allCommentNum <= 2) {
            tv_comment_title.setVisibility(View.GONE);
        } else {
            tv_comment_title.setVisibility(View.VISIBLE);
            tv_comment_title.setText("查看全部" + data.allCommentNum + "条评论");
        }


    }

}
