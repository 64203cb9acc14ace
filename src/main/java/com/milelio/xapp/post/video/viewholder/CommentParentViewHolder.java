/*
 * Fills one comment row with its author's avatar, nickname and comment text. getContentView
 * supplies the row layout, bindViews caches the three child views in fields, and handleData writes
 * one CommentBean into them, so bindViews must run before handleData.
 */
package com.milelio.xapp.post.video.viewholder;

import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.video.bean.CommentBean;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.user.User;
import com.raldenex.widget.CollapsibleTextView;
import com.raldenex.widget.spi.ShapeImageView;

public class CommentParentViewHolder implements IBaseViewHolder<CommentBean> {
    ShapeImageView ivHead;
    TextView tvNickname;
    CollapsibleTextView tvContent;

    @Override
    public Object getContentView() {
        return R.layout.item_video_comment_parent;
    }

    @Override
    public void bindViews(View view) {
        ivHead = view.findViewById(R.id.iv_head);
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvContent = view.findViewById(R.id.tv_content);
    }

    @Override
    public void handleData(CommentBean item, int position) {
        User user = item.getUser();
        // With no user on the comment, the avatar and nickname views are left unchanged and only
        // the text below is set.
        if (user != null) {
            ImageShow.displayItem(user.getAvatar(), ivHead);
            tvNickname.setText(user.getNick_name());
        }
        // The content is set whether or not a user is present.
        tvContent.setFullString(item.getContent());
    }
}
