/*
 * Shows a paged list of the users who liked an object. handleIntent reads the object id and type
 * from the launching intent. bindViews builds a title bar with a back button, a RecyclerView whose
 * rows are UGCZanViewHolder, and an XRecyclerViewUtils that routes both refresh and load-more to
 * likeList. likeList requests one page and feeds the result or failure back into utils, and on the
 * first page it also writes the total like count into the title.
 */
package com.raldenex.ugc.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.api.UgcService;
import com.raldenex.ugc.network.bean.UgcLikedBean;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.utils.FormatUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;

public class UGCZanListActivity extends XCompatActivity {

  /**
   * Intent extra keys. UGCZanSectionHolder fills both when it opens this screen.
   */
  public static final String UGC_OBJCECT_TYPE_KEY = "UGC_OBJCECT_TYPE_KEY";
  public static final String UGC_OBJCECT_ID_KEY = "UGC_OBJCECT_ID_KEY";
  // params
  public int object_type = 0;
  public long object_id = 0;

  // view
  LayoutTitle layoutTitle;
  SuperRecyclerView superRy;

  @Override
  public Object getContentView() {
    return R.layout.base_default_title_ry;
  }

  @Override
  public void handleIntent() {
    // The type is read only when the id extra is present. Without it, both stay 0 and the request
    // is sent for object 0 of type 0.
    if (getIntent() != null && getIntent().hasExtra(UGC_OBJCECT_ID_KEY)) {
      object_id = getIntent().getLongExtra(UGC_OBJCECT_ID_KEY, 0);
      object_type = getIntent().getIntExtra(UGC_OBJCECT_TYPE_KEY, 0);
    }
  }


  @Override
  public void bindViews() {
    // The left icon finishes the activity, acting as the back button.
    layoutTitle = new LayoutTitle(this).setLeft_res(R.drawable.base_black_back)
        .setLeft_resOnClick(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
    superRy = findViewById(R.id.superRy);
    superRy.setLayoutManager(new LinearLayoutManager(this));
    // Only one row type exists, so every position gets a UGCZanViewHolder whatever type is passed.
    adapter = new WrapperRcAdapter() {
      @Override
      public IBaseViewHolder bridge_createViewHolder(int type) {
        return new UGCZanViewHolder();
      }
    };
    utils =
        new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {

          @Override
          public void onRefresh(int page) {
            // Refresh and load-more share one request path and differ only in the page number that
            // utils supplies.
            likeList(page);
          }

          @Override
          public void onLoadMore(int page) {
            likeList(page);
          }
        }).showMore(20).call();
  }

  /**
   * Both are assigned in bindViews and used inside likeList's callbacks, so likeList must not run
   * before bindViews.
   */
  WrapperRcAdapter adapter;
  XRecyclerViewUtils utils;

  private void likeList(int page) {
    XHttp.post(UgcService.class)
        .likeList(UgcRequest.list(object_type, object_id, page))
        .enqueue(new XCallback<XListResponse<UgcLikedBean>>() {
          @Override
          public void onSuccess(XListResponse<UgcLikedBean> response) {
            // The title's count is rewritten only while utils reports page 0, so a refresh updates
            // it and later pages leave it alone.
            if (utils.getPage() == 0) {
              layoutTitle.setCenter_txt(
                  FormatUtils.format(R.string.ugc_num_zan, response.getCount()));
            }
            utils.onSuccess(response.getList());
          }

          @Override
          public void onErrCode(String errCode, String errMsg, XListResponse<UgcLikedBean> response) {
            // Both failure paths call utils.onFail before the toast, so a server error code is
            // handled the same as a transport failure.
            utils.onFail();
            ToastUtils.show(errMsg);
          }

          @Override
          public void onFailure(String msg) {
            utils.onFail();
            ToastUtils.show(msg);
          }
        });
  }
}
