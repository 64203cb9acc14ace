/*
 * Shows a paged, pull-to-refresh list for one object id and opens detail screens for tapped items.
 * bindViews builds the RecyclerView, a PostAdapter and an XRecyclerViewUtils helper. The helper
 * routes both refresh and load-more to listByCategory with a page number. listByCategory flattens
 * the response's extra sections and its plain list into one list of PostListBean rows, then hands
 * the rows back to the helper. EventBus events carrying a small-video detail update like counts in
 * the adapter's current small-video holder, and pausing the fragment releases every Jzvd player.
 */
package com.milelio.xapp.post;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.milelio.xapp.post.holder.PostAdapter;
import com.milelio.xapp.post.network.XConsultListResponse;
import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.network.bean.Banner;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.network.bean.SectionListBean;
import com.milelio.xapp.post.network.bean.SmallVideoDetailBean;
import com.milelio.xapp.post.util.PostDecoration;
import com.milelio.xapp.post.video.base.BaseVideoFragment;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpecialListFragment extends BaseVideoFragment {

    XRecyclerViewUtils utils;
    PostAdapter adapter;

    /**
     * Set only by newInstance; category_id is also passed to the adapter and to detail screens.
     */
    int category_id;
    long object_id;

    public static SpecialListFragment newInstance(int category_id, long object_id) {
        SpecialListFragment fragment = new SpecialListFragment();
        fragment.object_id = object_id;
        fragment.category_id = category_id;
        return fragment;
    }

    @Override
    public Object getContentView() {
        return R.layout.base_default_ry;
    }

    @Override
    public void bindViews() {
        // The inherited layoutManager and superRy fields are filled before super.bindViews() runs.
        layoutManager = new LinearLayoutManager(mContext);
        superRy = mRootView.findViewById(R.id.superRy);
        superRy.setLayoutManager(layoutManager);
        superRy.addItemDecoration(new PostDecoration(mContext, RecyclerView.VERTICAL));
        adapter = new PostAdapter(mContext, category_id, null);
        super.bindViews();
        // 20 matches the page size sent in listByCategory.
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                listByCategory(page);
            }

            @Override
            public void onLoadMore(int page) {
                listByCategory(page);
            }
        }).showMore(20);
        // Only PostListBean rows react; the view count is bumped locally and that row redrawn
        // before the detail screen opens, so the list shows the new count without reloading.
        adapter.setOnItemClickListener((view, position) -> {
            Object item = adapter.getItem(position);
            if (item instanceof PostListBean) {
                PostListBean bean = (PostListBean) item;
                bean.setView_num(bean.getView_num() + 1);
                adapter.notifyItemChanged(position);
                OpenHelper.openDetail(getActivity(), bean.getObject_type(), bean.getObject_id(), bean.getOrigin_url(), category_id, bean.getTitle());
            }
        });

        superRy.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void handleData() {
        // Starts loading through the helper, whose callbacks lead to listByCategory.
        utils.call();
    }

    /**
     * Posts object_id as "id" with page size 20 and the given page. Rows are built in order: for
     * each section, an optional banner row, one row per manual entry, an optional micro-video row,
     * and one row per special entry. The plain list follows. Example: a section with 3 banners, 2
     * manual entries, 15 micro videos and 1 special yields 1+2+1+1 = 5 rows, then the plain list
     * items.
     */
    private void listByCategory(int page) {
        XHttp.post(PostService.class)
                .getSpecialList(new XRequest()
                        .add("id", object_id)
                        .add(20, page))
                .enqueue(new XCallback<XConsultListResponse<PostListBean>>() {
                    @Override
                    public void onSuccess(XConsultListResponse<PostListBean> bean) {
                        List<PostListBean> news = new ArrayList();
                        List<SectionListBean> sectionList = bean.getOther_section_list();
                        // A null or empty section list skips straight to the plain list.
                        if (sectionList != null && sectionList.size() > 0) {
                            for (SectionListBean sectionBean : sectionList) {
                                List<Banner> bannerList = sectionBean.getBanner();
                                if (bannerList != null && bannerList.size() > 0) {
                                    PostListBean item = new PostListBean();
                                    // The banner row carries the whole banner list, marked with
                                    // object type 100.
                                    item.setObject_type(100);
                                    item.setBannerList(bannerList);
                                    news.add(item);
                                }
                                // Each manual entry becomes its own row. Unlike special rows,
                                // these rows keep the entry's own object type and its view_num.
                                List<Banner> manalList = sectionBean.getManal();
                                if (manalList != null && manalList.size() > 0) {
                                    for (Banner manal : manalList) {
                                        PostListBean item = new PostListBean();
                                        item.setId(manal.getId());
                                        item.setObject_type(manal.getObject_type());
                                        item.setObject_id(manal.getObject_id());
                                        item.setShow_type(manal.getShow_type());
                                        item.setImages(manal.getImages());
                                        item.setCreated(manal.getCreate());
                                        item.setVideo_url(manal.getVideo_url());
                                        item.setTitle(manal.getTitle());
                                        item.setImages_num(manal.getImages_num());
                                        item.setView_num(manal.getView_num());
                                        news.add(item);
                                    }
                                }

                                // This is a raw List, passed untyped to setVideoList.
                                List microList = sectionBean.getMicro_video();
                                if (microList != null && microList.size() > 0) {
                                    PostListBean item = new PostListBean();
                                    item.setObject_type(UgcRequest.OBJ_TYPE_MEDIA_MicroVideo);
                                    // subList returns a view of the first 10 elements, so 15
                                    // videos become one row holding 10.
                                    if (microList.size() > 10) {
                                        microList = microList.subList(0, 10);
                                    }
                                    item.setVideoList(microList);
                                    news.add(item);
                                }
                                List<Banner> specialList = sectionBean.getSepcial();
                                if (specialList != null && specialList.size() > 0) {
                                    for (Banner special : specialList) {
                                        PostListBean item = new PostListBean();
                                        item.setId(special.getId());
                                        // Special rows always get CUSTOM_SPECIAL, whatever type
                                        // the entry carries.
                                        item.setObject_type(UgcRequest.CUSTOM_SPECIAL);
                                        item.setObject_id(special.getObject_id());
                                        item.setShow_type(special.getShow_type());
                                        item.setImages(special.getImages());
                                        item.setVideo_url(special.getVideo_url());
                                        item.setTitle(special.getTitle());
                                        item.setCreated(special.getCreate());
                                        item.setImages_num(special.getImages_num());
                                        news.add(item);
                                    }
                                }
                            }
                        }

                        // A null plain list leaves only the section rows.
                        if (bean.getList() != null) {
                            news.addAll(bean.getList());
                        }
                        // The helper receives every built row, even when news is empty.
                        utils.onSuccess(news);
                    }

                    @Override
                    public void onErrCode(String code, String msg, XConsultListResponse<PostListBean> bean) {
                        ToastUtils.show(msg);
                        // Both failure paths show the message and tell the helper the load failed.
                        utils.onFail();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(msg);
                        utils.onFail();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing Jzvd video while the fragment is not in front.
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean isUseEventBus() {
        // Returning true opts into EventBus delivery so onMessageEvent can receive events.
        return true;
    }

    /**
     * Runs on the main thread; it is ignored when the event, its video or the adapter's current
     * small-video holder is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SmallVideoDetailBean bean) {
        if (bean != null && bean.getVideo() != null && adapter.getSmViewHolder() != null) {
            adapter.getSmViewHolder().changeLikeNum(bean.getVideo());
        }
    }

}
