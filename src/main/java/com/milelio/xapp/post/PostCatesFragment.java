/*
 * Shows one channel's post columns as tabs over a ViewPager, with the tab set taken from a
 * per-user cache and from the server. bindViews builds the pager adapter on an empty list, maps
 * category_id to channel_id, then loads cached tabs (logged-in users only) before asking the
 * server. cacheTabList holds the full column list that these steps share, and only entries marked
 * recommended become visible tabs. EventBus events for tab edits, login, logout and network
 * changes either replace that list or reload it. The manage icon opens ChannelActivity with the
 * full list so columns can be rearranged.
 */
package com.milelio.xapp.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.milelio.xapp.post.network.api.PostService;
import com.milelio.xapp.post.network.bean.PostColumnBean;
import com.milelio.xapp.post.network.bean.TabEB;
import com.raldenex.base.activity.XFragment;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.AppUtils;
import com.raldenex.utils.StatusBarUtil;
import com.raldenex.utils.ToastUtils;
import com.raldenex.utils.json.GsonUtils;
import com.raldenex.utils.network.NetworkUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostCatesFragment extends XFragment {
    int channel_id = 0;
    LinearLayout root;
    int category_id;
    RelativeLayout titleBar;
    LinearLayout ll_tab;
    ImageView iv_management;
    View view_line;
    TabLayout tab_follow;
    ViewPager vp_follow;
    TextView etSearch;
    PostListPagerAdapter pagerAdapter;
    /**
     * Full column list, including non-recommended entries. It is replaced outright by the cache,
     * by the server (for guests or an empty list) or by a TabEB event, and saveTabs appends to it.
     */
    List<PostColumnBean> cacheTabList;
    /**
     * Read in bindViews and replaced by the login event. Its user id is part of the cache key.
     */
    User user;
    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        if (arguments != null) {
            // getInt returns 0 when the key is absent. Category 0 then matches no branch below, so
            // channel_id stays 0 and no background is set.
            category_id = arguments.getInt("category_id");
        }
    }
    @Override
    public Object getContentView() {
        return R.layout.post_fragment_list;
    }

    @Override
    public void bindViews() {
        // Must be non-null before initPager hands it to the adapter, and before onSuccess checks
        // its size.
        cacheTabList = new ArrayList<>();
        user = UserManager.getUser();
        ll_tab = mRootView.findViewById(R.id.ll_tab);
        iv_management = mRootView.findViewById(R.id.iv_management);
        view_line = mRootView.findViewById(R.id.view_line);
        tab_follow = mRootView.findViewById(R.id.tablayout);
        vp_follow = mRootView.findViewById(R.id.vp_follow);
        titleBar = mRootView.findViewById(R.id.rl_title_bar);
        etSearch = mRootView.findViewById(R.id.et_search);
        root = mRootView.findViewById(R.id.root);
        // Runs first because initData calls pagerAdapter.setTabList; without this the adapter
        // would still be null there.
        initPager();
        // Category maps to channel as 1→4, 2→3, 3→2. This must happen before initData and
        // getTabFromServiceList, since both use channel_id in the cache key and the request.
        if (category_id==1){
            channel_id = 4;
            root.setBackgroundResource(R.drawable.bg_young);
        }else if (category_id==2){
            channel_id = 3;
            root.setBackgroundResource(R.drawable.bg_health);
        }else if (category_id==3){
            channel_id = 2;
            root.setBackgroundResource(R.drawable.bg_sport);
        }
        StatusBarUtil.setTranslucentForImageViewInFragment((AppCompatActivity) getActivity(), titleBar);
        initData();
        getTabFromServiceList();
        etSearch.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SearchPostActivity.class);
            getActivity().startActivity(intent);
        });
        tab_follow.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab gets a white custom TextView, and unselecting clears it so the
                // default tab view returns. applyDimension with COMPLEX_UNIT_PX returns 14
                // unchanged, so the text is 14sp.
                TextView textView = new TextView(getActivity());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, getResources().getDisplayMetrics()));
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setText(tab.getText());
                textView.setGravity(Gravity.CENTER);
                tab.setCustomView(textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        iv_management.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ChannelActivity.class);
            intent.putExtra("channel_id", channel_id);
            // Sends the whole list, not only the recommended tabs, so the channel screen can offer
            // the hidden columns too.
            intent.putExtra("tab_list", (Serializable) cacheTabList);
            startActivity(intent);
        });
    }

    private void initData() {
        // Guests skip the cache because the key needs a user id. For example, channel 4 and user
        // id 17 give the key "post_category417".
        if (UserManager.isLogined()){
            String s = CacheDBHelper.getInstance(AppUtils.getApp()).getCache("post_category" + channel_id + user.getUser_id(), String.class);

            if (!TextUtils.isEmpty(s)) {
                List<PostColumnBean> columnBeans = GsonUtils.getInstance().fromJson(s, new TypeToken<List<PostColumnBean>>() {
                }.getType());
                // An empty or unparsable cache leaves the list empty, so the later server response
                // takes the replace branch in onSuccess.
                if (columnBeans != null && columnBeans.size() > 0) {
                    cacheTabList = columnBeans;
                    pagerAdapter.setTabList(getRecommendTab(cacheTabList));
                }
            }
        }

    }

    /**
     * Keeps recommended columns in their original order. The result is a new list, so the adapter
     * never holds cacheTabList itself.
     */
    private List<PostColumnBean> getRecommendTab(List<PostColumnBean> beans) {
        List<PostColumnBean> tabs = new ArrayList<>();
        for (PostColumnBean itemBean : beans) {
            if (itemBean.isRecommend()) tabs.add(itemBean);
        }
        return tabs;
    }

    private void initPager() {
        pagerAdapter = new PostListPagerAdapter(getChildFragmentManager(), cacheTabList);
        vp_follow.setAdapter(pagerAdapter);
        tab_follow.setupWithViewPager(vp_follow);
        vp_follow.setCurrentItem(0,false);
    }

    private void getTabFromServiceList() {
        XHttp.post(PostService.class)
                .getColumnList(new XRequest().add("channel_id", channel_id))
                .enqueue(new XCallback<XListResponse<PostColumnBean>>() {
                    @Override
                    public void onSuccess(XListResponse<PostColumnBean> response) {
                        // The progress HUD is closed on success, error code and failure alike.
                        ProgressDialogUtils.closeHUD();
                        // A guest, or a user with no cached tabs, gets the server list as is. A
                        // logged-in user with cached tabs keeps their visible arrangement, and new
                        // server columns are only merged into the cache.
                        if (!UserManager.isLogined() || cacheTabList.size()==0) {
                            cacheTabList = response.getList();
                            pagerAdapter.setTabList(getRecommendTab(cacheTabList));
                        } else {
                            saveTabs(response.getList());
                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, XListResponse<PostColumnBean> response) {
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onFailure(String failMsg) {
                        ToastUtils.show(failMsg);
                        ProgressDialogUtils.closeHUD();
                    }
                });
    }

    private void saveTabs(List<PostColumnBean> serverTabList) {
        for (PostColumnBean itemBean : serverTabList) {
            // Whether a column counts as already present depends on how PostColumnBean defines
            // equality.
            if (!cacheTabList.contains(itemBean)) {
                itemBean.setRecommend(0);  //0 是不推荐
                cacheTabList.add(itemBean);
            }
        }
        // Stored with a Long.MAX_VALUE lifetime. The pager is not refreshed here, since appended
        // columns are not recommended and would not show as tabs anyway.
        CacheDBHelper.getInstance(AppUtils.getApp()).saveCache("post_category" + channel_id + user.getUser_id(), cacheTabList, Long.MAX_VALUE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabEB tab_list) {
        // Events for other channels are ignored, since each instance owns one channel_id. Paging
        // back to 0 follows because the tab set may have shrunk.
        if (tab_list.channel_id == channel_id) {
            cacheTabList = tab_list.tabList;
            pagerAdapter.setTabList(getRecommendTab(cacheTabList));
            vp_follow.setCurrentItem(0);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(User user) {// 登录消息修改
         // The user is swapped before initData so the cache key uses the new user id. The server
         // list is then fetched again.
         this.user = user;
         initData();
         getTabFromServiceList();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String tag) {
        if (tag.equals("logout_app")){
            // cacheTabList is not cleared here. onSuccess sees the logged-out state and replaces
            // it with the server list.
            getTabFromServiceList();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkUtils.NetworkType type) {
        networkConnected();
    }

    public void networkConnected() {
        // Skips reloading while the host activity is closing.
        if (!getActivity().isFinishing()) {
            initData();
            getTabFromServiceList();
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

}
