/*
 * Binds a post row with an optional cover image, the title, a formatted creation time and a view
 * count, using the post_new_item layout. bindViews caches the views once, and handleData fills
 * them for each PostTwo item. Only the first of several newline-separated images is displayed.
 */
package com.milelio.xapp.post.holder.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.bean.PostTwo;
import com.milelio.xapp.post.util.NumUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.utils.TimeUtils;

public class PostCommonItemTwoViewHolder implements IBaseViewHolder<PostTwo> {

  private ImageView iv_show;
  private TextView tv_title;
  private TextView tv_time;
  private TextView tv_browse_num;

  @Override public Object getContentView() {
    return R.layout.post_new_item;
  }

  @Override public void bindViews(View root) {
    iv_show = root.findViewById(R.id.iv_show);
    tv_title = root.findViewById(R.id.tv_title);
    tv_time = root.findViewById(R.id.tv_time);
    tv_browse_num = root.findViewById(R.id.tv_browse_num);
  }

  @Override public void handleData(PostTwo data, int position) {
    // An empty or null image string hides the image but keeps its space, because the view is
    // INVISIBLE rather than GONE.
    if (TextUtils.isEmpty(data.getImages())) {
      iv_show.setVisibility(View.INVISIBLE);
    } else {
      String images = data.getImages();
      iv_show.setVisibility(View.VISIBLE);
      // With several images, "a.jpg\nb.jpg" loads only a.jpg. A string without a newline is loaded
      // whole.
      if (images.contains("\n")) {
        ImageShow.displayItem(images.split("\n", -1)[0], iv_show);
      } else {
        ImageShow.displayItem(images, iv_show);
      }
    }
    tv_title.setText(data.getTitle());
    tv_time.setText(TimeUtils.toY_M_D_M_D(data.getCreated()));
    if (data.showViewNum()) {
      tv_browse_num.setVisibility(View.VISIBLE);
    } else {
      tv_browse_num.setVisibility(View.INVISIBLE);
    }
    // Set regardless of visibility, so a reused row never keeps an old count.
    tv_browse_num.setText(NumUtils.numberFilter(data.getView_num()));
  }
}
