/*
 * Shows a horizontal strip of short-video cards inside one post-list row and loads more cards from
 * the network as the user scrolls to its end. bindViews builds the inner adapter, the click
 * handler and the scroll listener. handleData fills the strip from the row's banner list, and the
 * scroll listener calls getList, which appends each non-empty response and advances page. mAdatper
 * is only created in bindViews, so bindViews must run before handleData, getList or changeLikeNum.
 */
package com.milelio.xapp.post.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.post.R;
import com.milelio.xapp.post.network.XConsultListResponse;
import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.network.bean.Banner;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.network.bean.SmallVideoBean;
import com.milelio.xapp.post.video.VideoPlayActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PostSmallVideoItemViewHolder implements IBaseViewHolder<PostListBean> {

    private RecyclerView rv_show;

    private Context mContext;

    /**
     * Tag id sent with every paging request; a value of 0 stops getList from making any request.
     */
    private int category_id;

    private WrapperRcAdapter mAdatper;

    private String highLightKeyword;

    /**
     * Page value sent to getSmallVideoList. It starts at 1 and only rises after a non-empty
     * response, and the scroll listener needs page * 10 items before it loads again.
     */
    private int page = 1;

    public PostSmallVideoItemViewHolder(Context mContext,int category_id,String highLightKeyword) {
        this.mContext = mContext;
        this.category_id = category_id;
        this.highLightKeyword = highLightKeyword;
    }

    @Override
    public Object getContentView() {
        return R.layout.post_small_video_item;
    }

    @Override
    public void bindViews(View itemView) {
        rv_show = itemView.findViewById(R.id.rv_show);
        rv_show.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false));
        // The double cast through raw Class lets a bean class be passed where the constructor's
        // type asks for a holder class; createViewHolder supplies the actual holders.
        rv_show.setAdapter(mAdatper = new SimpleRcAdapter((Class<? extends IBaseViewHolder>) (Class) SmallVideoBean.class) {
            @Override
            public IBaseViewHolder createViewHolder(int viewType) {
                return new SmallVideoItemViewHolder(mContext,highLightKeyword);
            }
        });
        mAdatper.setOnItemClickListener((view, position) -> {
            SmallVideoBean item = (SmallVideoBean) mAdatper.getItem(position);
            // With no keyword, only the tapped video is passed to the player; with a keyword, the
            // whole current list is passed along with the tapped index.
            if(TextUtils.isEmpty(highLightKeyword)){
                VideoPlayActivity.forwardVideo(mContext,category_id,item,position);
            }else{
                VideoPlayActivity.forwardList(mContext,category_id, mAdatper.getItems(),position);
            }
        });

        rv_show.addOnScrollListener(new RecyclerView.OnScrollListener() {
            LinearLayoutManager layoutManager;
            /**
             * item数量
             */
            private int itemCount;
            /**
             * 最后一个完全可见的item的位置
             */
            private int lastPosition;

            // 上次触发加载时的item数量
            private int lastItemCount;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 判断是否是LinearLayoutManager
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    itemCount = layoutManager.getItemCount();
                    lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    Log.e("OnLoadMoreListener", "lastItemCount:" + lastItemCount + "---itemCount:" + itemCount + "---lastPosition" + lastPosition);

                    // 当前页已满、尚未为此数量加载过、且滚动到最后一项时加载下一页
                    if (itemCount >= page * 10
                            && lastItemCount != itemCount
                            && lastPosition == (itemCount - 1)) {
                        Log.e("OnLoadMoreListener", "加载更多");
                        // Recording the count stops repeated scroll events from sending duplicate
                        // requests. With page 1 and 10 items, a load fires once when index 9 is
                        // fully visible; after page becomes 2, the next load needs 20 items. If a
                        // request fails or returns nothing, no further load fires until the item
                        // count changes.
                        lastItemCount = itemCount;
                        getList();
                    }
                } else {
                    Log.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
                }
            }
        });
    }

    @Override
    public void handleData(PostListBean item, int position) {
        List<Banner> videoList = item.getVideoList();
        List<SmallVideoBean> smallVideoBeans = new ArrayList<>();
        // A null or empty video list leaves the adapter's earlier items in place.
        if(videoList != null && videoList.size() > 0){
            for (Banner banner : videoList) {
                smallVideoBeans.add(new SmallVideoBean(banner.getImages(),banner.getTitle(),banner.getVideo_url(),
                        banner.getObject_id(),banner.getObject_type(),banner.getLike_num()));
            }
            mAdatper.set(smallVideoBeans);
        }
    }

    private void getList() {
        // A tag id of 0 skips the request and leaves page unchanged.
        if(category_id == 0) return;
        XHttp.post(PostService.class)
                .getSmallVideoList(new XRequest()
                                .add("tag_id",category_id)
                        .add(10,page))
                .enqueue(new XCallback<XConsultListResponse<SmallVideoBean>>() {
                    @Override
                    public void onSuccess(XConsultListResponse<SmallVideoBean> data) {
                        Log.e("OnLoadMoreListener",data.toString());
                        List<SmallVideoBean> list = data.getList();
                        // An empty or null result returns without advancing page or changing the
                        // adapter.
                        if (list == null || list.size() == 0) return;
                        page++;

                        // New cards are appended after the existing ones, and then the whole list
                        // is redrawn.
                        mAdatper.addAll(list);
                        mAdatper.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrCode(String code, String msg, XConsultListResponse<SmallVideoBean> data) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * Finds the stored card that equals bean (using the bean's equals), copies bean's like count
     * onto it and redraws only that position. A bean that is not in the list is ignored.
     */
    public void changeLikeNum(SmallVideoBean bean) {
        List<SmallVideoBean> items = mAdatper.getItems();
        if(items.contains(bean)){
            int index = items.indexOf(bean);
            items.get(index).setLike_num(bean.getLike_num());
            mAdatper.notifyItemChanged(index);
        }
    }
}
