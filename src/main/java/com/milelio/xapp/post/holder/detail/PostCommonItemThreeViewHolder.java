/*
 * Binds a post row that lays its images out as a three-column grid beside the title, creation time
 * and view count. bindViews must run before handleData. bindViews builds the grid's layout
 * manager, spacing decoration and adapter once, and handleData empties and refills that same
 * adapter for each post. The holder keeps the context passed to its constructor, or takes the root
 * view's context when built with the no-argument constructor.
 */
package com.milelio.xapp.post.holder.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.holder.ImageItemViewHolder;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.util.NumUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.superrecyclerview.ry.GridSpacingItemDecoration;
import com.raldenex.utils.TimeUtils;

import java.util.Arrays;

public class PostCommonItemThreeViewHolder implements IBaseViewHolder<PostListBean> {

  private Context mContext;
  private RecyclerView rv_show;
  private TextView tv_title;
  private TextView tv_time;
  private TextView tv_browse_num;
  private WrapperRcAdapter mAdatper;

  public PostCommonItemThreeViewHolder() {
  }

  public PostCommonItemThreeViewHolder(Context c) {
    this.mContext = c;
  }

  @Override public Object getContentView() {
    return R.layout.post_bottom_three_item;
  }

  @Override public void bindViews(View root) {
    // Falls back to the inflated view's context, so both constructors yield a working grid.
    if (mContext == null) mContext = root.getContext();
    rv_show = root.findViewById(R.id.rv_show);
    tv_title = root.findViewById(R.id.tv_title);
    tv_time = root.findViewById(R.id.tv_time);
    tv_browse_num = root.findViewById(R.id.tv_browse_num);
    rv_show.setLayoutManager(new GridLayoutManager(mContext, 3));
    int spacing = 10;
    // The decoration is given the same column count, 3, as the GridLayoutManager above.
    rv_show.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
    // Every cell is created as an ImageItemViewHolder, whatever its view type. String.class is
    // cast through raw Class to fit the holder-class parameter.
    mAdatper = new SimpleRcAdapter((Class<? extends IBaseViewHolder>) (Class) String.class) {
      @Override public IBaseViewHolder bridge_createViewHolder(int viewType) {
        return new ImageItemViewHolder();
      }
    };
    rv_show.setAdapter(mAdatper);
  }

  @Override public void handleData(PostListBean data, int position) {
    tv_title.setText(data.getTitle());
    tv_time.setText(TimeUtils.toY_M_D_M_D(data.getCreated()));
    if (data.showViewNum()) {
      tv_browse_num.setVisibility(View.VISIBLE);
    } else {
      tv_browse_num.setVisibility(View.INVISIBLE);
    }
    tv_browse_num.setText(NumUtils.numberFilter(data.getView_num()));
    // Cleared first because the holder is reused across posts; otherwise the previous post's
    // images would stay.
    mAdatper.clear();
    String images = data.getImages();
    // The grid fills only when the string contains a newline, so a single "a.jpg" leaves it empty.
    if (!TextUtils.isEmpty(images) && images.contains("\n")) {
      // split without a limit drops trailing empty entries, so "a.jpg\nb.jpg\n" yields two cells.
      mAdatper.addAll(Arrays.asList(images.split("\n")));
    }
  }
}
