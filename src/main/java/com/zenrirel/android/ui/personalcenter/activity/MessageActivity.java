/*
 * Shows the signed-in user's messages as a paged list and opens each one on tap. On opening it
 * also resets the launcher badge count and the cached unread count to zero. XRecyclerViewUtils
 * drives paging by calling getMessagelist with a page number, and each response is fed back
 * through message_utils. A message linked to a live activity is marked read here and its live
 * details are fetched to pick a live screen; any other message opens MessageDetailActivity. Read
 * state comes back as a MesageEvent on EventBus, posted here or by the detail screen, and
 * onMessageEvent flags the matching row as viewed.
 */
package com.zenrirel.android.ui.personalcenter.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenrirel.android.R;
import com.zenrirel.android.ui.personalcenter.adapter.MessageViewHolder;
import com.zenrirel.android.ui.personalcenter.api.UserServicerApi;
import com.zenrirel.android.ui.personalcenter.bean.MesageEvent;
import com.zenrirel.android.ui.personalcenter.bean.MessageBean;
import com.zenrirel.android.util.AppShortCutUtil;
import com.milelio.xapp.live.network.LiveAPI;
import com.milelio.xapp.live.network.response.LiveDetail;
import com.milelio.xapp.live.ui.livedetail.LiveDetailActivity;
import com.milelio.xapp.live.ui.livenotice.LiveNoticeDetailActivity;
import com.milelio.xapp.post.util.PostDecoration;
import com.raldenex.base.activity.base.BaseTitleActivity;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.base.adapter.simple.SimpleRcAdapter;
import com.raldenex.libs.cache.CacheDBHelper;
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
import com.raldenex.utils.AppUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.LayoutTitle;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends BaseTitleActivity {

    private SuperRecyclerView message_recycler;
    /**
     * Links message_recycler and message_adapter, takes each page of results, and turns
     * pull-to-refresh and load-more into the page numbers that getMessagelist receives.
     */
    private XRecyclerViewUtils message_utils;

    /**
     * Holds MessageBean rows; onMessageEvent changes these rows in place.
     */
    WrapperRcAdapter message_adapter;

    @Override
    public Object getContentView() {
        return  R.layout.activity_message;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        new LayoutTitle(this)
                .setCenter_txt("消息")
                .setLeft_res(R.drawable.base_black_back);
        message_recycler=findViewById(R.id.superRy);
        message_recycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        message_recycler.addItemDecoration(new PostDecoration(mContext,LinearLayoutManager.VERTICAL));

        //清除角标
        AppShortCutUtil.setCount(0,this);
        //清除缓存记录
        CacheDBHelper.getInstance(AppUtils.getApp()).saveCache("xapp_jpush_unread_count",0,Integer.MAX_VALUE);

    }

    @Override
    public void handleData() {
        super.handleData();
        // Requests page 0 first. This request's callbacks use message_utils, which is assigned
        // further down in this method, so that assignment must stay in handleData.
        getMessagelist(0);

        // Every row uses a MessageViewHolder, whatever its viewType.
        message_adapter=new SimpleRcAdapter<MessageBean>(MessageBean.class) {
            @Override
            public IBaseViewHolder bridge_createViewHolder(int viewType) {
                return new MessageViewHolder();
            }
        };

        // A refresh ignores the page it is given and always reloads page 0. Load-more passes on
        // the page that the utils track. showMore(20) matches the length field of 20.
        message_utils=new XRecyclerViewUtils(message_recycler, message_adapter, new XRecyclerViewUtils.CallBack() {
            @Override
            public void onRefresh(int page) {
                getMessagelist(0);
            }
            @Override
            public void onLoadMore(int page) {
                getMessagelist(page);
            }
        }).showMore(20);

        message_adapter.setOnItemClickListener(new WrapperRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The item is cast to MessageBean. An empty slot returns null, and the tap is then
                // ignored.
                MessageBean data = (MessageBean) message_adapter.getItem(position);
                if (data == null) {
                    return;
                }
                // Only a message with an ext_obj whose object_type is the live-activity type takes
                // the live path. A missing ext_obj or any other type opens the detail screen by
                // message id. On the live path, the read request and the live-detail request are
                // sent one after the other without waiting for each other.
                if(data.ext_obj!=null&&data.ext_obj.object_type==UgcRequest.OBJ_TYPE_LiveActivity){
                    messageView(data);
                    toLiveDetail(data.ext_obj.object_id,data.id);

                }else {
                    // The detail screen marks the message read itself and posts its own
                    // MesageEvent.
                    MessageDetailActivity.startMe(MessageActivity.this,data.id);
                }

            }
        });


    }

    /**
     * 消息已读操作
     * @param data
     */
    private void messageView(MessageBean data) {
        // The only field in the request body is the message id.
        XRequest request = new XRequest();
        request.add("id", data.id);
        XHttp.post(UserServicerApi.class).messageView(request)
                .enqueue(new XCallback<MessageBean>() {
                    @Override
                    public void onSuccess(MessageBean messageBean) {
                        //局部刷新
                        MesageEvent mesageEvent = new MesageEvent();
                        // The event carries the id returned by the server, not the id of the
                        // tapped bean. onMessageEvent matches rows by that id.
                        mesageEvent.messageID=messageBean.id;
                        mesageEvent.viewed=true;
                        EventBus.getDefault().post(mesageEvent);

                    }
                    @Override
                    public void onErrCode(String code, String msg, MessageBean messageBean) {
                        // On either failure the error is shown as a toast, no event is posted, and
                        // the row stays unread.
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * 跳转直播详情
     * @param activity_id
     */
    private void toLiveDetail(long activity_id,long mesID) {
        // A non-positive activity id returns before the progress dialog is shown, so nothing needs
        // to be closed.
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
                        // of the three checks is true, nothing opens, but the dialog has already
                        // been closed.
                        if (detail.activity.isVideoNotice()) {
                            LiveNoticeDetailActivity.toNoticeDetailActivity2(MessageActivity.this, detail);
                        } else if (detail.activity.isVideoLiving()) {
                            LiveDetailActivity.toLiveDetailActivity2(MessageActivity.this, detail);
                        } else if (detail.activity.isVideoPlayback()) {
                            LiveDetailActivity.toLiveDetailActivity2(MessageActivity.this, detail);
                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, XResponse<LiveDetail> liveDetailXResponse) {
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
     * Reads the current user from UserManager on every call and sends its id and token with the
     * page and a page size of length (20).
     */
    public void getMessagelist(int page) {
        User user = UserManager.getUser();
        long user_id = user.getUser_id();
        String token = user.getToken();
        // UgcRequest.getmessage receives the user id, the constant 3, the page, the page size and
        // the token, in that order.
        XHttp.post(UserServicerApi.class).getMessageList(UgcRequest.getmessage(user_id, 3, page, length, token))
                .enqueue(new XCallback<XListResponse<MessageBean>>() {
                    @Override
                    public void onSuccess(XListResponse<MessageBean> messageXListResponse) {
                        ProgressDialogUtils.closeHUD();
                        // A null response, a null list and an empty list are all handled the same
                        // way. The utils receive null, and the load-more listener is removed so
                        // that scrolling to the end requests nothing more. For example, pages 0
                        // and 1 return 20 rows each and page 2 returns 0, so page 3 is never
                        // requested.
                        if (messageXListResponse == null || messageXListResponse.getList() == null || messageXListResponse.getList().size() <= 0) {
                            message_utils.onSuccess(null);
                            message_recycler.setOnMoreListener(null);
                            return;
                        }
                        List<MessageBean> items = messageXListResponse.getList();
                        //加载数据
                        message_utils.onSuccess(items);
                    }

                    @Override
                    public void onErrCode(String code, String msg, XListResponse<MessageBean> messageXListResponse) {
                        // Both the server-error path and the transport-failure path show the
                        // message and let message_utils mark the load as failed.
                        ToastUtils.show(msg);
                        //  加载失败
                        message_utils.onFail();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(msg);
                        //  加载失败
                        message_utils.onFail();

                    }
                });
    }

    /**
     * Runs on the main thread because it changes adapter data. It scans rows in order; the first
     * row whose id matches gets viewed set to 1, and the whole list is redrawn. The scan also
     * stops at the first null row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MesageEvent messageEvent) {
        // Events with a null payload or a non-positive id are ignored.
        if(messageEvent!=null&&messageEvent.messageID>0){
            List<MessageBean> items = message_adapter.getItems();
            for(int i=0;i<items.size();i++){
                MessageBean data= items.get(i);
                if(data==null){
                    return;
                }
                if(data.id==messageEvent.messageID){
                    data.viewed=1;
                    message_adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Returns true so the base activity's EventBus handling applies to this screen. onMessageEvent
     * depends on it.
     */
    @Override
    public boolean isUseEventBus() {
        return true;
    }

    /**
     * Page size sent in every list request. It equals the 20 given to showMore.
     */
    private int length=20;

}
