/*
 * Lists the user's subscribed live activities as a paged list and opens the matching live screen
 * on tap. XRecyclerViewUtils calls getSubscriptionlist with page numbers, and each response is fed
 * back through subscription_utils. Tapping a row fetches its live details, and the activity state
 * decides between the notice screen and the live screen. A SubscribeEvent with subscribed set to
 * false removes the matching row; subscribe events are ignored.
 */
package com.zenrirel.android.ui.personalcenter.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenrirel.android.R;
import com.zenrirel.android.ui.personalcenter.adapter.SubscriptionViewHolder;
import com.zenrirel.android.ui.personalcenter.api.UserServicerApi;
import com.zenrirel.android.ui.personalcenter.bean.SubscriptionDetail;
import com.milelio.xapp.live.bean.SubscribeEvent;
import com.milelio.xapp.live.network.LiveAPI;
import com.milelio.xapp.live.network.response.LiveDetail;
import com.milelio.xapp.live.ui.livedetail.LiveDetailActivity;
import com.milelio.xapp.live.ui.livenotice.LiveNoticeDetailActivity;
import com.milelio.xapp.post.util.PostDecoration;
import com.raldenex.base.activity.base.BaseTitleActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XListResponse;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.superrecyclerview.ry.XRecyclerViewUtils;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionActivity extends BaseTitleActivity{

    /**
     * Holds SubscriptionDetail rows; onMessageEvent removes rows from it by index.
     */
    WrapperRcAdapter subscription_adapter;
    public SuperRecyclerView subscription_recycler;
    public XRecyclerViewUtils subscription_utils;
    /**
     * Page size sent in every list request. It equals the 20 given to showMore.
     */
    private int length = 20;
    @Override
    public Object getContentView() {
        return R.layout.activity_subscription;
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // The layout's superRy view, set up as a vertical list with PostDecoration between items.
        subscription_recycler=findViewById(R.id.superRy);
        subscription_recycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        subscription_recycler.addItemDecoration(new PostDecoration(mContext,LinearLayoutManager.VERTICAL));

    }
    @Override
    public void handleData() {
        super.handleData();

        // Every row uses a SubscriptionViewHolder, whatever its viewType.
        subscription_adapter=new SimpleRcAdapter<SubscriptionDetail>(SubscriptionDetail.class) {
            @Override
            public IBaseViewHolder bridge_createViewHolder(int viewType) {
                return new SubscriptionViewHolder();
            }
        };
        // A refresh always reloads page 0; load-more passes on the page that the utils track.
        subscription_utils=new XRecyclerViewUtils(subscription_recycler, subscription_adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                getSubscriptionlist(0);
            }
            @Override
            public void onLoadMore(int page) {
                getSubscriptionlist(page);
            }
        }).showMore(20);
        // The first page is requested only after subscription_utils is assigned, which this
        // request's callbacks use.
        getSubscriptionlist(0);
        subscription_adapter.setOnItemClickListener(new WrapperRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // An empty slot returns null and the tap is ignored; otherwise the item is cast to
                // SubscriptionDetail.
                Object o = subscription_adapter.getItem(position);
                if (o == null) {
                    return;
                }
                SubscriptionDetail data = (SubscriptionDetail) o;
                // Only the activity id is passed on. toLiveDetail ignores a value of zero or
                // below.
                toLiveDetail(data.activity_id);
            }
        });

    }

    /**
     * Reads the current user on every call. Note that UgcRequest.getsubscribe takes user id,
     * token, page and length in that order, which differs from the message request.
     */
    public void getSubscriptionlist(int page){
        User user=UserManager.getUser();
        long user_id = user.getUser_id();
        String token = user.getToken();
        XHttp.post(UserServicerApi.class).getSubscribeList(UgcRequest.getsubscribe(user_id,token,page,length))
                .enqueue(new XCallback<XListResponse<SubscriptionDetail>>() {
                    @Override
                    public void onSuccess(XListResponse<SubscriptionDetail> SubscriptionDetailXListResponse) {
                        ProgressDialogUtils.closeHUD();
                        // A null or empty result hands null to the utils and removes the load-more
                        // listener, so no later pages are requested after the first empty page.
                        if(SubscriptionDetailXListResponse==null||SubscriptionDetailXListResponse.getList()==null||SubscriptionDetailXListResponse.getList().size()<=0){
                            subscription_utils.onSuccess(null);
                            subscription_recycler.setOnMoreListener(null);
                            return;
                        }
                        List<SubscriptionDetail> items= SubscriptionDetailXListResponse.getList();
                        subscription_utils.onSuccess(items);
                    }
                    @Override
                    public void onErrCode(String code, String msg, XListResponse<SubscriptionDetail> SubscriptionDetailXListResponse) {
                        // Both failure paths show the message and let subscription_utils mark the
                        // load as failed.
                        ToastUtils.show(msg);
                        //  加载失败
                        subscription_utils.onFail();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(msg);

                        //  加载失败
                        subscription_utils.onFail();
                    }
                });
    }

    /**
     * Runs on the main thread because it changes the adapter. Events with no payload or a
     * non-positive activity id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeEvent event) {
        if(event==null||event.activityId<=0){
            return;
        }
        // Only an unsubscribe changes the list; a new subscription is not added here.
        if(event.subscribed){
            return;
        }else {
            List< SubscriptionDetail > items=subscription_adapter.getItems();
            // Finds the first row with the same activity_id, removes it by index and redraws the
            // list. The scan also stops at the first null row.
            for(int i=0;i<items.size();i++){
                SubscriptionDetail data= items.get(i);
                if(data==null){
                    return;
                }
                if(data.activity_id==event.activityId){
                    subscription_adapter.remove(i);
                    subscription_adapter.notifyDataSetChanged();
                    return;
                }
            }
        }


    }


    /**
     * 跳转直播详情
     * @param activity_id
     */
    private void toLiveDetail(long activity_id) {
        // A non-positive id returns before the progress dialog is shown.
        if (activity_id <= 0) {
            return;
        }
        // Each of the three callbacks below closes this dialog.
        ProgressDialogUtils.show(this);
        XHttp.post(LiveAPI.class).liveDetail(new XRequest().add("activity_id", activity_id))
                .enqueue(new XCallback<XResponse<LiveDetail>>() {
                    @Override
                    public void onSuccess(XResponse<LiveDetail> liveDetailXResponse) {
                        ProgressDialogUtils.closeHUD();
                        LiveDetail detail = liveDetailXResponse.getData();
                        // The screen is chosen from the activity's state. A notice opens the
                        // notice screen; live and playback both open LiveDetailActivity. If none
                        // of the checks match, nothing opens.
                        if (detail.activity.isVideoNotice()) {

                            LiveNoticeDetailActivity.toNoticeDetailActivity2(SubscriptionActivity.this, detail);

                        } else if (detail.activity.isVideoLiving()) {
                            LiveDetailActivity.toLiveDetailActivity2(SubscriptionActivity.this, detail);

                        } else if (detail.activity.isVideoPlayback()) {
                            LiveDetailActivity.toLiveDetailActivity2(SubscriptionActivity.this, detail);

                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, XResponse<LiveDetail> liveDetailXResponse) {
                        // Shows the error and closes the dialog; the user stays on the list.
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();

                    }
                });
    }

    /**
     * Returns true so the base activity's EventBus handling applies here. onMessageEvent relies on
     * it.
     */
    @Override
    public boolean isUseEventBus() {
        return true;
    }
}
