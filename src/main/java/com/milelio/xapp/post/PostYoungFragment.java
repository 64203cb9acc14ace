/*
 * Shows a themed channel screen built from category_id. bindViews derives a channel id and colour
 * scheme from it. handleData then requests that channel's columns while a progress HUD shows, and
 * the response builds a tabbed pager of PostListFragment pages. The order matters because the
 * request reads channel_id, which only bindViews sets. The HUD is closed on success, error code
 * and failure alike, and initPager ignores any later response once the pager has an adapter.
 */
package com.milelio.xapp.post;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.network.bean.PostColumnBean;
import com.raldenex.base.activity.XFragment;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.utils.StatusBarUtil;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.List;

public class PostYoungFragment extends XFragment {

    /**
     * Read from the arguments under the key category_id. It picks the theme and channel, and it
     * also selects the starting tab by column id.
     */
    int category_id;
    /**
     * Stays 0 unless category_id is 1, 2 or 3.
     */
    int channel_id = 0;
    TabLayout tab_follow;
    ViewPager vp_follow;
    LinearLayout root;
    RelativeLayout titleBar;
    TextView etSearch;

    @Override
    public void setArguments(Bundle args) {
        // Filled when the arguments are attached, ahead of bindViews, which branches on it.
        super.setArguments(args);
        if (args != null) {
            category_id = args.getInt("category_id");
        }
    }

    @Override
    public Object getContentView() {
        return R.layout.post_fragment_list;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public void bindViews() {
        tab_follow = mRootView.findViewById(R.id.tablayout);
        vp_follow = mRootView.findViewById(R.id.vp_follow);
        titleBar = mRootView.findViewById(R.id.rl_title_bar);
        etSearch = mRootView.findViewById(R.id.et_search);
        root = mRootView.findViewById(R.id.root);
        // Mapping: category 1 uses channel 4, 2 uses 3, and 3 uses 2. Any other value keeps
        // channel_id at 0 and the layout's default colours.
        if (category_id == 1) {
            channel_id = 4;
            titleBar.setBackgroundResource(R.drawable.titlebar_young_bg);
            etSearch.setBackgroundResource(R.drawable.base_shape_top_young_search);
            etSearch.setHintTextColor(getResources().getColor(R.color.base_serach_young_hit_color));
            tab_follow.setBackgroundResource(R.drawable.titlebar_young_bg);
            root.setBackgroundResource(R.color.young_color);
        } else if (category_id == 2) {
            channel_id = 3;
            titleBar.setBackgroundResource(R.drawable.titlebar_healthy_bg);
            etSearch.setBackgroundResource(R.drawable.base_shape_top_healthy_search);
            etSearch.setHintTextColor(getResources().getColor(R.color.base_serach_heathly_hit_color));
            tab_follow.setBackgroundResource(R.drawable.titlebar_healthy_bg);
            root.setBackgroundResource(R.color.healthy_color);
        } else if (category_id == 3) {
            channel_id = 2;
            titleBar.setBackgroundResource(R.drawable.titlebar_consult_bg);
            etSearch.setBackgroundResource(R.drawable.base_shape_top_consult_search);
            etSearch.setHintTextColor(getResources().getColor(R.color.base_serach_consult_hit_color));
            tab_follow.setBackgroundResource(R.drawable.titlebar_consult_bg);
            root.setBackgroundResource(R.color.consult_color);
        }
        // The cast requires the host activity to be an AppCompatActivity. The title bar is the
        // view the status bar treatment is applied to.
        StatusBarUtil.setTranslucentForImageViewInFragment((AppCompatActivity) getActivity(), titleBar);
        // Unselected tabs use gray_80 and the selected tab uses white, following TabLayout's
        // normal-then-selected argument order.
        tab_follow.setTabTextColors(getResources().getColor(R.color.gray_80), getResources().getColor(R.color.white));
    }

    @Override
    public void handleData() {
        getCategoryList();
        // The HUD is shown after the request is enqueued. The callback closes it later, on any of
        // its three outcomes.
        ProgressDialogUtils.showHUD(getActivity(), "处理中...");
    }

    private void initPager(List<PostColumnBean> postColumnBeans) {
        // Once an adapter is set, later results are ignored, so the tabs and their fragments are
        // built at most once.
        if (vp_follow.getAdapter() != null) {
            return;
        }
        // Page fragments go into this fragment's child manager, so they live and die with it.
        PostListPagerAdapter pagerAdapter = new PostListPagerAdapter(getChildFragmentManager(), postColumnBeans);
        vp_follow.setAdapter(pagerAdapter);
        tab_follow.setupWithViewPager(vp_follow);

        //跳转选中position
        int position = 0;
        for (int i = 0, length = postColumnBeans.size(); i < length; i++) {
            PostColumnBean postColumnBean = postColumnBeans.get(i);
            if (postColumnBean.getId() == category_id) {
                position = i;
                break;
            }
        }

        // Passing false switches pages without the smooth-scroll animation.
        vp_follow.setCurrentItem(position, false);
    }

    /**
     * 获取标签页
     */
    private void getCategoryList() {
        // channel_id is read when the request is built, so bindViews must already have set it.
        XRequest request = new XRequest()
                .add("channel_id", channel_id); // 所属频道id
        XHttp.post(PostService.class)
                .getColumnList(request)
                .enqueue(new XCallback<XListResponse<PostColumnBean>>() {
                    @Override
                    public void onSuccess(XListResponse<PostColumnBean> responseBody) {
                        // The list goes straight to initPager, which builds the tabs from it.
                        initPager(responseBody.getList());
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onErrCode(String code, String errMsg, XListResponse<PostColumnBean> errBody) {
                        ToastUtils.show(errMsg);
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                        ProgressDialogUtils.closeHUD();
                    }
                });
    }

}
