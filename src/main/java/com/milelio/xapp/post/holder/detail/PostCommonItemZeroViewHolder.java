/*
 * Binds a text-only post row with its title, formatted creation time and view count. The count's
 * visibility follows the post's showViewNum flag, and the row has no image slot.
 */
package com.milelio.xapp.post.holder.detail;

import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostZero;
import com.milelio.xapp.post.util.NumUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.utils.TimeUtils;

public class PostCommonItemZeroViewHolder implements IBaseViewHolder<PostZero> {

  private TextView tv_title;
  private TextView tv_time;
  private TextView tv_browse_num;

  @Override public Object getContentView() {
    return R.layout.post_title_item;
  }

  @Override public void bindViews(View root) {
    tv_title = root.findViewById(R.id.tv_title);
    tv_time = root.findViewById(R.id.tv_time);
    tv_browse_num = root.findViewById(R.id.tv_browse_num);
  }

  @Override public void handleData(PostZero data, int position) {
    tv_title.setText(data.getTitle());
    tv_time.setText(TimeUtils.toY_M_D_M_D(data.getCreated()));
    // INVISIBLE keeps the count's space reserved in the layout when it is not shown.
    if (data.showViewNum()) {
      tv_browse_num.setVisibility(View.VISIBLE);
    } else {
      tv_browse_num.setVisibility(View.INVISIBLE);
    }
    // Updated even while hidden, so reused rows never carry the previous count.
    tv_browse_num.setText(NumUtils.numberFilter(data.getView_num()));
  }
}
