/*
 * Channel management screen that splits a passed-in tab list into current (recommended) and other
 * channels, shows them in a 2-column and a 3-column grid, and moves a tab between the grids on
 * tap. The current grid can also be reordered by drag through ItemTouchHelper. After each change
 * the shared cacheTabList is rebuilt as current tabs followed by other tabs, saved per channel and
 * user when a user exists, and posted as a TabEB event. handleIntent fills mDataCurrent and
 * mDataAll, and bindViews then builds the adapters from them.
 */
package com.milelio.xapp.post;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.xapp.post.holder.AllChannelViewHolder;
import com.milelio.xapp.post.holder.CurrentChannelAdapter;
import com.milelio.xapp.post.network.bean.PostColumnBean;
import com.milelio.xapp.post.network.bean.TabEB;
import com.milelio.xapp.post.util.ChannelTouchHandler;
import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.libs.cache.CacheDBHelper;
import com.raldenex.superrecyclerview.ry.GridSpacingItemDecoration;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.AppUtils;
import com.raldenex.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelActivity extends XCompatActivity {

    private RecyclerView rvCurrent;
    private RecyclerView rvAll;

    private WrapperRcAdapter mAllAdapter;
    private CurrentChannelAdapter mCurrentAdapter;
    /**
     * Backing list of the current grid, handed to CurrentChannelAdapter, so changes here show up
     * after that adapter's notify calls.
     */
    private List<PostColumnBean> mDataCurrent;
    private List<PostColumnBean> mDataAll;
    private int channel_id;
    private AppCompatImageView ivClose;
    /**
     * The same list object received from the intent, cleared and refilled in place rather than
     * replaced.
     */
    private List<PostColumnBean> cacheTabList;
    private User user;

    @Override
    public Object getContentView() {
        return R.layout.activity_channel_management;
    }

    @Override
    public void handleIntent() {
        super.handleIntent();
        Intent intent = getIntent();
        if (intent.hasExtra("channel_id")) {
            // Only read when "channel_id" is present, so the default of 1 is never used; without
            // the extra, channel_id stays 0 and cacheTabList is not assigned.
            this.channel_id = intent.getIntExtra("channel_id", 1);
            cacheTabList = (List<PostColumnBean>) intent.getSerializableExtra("tab_list");
        }
        user = UserManager.getUser();
        mDataAll = new ArrayList<>();
        mDataCurrent = new ArrayList<>();
        composeTab(cacheTabList);
    }

    /**
     * Each tab goes to exactly one list based on isRecommend, keeping the tabs' relative order
     * within each list.
     */
    private void composeTab(List<PostColumnBean> cacheTabList) {
        for (PostColumnBean bean : cacheTabList) {
            if (bean.isRecommend()) {
                mDataCurrent.add(bean);
            } else {
                mDataAll.add(bean);
            }
        }
    }

    @Override
    public void bindViews() {
        this.rvCurrent = findViewById(R.id.tv_current);
        this.rvAll = findViewById(R.id.rv_all);
        ivClose = findViewById(R.id.iv_back);
        StatusBarUtil.setTranslucentForImageView(this, ivClose);
        StatusBarUtil.setLightMode(this);
        mAllAdapter = new SimpleRcAdapter((Class) PostColumnBean.class) {

            @Override
            public IBaseViewHolder bridge_createViewHolder(int viewType) {
                return new AllChannelViewHolder();
            }

        };

        mCurrentAdapter = new CurrentChannelAdapter(mContext, mDataCurrent, new CurrentChannelAdapter.AdapterCallBack() {
            @Override
            public void onItemClickListener(CurrentChannelAdapter.ViewHolder holder, int position) {
                // Leaves at least one current channel: a tap on the only remaining tab does
                // nothing.
                if (mCurrentAdapter.getItemCount() == 1) {
                    return;
                }
                mDataCurrent.get(position).setRecommend(0);
                mDataAll.add(mDataCurrent.get(position));
                // mAllAdapter keeps its own item list apart from mDataAll, so both have to be
                // updated.
                mAllAdapter.add(mDataCurrent.get(position));
                mAllAdapter.notifyDataSetChanged();
                mCurrentAdapter.notifyItemRemoved(position);
                mDataCurrent.remove(position);
                cacheTabList.clear();
                cacheTabList.addAll(mDataCurrent);
                cacheTabList.addAll(mDataAll);
                // The key joins the prefix, channel id and user id with no separator, e.g. channel
                // 3 and user 42 give "post_category342"; all three save calls use this key, so
                // each one overwrites the same entry.
                if (user != null) CacheDBHelper.getInstance(AppUtils.getApp()).saveCache(
                        "post_category" + channel_id + user.getUser_id(),
                        cacheTabList, Long.MAX_VALUE);
                EventBus.getDefault().post(new TabEB(channel_id, cacheTabList));
            }

            @Override
            public void onMoveItemListener(int from, int to) {
                // After a drag, rebuilds cacheTabList from mDataCurrent in its new order, then
                // posts and saves it.
                refreshTabList();
                EventBus.getDefault().post(new TabEB(channel_id, cacheTabList));
                if (user != null) CacheDBHelper.getInstance(AppUtils.getApp()).saveCache(
                        "post_category" + channel_id + user.getUser_id(),
                        cacheTabList, Long.MAX_VALUE);
            }

            @Override
            public boolean onItemLongClickListener(CurrentChannelAdapter.ViewHolder holder, int position) {
                return false;
            }
        });

        // Reverse of the tap handler above: the tapped tab is marked recommended, appended to the
        // end of the current grid, and dropped from both mDataAll and mAllAdapter.
        mAllAdapter.setOnItemClickListener((v, i) -> {
            mDataAll.get(i).setRecommend(1);
            mDataCurrent.add(mDataAll.get(i));
            mCurrentAdapter.notifyDataSetChanged();
            mDataAll.remove(i);
            mAllAdapter.remove(i);
            mAllAdapter.notifyDataSetChanged();
            refreshTabList();
            if (user != null) CacheDBHelper.getInstance(AppUtils.getApp()).saveCache(
                    "post_category" + channel_id + user.getUser_id(),
                    cacheTabList, Long.MAX_VALUE);
            EventBus.getDefault().post(new TabEB(channel_id, cacheTabList));
        });

        // Copies what mDataAll holds now, so composeTab must already have filled it.
        mAllAdapter.addAll(mDataAll);
        GridLayoutManager currentManager = new GridLayoutManager(mContext, 2);
        GridLayoutManager allManager = new GridLayoutManager(mContext, 3);
        // Span counts match the layout managers (2 and 3 columns), with a spacing of 20 and no
        // outer edge spacing.
        rvCurrent.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));
        rvAll.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        rvAll.setLayoutManager(allManager);
        rvAll.setAdapter(mAllAdapter);
        rvAll.setItemAnimator(new DefaultItemAnimator());
        rvCurrent.setLayoutManager(currentManager);
        // The touch handler works on mCurrentAdapter and is attached only to rvCurrent, so only
        // current channels can be dragged.
        ChannelTouchHandler touchHandler = new ChannelTouchHandler(mCurrentAdapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHandler);
        itemTouchHelper.attachToRecyclerView(rvCurrent);

        rvCurrent.setAdapter(mCurrentAdapter);
        rvCurrent.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Current tabs come first and other tabs after them, so list order marks which group a tab
     * belongs to.
     */
    private void refreshTabList() {
        cacheTabList.clear();
        cacheTabList.addAll(mDataCurrent);
        cacheTabList.addAll(mDataAll);
    }

    public void finishChannelActivity(View v) {
        finish();
    }
}
