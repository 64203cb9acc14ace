/*
 * Shows the like section of a post: a row of up to six liker avatars, a count text once likes
 * exceed six, and a like button reflecting the current user's state. handleData collapses the
 * container to zero height when there are no likes or no list. Otherwise it reuses the avatar
 * views already in txs, inflating only the ones still needed and hiding any extras. Tapping the
 * like icon sends a like or unlike request, and tapping the container opens UGCZanListActivity for
 * the same object id and type. A successful toggle only posts RefreshLikeMessageEvent on EventBus;
 * nothing here changes likeSection or the views.
 */
package com.raldenex.ugc.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.ugc.R;
import com.raldenex.ugc.RefreshLikeMessageEvent;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.ugc.network.response.UGCLikeSection;
import com.raldenex.ugc.network.response.UgcLikeResponse;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.spi.ShapeImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 点赞逻辑
 */
public class UGCZanSectionHolder implements IBaseViewHolder<UGCLikeSection>,
                                            View.OnClickListener {
  /**
   * Caps how many avatars are drawn, and is also the threshold above which the numeric count
   * appears.
   */
  private static final int MAX_ZAN_AVATAR_NUM = 6;
  private LinearLayout ll_zan_container;
  public LinearLayout txs;
  private ImageView iv_like;
  private TextView tv_zan_num;

  @Override
  public Object getContentView() {
    return R.layout.ugc_list_zan;
  }

  @Override
  public void bindViews(View root) {
    ll_zan_container = root.findViewById(R.id.ll_zan_container);
    txs = root.findViewById(R.id.txs);
    // Clears any avatars the layout declares, so txs starts with no children and handleData adds
    // them as needed.
    txs.removeAllViews();
    iv_like = root.findViewById(R.id.iv_like);
    tv_zan_num = root.findViewById(R.id.tv_zan_num);
    ll_zan_container.setOnClickListener(this);
    iv_like.setOnClickListener(this);
  }

  /**
   * Stored before the view checks in handleData so onClick can act on it. Null until the first
   * bind.
   */
  UGCLikeSection likeSection;

  @Override
  public void handleData(UGCLikeSection section, int position) {
    this.likeSection = section;
    // If bindViews has not run, the section is kept but nothing is drawn.
    if (ll_zan_container == null) {
      return;
    }
    ViewGroup.LayoutParams params = ll_zan_container.getLayoutParams();
    long likeNum = likeSection.getLikeNum();
    // Zero likes or a missing list collapses the container: height 0 removes its space, and
    // INVISIBLE hides any leftover content.
    if (likeNum == 0 ||
        section.getZans() == null || section.getZans().getList() == null) {
      params.height = 0;
      ll_zan_container.setVisibility(View.INVISIBLE);
      ll_zan_container.setLayoutParams(params);
      return;
    }
    // Height is restored to WRAP_CONTENT here because a previous bind of this holder may have set
    // it to 0.
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    ll_zan_container.setVisibility(View.VISIBLE);
    ll_zan_container.setLayoutParams(params);
    iv_like.setSelected(section.isLiked());
    long zanNum = section.getLikeNum();
    // With 7 likes the template text shows 7; with 6 or fewer the count is hidden and the avatars
    // stand alone.
    if (zanNum > MAX_ZAN_AVATAR_NUM) {
      tv_zan_num.setVisibility(View.VISIBLE);
      tv_zan_num.setText(tv_zan_num.getContext().getString(R.string.ugc_zan_num_template,
          String.valueOf(zanNum)));
    } else {
      tv_zan_num.setVisibility(View.GONE);
    }
    if (zanNum == 0 || section.getZans() == null
        || section.getZans().getList() == null) {
      for (int i = 0; i < txs.getChildCount(); i++) {
        txs.getChildAt(i).setVisibility(View.GONE);
      }
      return;
    }
    // Example: txs has 2 children and the list has 9 likers. addNum is capped to 6, 4 avatars are
    // inflated, and all 6 are shown and filled. A later bind with 3 likers inflates none, fills 3
    // and hides children 3 to 5.
    int avatarNum = txs.getChildCount();
    int addNum = section.getZans().getList().size();
    if (addNum > MAX_ZAN_AVATAR_NUM) {
      addNum = MAX_ZAN_AVATAR_NUM;
    }
    for (int i = avatarNum; i < addNum; i++) {
      txs.addView(newAvatar(txs.getContext(), txs));
    }
    avatarNum = txs.getChildCount();
    for (int i = 0; i < addNum; i++) {
      txs.getChildAt(i).setVisibility(View.VISIBLE);
      UgcLikedBean liked = section.getZans().getList().get(i);
      // A liker without a user object passes a null avatar to displayHead.
      ImageShow.displayHead(liked.getUser() == null ? null : liked.getUser().getAvatar(),
          (ShapeImageView) txs.getChildAt(i));
    }
    // Hides avatars left over from an earlier bind that had more likers.
    for (int i = addNum; i < avatarNum; i++) {
      txs.getChildAt(i).setVisibility(View.GONE);
    }
  }

  /**
   * Inflated with attachToRoot false, so the caller adds it to txs. The root of ugc_zan_avatar
   * must be a ShapeImageView for this cast to work.
   */
  private ShapeImageView newAvatar(Context context, ViewGroup parent) {
    return (ShapeImageView) LayoutInflater.from(context)
        .inflate(R.layout.ugc_zan_avatar, parent, false);
  }


  @Override
  public void onClick(View view) {
    // Taps before any section is bound are ignored.
    if (this.likeSection == null) return;
    int id = view.getId();
    if (id == R.id.iv_like) {
      // Whether to like or unlike is decided from the bound section's isLiked, which changes only
      // when new data is bound.
      if (likeSection.isLiked()) {
        unZan();
      } else {
        zan();
      }
    } else if (id == R.id.ll_zan_container) {
      // Opens the liker list for the same object, using the extra keys that UGCZanListActivity
      // reads in handleIntent.
      Intent intent = new Intent(view.getContext(), UGCZanListActivity.class);
      intent.putExtra(UGCZanListActivity.UGC_OBJCECT_ID_KEY,
          likeSection.object_id);
      intent.putExtra(UGCZanListActivity.UGC_OBJCECT_TYPE_KEY,
          likeSection.object_type);
      view.getContext().startActivity(intent);
    }
  }

  private void zan() {
    XHttp.post(UgcService.class)
        .like(UgcRequest.like(likeSection.object_type, likeSection.object_id))
        .enqueue(new XCallback<UgcLikeResponse>() {
          @Override
          public void onSuccess(UgcLikeResponse response) {
            // The refresh event is posted only when the response names the object this holder is
            // showing.
            if (likeSection.object_id == response.getObject_id()) {
              EventBus.getDefault().post(new RefreshLikeMessageEvent());
            }
          }

          @Override
          public void onErrCode(String errCode, String errMsg, UgcLikeResponse response) {
            ToastUtils.show(errMsg);
          }

          @Override
          public void onFailure(String msg) {
            ToastUtils.show(msg);
          }
        });
  }

  /**
   * Mirrors zan() but calls the unlike endpoint. The body is still built with UgcRequest.like.
   */
  private void unZan() {
    XHttp.post(UgcService.class)
        .unlike(UgcRequest.like(likeSection.object_type, likeSection.object_id))
        .enqueue(new XCallback<UgcLikeResponse>() {
          @Override
          public void onSuccess(UgcLikeResponse response) {
            if (likeSection.object_id == response.getObject_id()) {
              EventBus.getDefault().post(new RefreshLikeMessageEvent());
            }
          }

          @Override
          public void onErrCode(String errCode, String errMsg, UgcLikeResponse response) {
            ToastUtils.show(errMsg);
          }

          @Override
          public void onFailure(String msg) {
            ToastUtils.show(msg);
          }
        });
  }

}
