/*
 * Shows one entry in the liker list: avatar, nickname and how long ago the like happened. Tapping
 * the avatar navigates through ARouter to the /xuser/other route, passing the liker's user id.
 */
package com.raldenex.ugc.ui;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.utils.ActivityUtils;
import com.raldenex.utils.TimeUtils;
import com.raldenex.widget.spi.ShapeImageView;

public class UGCZanViewHolder implements IBaseViewHolder<UgcLikedBean> {
  ShapeImageView iv_head;
  TextView tv_name;
  TextView tv_time;

  @Override
  public Object getContentView() {
    return R.layout.ugc_zan;
  }

  @Override
  public void bindViews(View root) {
    iv_head = root.findViewById(R.id.iv_head);
    tv_name = root.findViewById(R.id.tv_name);
    tv_time = root.findViewById(R.id.tv_time);
  }

  @Override
  public void handleData(UgcLikedBean likedBean, int position) {
    // A like without a user object passes a null avatar to displayHead.
    ImageShow.displayHead(likedBean.getUser() == null ? null : likedBean.getUser().getAvatar(), iv_head);

    tv_name.setText(likedBean.getNickName());
    tv_time.setText(TimeUtils.toTimeAgo(likedBean.getCreated()));
    // A new listener is set on each bind, replacing the old one, so it always reads the bean bound
    // last.
    iv_head.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a user object there is no id to open, so the tap does nothing.
        if (likedBean == null || likedBean.getUser() == null) return;
        // Navigation is skipped when the avatar's context does not resolve to an activity.
        if (ActivityUtils.getActivity(iv_head.getContext()) == null) return;
        ARouter.getInstance()
            .build("/xuser/other")
            .withLong("user_id", likedBean.getUser().getUser_id())
            .navigation();
      }
    });
  }

}
