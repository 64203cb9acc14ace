/*
 * Shows one live-stream subscription row and lets the user cancel it. handleData keeps the bean
 * and sets the start time, the name, a button label chosen from the activity's live_status, and
 * the cover. A button click sends an unsubscribe request with the logged-in user's id and token
 * while a progress HUD is shown. On success it posts a SubscribeEvent with subscribed false; on an
 * error code or failure it shows the message instead.
 */
package com.zenrirel.android.ui.personalcenter.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrirel.android.R;
import com.zenrirel.android.ui.personalcenter.api.UserServicerApi;
import com.zenrirel.android.ui.personalcenter.bean.SubscriptionDetail;
import com.zenrirel.android.ui.personalcenter.bean.UnsubscriptionBean;
import com.milelio.xapp.live.bean.SubscribeEvent;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageCache;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.ugc.network.request.UgcRequest;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.utils.TimeUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import org.greenrobot.eventbus.EventBus;

public class SubscriptionViewHolder implements IBaseViewHolder<SubscriptionDetail>, View.OnClickListener {

    public ImageView subscription_icon;
    public Button subscription_prompt;
    public TextView subscription_time;
    public TextView subscription_content;
    /**
     * Last bean bound; onClick reads its activity_id.
     */
    SubscriptionDetail msubscriptionBean;

    @Override
    public Object getContentView() {
        return R.layout.subscription_item;
    }

    @Override
    public void bindViews(View convertView) {
        subscription_icon = convertView.findViewById(R.id.subscription_icon);
        subscription_prompt = convertView.findViewById(R.id.subscription_prompt);
        subscription_time = convertView.findViewById(R.id.subscription_time);
        subscription_content = convertView.findViewById(R.id.subscription_content);
        // The listener is set once per holder, so a click always acts on whichever bean was bound
        // most recently.
        subscription_prompt.setOnClickListener(this);
    }

    @Override
    public void handleData(SubscriptionDetail bean, int position) {
        msubscriptionBean = bean;
        subscription_time.setText(TimeUtils.toY_M_D_H_M(bean.started));
        subscription_content.setText(msubscriptionBean.name);

        // live_status 1 gives the "live now" label, 2 gives "replay", and anything else, including
        // a missing activity, gives "cancel reservation". Whatever the label, a click runs the
        // same unsubscribe request.
        if(msubscriptionBean.activity!=null && msubscriptionBean.activity.live_status==1){
            subscription_prompt.setText("正在直播");
        }else if(msubscriptionBean.activity!=null && msubscriptionBean.activity.live_status==2){
            subscription_prompt.setText("回放");
        }else{
            subscription_prompt.setText("取消预约");
        }

        // The cover is taken from activity.cover_url, not from the bean's own cover_url.
        if(bean.activity!=null){
            ImageCache.display(bean.activity.cover_url,subscription_icon,0,10);
        }
    }

    @Override
    public void onClick(View v) {
        if(msubscriptionBean==null) return;
        User user = UserManager.getUser();
        // With no logged-in user the click returns before any HUD is shown.
        if(user==null) return;
        long userId = user.getUser_id();
        String token = user.getToken();
        // Captured in a local variable so the callback reports the activity clicked, even if the
        // holder is rebound before the response arrives.
        long activityId = msubscriptionBean.activity_id;
        ProgressDialogUtils.showHUD(subscription_icon.getContext(),"取消订阅...");
        XHttp.post(UserServicerApi.class).unSubscribe(
                UgcRequest.unsubscribe(activityId,userId,token)
        ).enqueue(new XCallback<UnsubscriptionBean>() {
            @Override
            public void onSuccess(UnsubscriptionBean message) {
                ProgressDialogUtils.closeHUD();
                ToastUtils.show("您已成功取消预约，请刷新页面");
                SubscribeEvent event = new SubscribeEvent();
                event.activityId  = activityId;
                event.subscribed = false;
                EventBus.getDefault().post(event);
            }

            // Each of the three callbacks closes the HUD, so it is dismissed whether the request
            // succeeds, returns an error code or fails.
            @Override
            public void onErrCode(String code, String msg, UnsubscriptionBean unused) {
                ToastUtils.show(msg);
                ProgressDialogUtils.closeHUD();
            }

            @Override
            public void onFailure(String info) {
                ToastUtils.show(info);
                ProgressDialogUtils.closeHUD();
            }
        });
    }
}
