/*
 * Loads one category's post feed into a paging RecyclerView and keeps each small-video row's like
 * count in step with EventBus events. category_id arrives through the arguments bundle and is
 * stored by setArguments. bindViews then builds the adapter with it and wires XRecyclerViewUtils
 * so that both refresh and load-more call listByCategory. Each response is flattened into one
 * mixed row list: section rows come first, then the plain posts. That list is handed back to
 * utils, which owns the paging state.
 */
package com.milelio.xapp.post;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class PostListFragment extends BaseVideoFragment {

    /**
     * Built in bindViews with category_id. The click handler and onMessageEvent read it again
     * later.
     */
    PostAdapter adapter;
    /**
     * Owns paging: it gives listByCategory a page count and receives each result through onSuccess
     * or onFail.
     */
    XRecyclerViewUtils utils;
    /**
     * Used as tag_id in the list request and passed to both PostAdapter and OpenHelper.openDetail.
     * It is 0 when no argument was given, since Bundle.getInt defaults to 0.
     */
    int category_id;

    public PostListFragment() {

    }

    /**
     * category_id goes into the arguments bundle, so a fragment the system restores keeps it.
     */
    public static PostListFragment newInstance(int category_id) {
        PostListFragment f = new PostListFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", category_id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setArguments(Bundle args) {
        // Reading the value here fills category_id as soon as the arguments are attached, before
        // bindViews passes it to PostAdapter.
        super.setArguments(args);
        if (args != null) {
            category_id = args.getInt("category_id");
        }
    }

    @Override
    public Object getContentView() {
        return R.layout.base_default_ry;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public void bindViews() {
        superRy = mRootView.findViewById(R.id.superRy);
        layoutManager = new LinearLayoutManager(mContext);
        superRy.setLayoutManager(layoutManager);
        superRy.addItemDecoration(new PostDecoration(mContext, RecyclerView.VERTICAL));
        // category_id must already be set, because the adapter receives it at construction. The
        // third argument, which SearchPostListFragment fills with its keyword, is null here.
        adapter = new PostAdapter(mContext, category_id, null);
        super.bindViews();
        // Refresh and load-more both go into listByCategory with the page count XRecyclerViewUtils
        // supplies, so one request method serves the first page and every later one.
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int pageCount) {
                listByCategory(pageCount);
            }

            @Override
            public void onLoadMore(int pageCount) {
                listByCategory(pageCount);
            }
        }).showMore(20);
        adapter.setOnItemClickListener((view, index) -> {
            Object o = adapter.getItem(index);
            if (o instanceof PostListBean) {
                PostListBean bean = (PostListBean) o;
                // The view count is raised locally and only this row is redrawn, so the new number
                // shows at once without a reload. The detail screen then opens with this tab's
                // category_id.
                bean.setView_num(bean.getView_num() + 1);
                adapter.notifyItemChanged(index);
                OpenHelper.openDetail(getActivity(), bean.getObject_type(), bean.getObject_id(), bean.getOrigin_url(), category_id, bean.getTitle());
            }
        });
        superRy.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void handleData() {
        // Starts loading through utils, whose callback from bindViews calls listByCategory.
        utils.call();
    }

    /**
     * Requests one page of posts for category_id. The response is flattened into the row list
     * utils expects, with every section in other_section_list expanded in order before the plain
     * posts.
     */
    private void listByCategory(int pageCount) {
        XHttp.post(PostService.class)
                .getConsultList(new XRequest().add("tag_id", category_id).add(20, pageCount))
                .enqueue(new XCallback<XConsultListResponse<PostListBean>>() {
                    @Override
                    public void onSuccess(XConsultListResponse<PostListBean> responseBody) {
                        List<Object> list = new ArrayList<>();
                        List<SectionListBean> sectionList = responseBody.getOther_section_list();
                        // Example: a section with 3 banners, 2 manal items, 15 micro videos and 1
                        // special gives 5 rows (1 + 2 + 1 + 1), followed by the posts.
                        if (sectionList != null && sectionList.size() > 0) {
                            for (SectionListBean listBean : sectionList) {
                                List<Banner> banner = listBean.getBanner();
                                if (banner != null && banner.size() > 0) {
                                    PostListBean postListBean = new PostListBean();
                                    // A section's whole banner list becomes a single row marked
                                    // CUSTOM_BANNER, so all of its banners render in one row.
                                    postListBean.setObject_type(UgcRequest.CUSTOM_BANNER);
                                    postListBean.setBannerList(banner);
                                    list.add(postListBean);
                                }
                                List<Banner> manal = listBean.getManal();
                                if (manal != null && manal.size() > 0) {
                                    for (Banner m : manal) {
                                        // Each manal entry becomes its own post row. Fields are
                                        // copied one by one from Banner into PostListBean, and the
                                        // entry keeps its own object_type.
                                        PostListBean postListBean = new PostListBean();
                                        postListBean.setId(m.getId());
                                        postListBean.setObject_type(m.getObject_type());
                                        postListBean.setObject_id(m.getObject_id());
                                        postListBean.setShow_type(m.getShow_type());
                                        postListBean.setImages(m.getImages());
                                        postListBean.setVideo_url(m.getVideo_url());
                                        postListBean.setTitle(m.getTitle());
                                        postListBean.setCreated(m.getCreate());
                                        postListBean.setImages_num(m.getImages_num());
                                        postListBean.setView_num(m.getView_num());
                                        list.add(postListBean);
                                    }
                                }
                                List microVideoBeanList = listBean.getMicro_video();
                                if (microVideoBeanList != null && microVideoBeanList.size() > 0) {
                                    PostListBean postListBean = new PostListBean();
                                    postListBean.setObject_type(UgcRequest.OBJ_TYPE_MEDIA_MicroVideo);
                                    // Only the first 10 micro videos reach the row. subList gives
                                    // a view of the original list rather than a new list.
                                    if (microVideoBeanList.size() > 10)
                                        microVideoBeanList = microVideoBeanList.subList(0, 10);
                                    postListBean.setVideoList(microVideoBeanList);
                                    list.add(postListBean);
                                }
                                List<Banner> special = listBean.getSepcial();
                                if (special != null && special.size() > 0) {
                                    for (Banner s : special) {
                                        // Special entries differ from manal ones: object_type is
                                        // forced to CUSTOM_SPECIAL and view_num is not copied.
                                        PostListBean postListBean = new PostListBean();
                                        postListBean.setId(s.getId());
                                        postListBean.setObject_type(UgcRequest.CUSTOM_SPECIAL);
                                        postListBean.setCreated(s.getCreate());
                                        postListBean.setObject_id(s.getObject_id());
                                        postListBean.setShow_type(s.getShow_type());
                                        postListBean.setImages(s.getImages());
                                        postListBean.setVideo_url(s.getVideo_url());
                                        postListBean.setTitle(s.getTitle());
                                        postListBean.setImages_num(s.getImages_num());
                                        list.add(postListBean);
                                    }
                                }
                            }
                        }
                        // Plain posts come after every section row. A null list adds nothing, but
                        // the section rows still go through.
                        if (responseBody.getList() != null)
                            list.addAll(responseBody.getList());
                        // Every successful page, later ones included, contributes whatever
                        // sections its response carries, placed ahead of its own posts.
                        utils.onSuccess(list);
                    }

                    @Override
                    public void onErrCode(String code, String errMsg, XConsultListResponse<PostListBean> errBody) {
                        // Both failure paths show the message and report the failure to utils
                        // instead of passing a list.
                        ToastUtils.show(errMsg);
                        utils.onFail();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                        utils.onFail();
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SmallVideoDetailBean smallVideoDetailBean) {
        if (smallVideoDetailBean != null && smallVideoDetailBean.getVideo() != null) {
            if (adapter.getSmViewHolder() != null) {
                adapter.getSmViewHolder().changeLikeNum(smallVideoDetailBean.getVideo());
            }
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }
}
