/*
 * Shows a live activity notice row with a single subscribe toggle. handleData keeps the bean,
 * writes its name and its start time as month, day, hour and minute, and sets the toggle label
 * from is_subscribed. A click on the toggle first passes the login check, then sends a subscribe
 * or unsubscribe request chosen by the cached flag. Each request shows a progress HUD. A
 * successful reply writes the server's subscribed value back into the bean in place, refreshes the
 * label and posts two EventBus events so other listeners can follow the change.
 */
package com.milelio.xapp.live.ui.livenotice.vh;

import android.view.View;
import android.widget.TextView;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveNoticeBean;
import com.milelio.xapp.live.bean.NoticeSubscribeEvent;
import com.milelio.xapp.live.bean.SubscribeBean;
import com.milelio.xapp.live.bean.SubscribeEvent;
import com.milelio.xapp.live.network.LiveAPI;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.utils.LiveUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.utils.FormatUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class LiveNoticeYue1ViewHolder implements IBaseViewHolder<LiveNoticeBean<LiveActivity>>, View.OnClickListener {
    private TextView tvTitle;
    private TextView tvTips;
    private TextView tvYue;

    private LiveNoticeBean<LiveActivity> activityBean;

    public LiveNoticeYue1ViewHolder() {

    }

    @Override
    public Object getContentView() {
        return R.layout.live_notice_list_yue1;
    }

    @Override
    public void bindViews(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvTips = view.findViewById(R.id.tv_tips);
        tvYue = view.findViewById(R.id.tv_yue);
        tvYue.setOnClickListener(this);
    }

    @Override
    public void handleData(LiveNoticeBean<LiveActivity> activityBean, int pos) {
        this.activityBean = activityBean;
        tvTitle.setText(activityBean.obj.name);
        // start_time is handed to Date as is, so it is read as milliseconds since the epoch.
        tvTips.setText(FormatUtils.getSDF("MM月dd日 HH:mm").format(new Date(activityBean.obj.start_time)));
        updateSubscribeInfo();
    }

    private void updateSubscribeInfo() {
        // Called from handleData and after each successful reply, so the label matches the flag
        // last stored in the bean.
        if (activityBean.obj.is_subscribed) {
            tvYue.setText("已预约");
        } else {
            tvYue.setText("预约直播");
        }
    }

    @Override
    public void onClick(View v) {
        // When LiveUtils reports that the login dialog applies, the click ends here and no request
        // is sent.
        if (LiveUtils.shouldShowLoginDialog(v.getContext())) {
            return;
        }
        // The cached flag picks the request, so a tap after a successful reply sends the opposite
        // request to the one before.
        if (activityBean.obj.is_subscribed) {
            doUnSubscribe();
        } else {
            doSubscribe();
        }
    }

    private void doSubscribe() {
        // The HUD opened here is closed on every callback path: first thing in onSuccess, and
        // after the toast in onErrCode and onFailure.
        ProgressDialogUtils.showHUD(tvYue.getContext(), "");
        XHttp.post(LiveAPI.class)
                .subscribe(new XRequest()
                        .add("activity_id", activityBean.obj.activity_id))
                .enqueue(new XCallback<XResponse<SubscribeBean>>() {
                    @Override
                    public void onSuccess(XResponse<SubscribeBean> response) {
                        ProgressDialogUtils.closeHUD();
                        if (response.getData() != null) {
                            // The server's subscribed value is stored rather than assuming true,
                            // so the label follows what the server reports.
                            activityBean.obj.is_subscribed = response.getData().subscribed;
                            updateSubscribeInfo();

                            // SubscribeEvent carries this activity's id and new flag, while
                            // NoticeSubscribeEvent carries no fields and only signals that a
                            // change happened.
                            SubscribeEvent subscribeEvent = new SubscribeEvent();
                            subscribeEvent.activityId = activityBean.obj.activity_id;
                            subscribeEvent.subscribed = activityBean.obj.is_subscribed;
                            EventBus.getDefault().post(subscribeEvent);
                            EventBus.getDefault().post(new NoticeSubscribeEvent());
                        } else {
                            // With no data in the reply the flag and label stay as they were.
                            ToastUtils.show("预约出错");
                        }
                    }

                    @Override
                    public void onErrCode(String errno, String msg, XResponse<SubscribeBean> response) {
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(message);
                        ProgressDialogUtils.closeHUD();
                    }
                });
    }

    private void doUnSubscribe() {
        // Mirrors doSubscribe with the unsubscribe endpoint. It also shows one of two toasts,
        // chosen by the flag the server returns.
        ProgressDialogUtils.showHUD(tvYue.getContext(), "");
        XHttp.post(LiveAPI.class)
                .unsubscribe(new XRequest()
                        .add("activity_id", activityBean.obj.activity_id))
                .enqueue(new XCallback<XResponse<SubscribeBean>>() {
                    @Override
                    public void onSuccess(XResponse<SubscribeBean> response) {
                        ProgressDialogUtils.closeHUD();
                        if (response.getData() != null) {
                            activityBean.obj.is_subscribed = response.getData().subscribed;
                            updateSubscribeInfo();

                            if (activityBean.obj.is_subscribed) {
                                ToastUtils.show("预约成功");
                            } else {
                                ToastUtils.show("取消成功");
                            }

                            SubscribeEvent subscribeEvent = new SubscribeEvent();
                            subscribeEvent.activityId = activityBean.obj.activity_id;
                            subscribeEvent.subscribed = activityBean.obj.is_subscribed;
                            EventBus.getDefault().post(subscribeEvent);
                            EventBus.getDefault().post(new NoticeSubscribeEvent());
                        } else {
                            ToastUtils.show("预约出错");
                        }
                    }

                    @Override
                    public void onErrCode(String errno, String msg, XResponse<SubscribeBean> response) {
                        ToastUtils.show(msg);
                        ProgressDialogUtils.closeHUD();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(message);
                        ProgressDialogUtils.closeHUD();
                    }
                });
    }
}
