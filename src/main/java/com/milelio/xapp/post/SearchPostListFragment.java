/*
 * Shows one tab of search results: type 0 lists all posts and type 1 only videos. Nothing loads on
 * start. searchPost stores the keyword, sets the adapter's highlight and calls utils.call(), and
 * the refresh callback then runs listByKeyword, a step it skips while the keyword is empty. Each
 * response is flattened into rows, with all micro videos gathered into one row placed last.
 * Small-video like counts are updated from EventBus events.
 */
package com.milelio.xapp.post;

import android.os.Bundle;
import android.text.TextUtils;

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

public class SearchPostListFragment extends BaseVideoFragment {

    PostAdapter adapter;
    XRecyclerViewUtils utils;
    /**
     * Null until the first non-blank search, and kept untrimmed as typed.
     */
    String keyword; // 关键词
    /**
     * 0 or 1 as passed by newInstance; it decides which response items become rows.
     */
    int type;

    public SearchPostListFragment() {

    }

    /**
     * type goes into the arguments bundle, so a fragment the system restores keeps it.
     */
    public static SearchPostListFragment newInstance(int type) {
        SearchPostListFragment f = new SearchPostListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setArguments(Bundle args) {
        // Filled when the arguments are attached, so type is set before any response is parsed.
        super.setArguments(args);
        if (args != null) {
            type = args.getInt("type");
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
        // The third argument carries the keyword, which is still null unless searchPost ran before
        // the view was built. Category 0 is passed to the adapter.
        adapter = new PostAdapter(mContext, 0, keyword);
        super.bindViews();
        utils = new XRecyclerViewUtils(superRy, adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int pageCount) {
                // Before any search, a refresh only stops its indicator and sends no request.
                if (TextUtils.isEmpty(keyword)) {
                    utils.hideRefresh();
                    return;
                }
                listByKeyword(pageCount);
            }

            @Override
            public void onLoadMore(int pageCount) {

            }
        }).showMore(1000);
        // The same local view-count bump as in the category list, but the detail screen opens with
        // category 0.
        adapter.setOnItemClickListener((view, index) -> {
            Object o = adapter.getItem(index);
            if (o instanceof PostListBean) {
                PostListBean bean = (PostListBean) o;
                bean.setView_num(bean.getView_num() + 1);
                adapter.notifyItemChanged(index);
                OpenHelper.openDetail(getActivity(), bean.getObject_type(), bean.getObject_id(), bean.getOrigin_url(), 0, bean.getTitle());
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
    }

    public void searchPost(String keyword) {
        // trim() makes whitespace-only text count as empty. keyword must not be null, and the
        // stored value keeps its spaces.
        if (TextUtils.isEmpty(keyword.trim()))
            return;// 无效的搜索
        this.keyword = keyword;
        // If the view is not built yet, only the keyword is stored: bindViews later hands it to
        // PostAdapter but issues no request.
        if (adapter != null) {
            adapter.setHighLightKeyword(keyword);
            utils.call();
        }
    }

    private void listByKeyword(int pageCount) {
        XHttp.post(PostService.class)
                .searchPost(new XRequest().add("keyword", keyword).add(20, pageCount))
                .enqueue(new XCallback<XConsultListResponse<PostListBean>>() {
                    @Override
                    public void onSuccess(XConsultListResponse<PostListBean> responseBody) {
                        // Micro videos are collected across the whole response and added as one
                        // row after everything else, unlike the category list, where each section
                        // gets its own row.
                        List<Object> list = new ArrayList<>();
                        List<Banner> microVideoList = new ArrayList<>();
                        PostListBean microVideoBean = new PostListBean();
                        microVideoBean.setObject_type(UgcRequest.OBJ_TYPE_MEDIA_MicroVideo);
                        List<SectionListBean> sectionList = responseBody.getOther_section_list();
                        if (sectionList != null && sectionList.size() > 0) {
                            for (SectionListBean listBean : sectionList) {
                                // Section rows (one banner row and one row per manal entry) are
                                // added only on the all tab; the video tab ignores sections.
                                if (type == 0) {
                                    List<Banner> banner = listBean.getBanner();
                                    if (banner != null && banner.size() > 0) {
                                        PostListBean postListBean = new PostListBean();
                                        postListBean.setObject_type(100);
                                        postListBean.setBannerList(banner);
                                        list.add(postListBean);
                                    }
                                    List<Banner> manal = listBean.getManal();
                                    if (manal != null && manal.size() > 0) {
                                        for (Banner m : manal) {
                                            PostListBean postListBean = new PostListBean();
                                            postListBean.setId(m.getId());
                                            postListBean.setObject_type(m.getObject_type());
                                            postListBean.setObject_id(m.getObject_id());
                                            postListBean.setShow_type(m.getShow_type());
                                            postListBean.setImages(m.getImages());
                                            postListBean.setCreated(m.getCreate());
                                            postListBean.setVideo_url(m.getVideo_url());
                                            postListBean.setTitle(m.getTitle());
                                            postListBean.setImages_num(m.getImages_num());
                                            postListBean.setView_num(m.getView_num());
                                            list.add(postListBean);
                                        }
                                    }
                                }
                            }
                        }
                        if (responseBody.getList() != null) {
                            for (PostListBean m : responseBody.getList()) {
                                // Micro videos go to the shared row on both tabs. The video tab
                                // keeps only OBJ_TYPE_MEDIA_Video posts, while the all tab keeps
                                // every other post. Example: posts [article, video, micro, micro]
                                // give [video, micro row of 2] for type 1 and [article, video,
                                // micro row of 2] for type 0.
                                if (m.getObject_type() == UgcRequest.OBJ_TYPE_MEDIA_MicroVideo) {
                                    // Each micro video is repacked as a Banner, like_num included,
                                    // to fit the video list row.
                                    Banner banner = new Banner();
                                    banner.setImages(m.getImages());
                                    banner.setTitle(m.getTitle());
                                    banner.setCreate(m.getCreated());
                                    banner.setVideo_url(m.getVideo_url());
                                    banner.setObject_id(m.getObject_id());
                                    banner.setObject_type(m.getObject_type());
                                    banner.setLike_num(m.getLike_num());
                                    microVideoList.add(banner);
                                } else if (type == 1 && m.getObject_type() == UgcRequest.OBJ_TYPE_MEDIA_Video) {
                                    list.add(m);
                                } else if (type == 0) {
                                    list.add(m);
                                }
                            }
                        }
                        microVideoBean.setVideoList(microVideoList);
                        // The micro-video row is added only when at least one micro video was
                        // found, so no empty row appears.
                        if (microVideoBean.getVideoList() != null && microVideoBean.getVideoList().size() != 0)
                            list.add(microVideoBean);
                        utils.onSuccess(list);
                    }

                    @Override
                    public void onErrCode(String code, String errMsg, XConsultListResponse<PostListBean> errBody) {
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
