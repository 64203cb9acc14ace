/*
 * Binds one upcoming-match row in the live tab and handles its two tap targets. handleData stores
 * the LiveActivity, formats the start time, syncs the booking button, and fills either a team
 * layout (one or two teams) or a fallback layout showing the activity name. Tapping the booking
 * button toggles the subscription through LiveAPI after a login check. Tapping anywhere else
 * fetches the live detail and, depending on its state, asks the IPlayViewHolder to open the notice
 * screen or the detail screen. Each successful toggle writes the new state into liveActivity and
 * posts a SubscribeEvent on the default EventBus.
 */
package com.milelio.xapp.live.home.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.bean.SubscribeBean;
import com.milelio.xapp.live.bean.SubscribeEvent;
import com.milelio.xapp.live.home.video.IPlayViewHolder;
import com.milelio.xapp.live.network.LiveAPI;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.network.response.LiveDetail;
import com.milelio.xapp.live.network.response.LiveTeam;
import com.milelio.xapp.live.utils.LiveUtils;
import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.net.base.XResponse;
import com.raldenex.utils.FormatUtils;
import com.raldenex.utils.ToastUtils;
import com.raldenex.widget.charhead.CharHeadView;
import com.raldenex.widget.dialog.ProgressDialogUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class TabLiveNoticeItemViewHolder implements IBaseViewHolder<LiveTabBean<LiveActivity>>,
        View.OnClickListener {

    private Guideline guideline;

    private TextView tv_match_name;
    private TextView tv_match_time;
    private CharHeadView iv_team1;
    private TextView tv_team1;
    private CharHeadView iv_team2;
    private TextView tv_team2;
    private TextView tv_appointment;

    /**
     * Set by handleData and read by every tap and network callback, so taps rely on a prior bind.
     * Network callbacks write the new subscription flag back into this same object.
     */
    private LiveActivity liveActivity;
    /**
     * May be null, in which case navigation after a detail request is skipped.
     */
    private final IPlayViewHolder holder;

    public TabLiveNoticeItemViewHolder(IPlayViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object getContentView() {
        return R.layout.live_tab_notice_item;
    }

    @Override
    public void bindViews(View view) {
        // The row and the booking button share this listener, and onClick tells them apart by view
        // id.
        view.setOnClickListener(this);
        tv_match_time = view.findViewById(R.id.tv_match_time);
        tv_match_name = view.findViewById(R.id.tv_match_name);

        guideline = view.findViewById(R.id.guideline);

        iv_team1 = view.findViewById(R.id.iv_team1);
        tv_team1 = view.findViewById(R.id.tv_team1);
        iv_team2 = view.findViewById(R.id.iv_team2);
        tv_team2 = view.findViewById(R.id.tv_team2);

        tv_appointment = view.findViewById(R.id.tv_appointment);
        tv_appointment.setOnClickListener(this);
    }

    @Override
    public void handleData(LiveTabBean<LiveActivity> bean, int position) {
        liveActivity = bean.obj;
        // start_time goes into new Date, so it is read as epoch milliseconds and shown with the
        // MM/dd HH:mm pattern.
        tv_match_time.setText(FormatUtils.getSDF("MM/dd HH:mm").format(new Date(bean.obj.start_time)));
        // This runs on every bind, so a recycled row never keeps the previous activity's button
        // state; it also posts a SubscribeEvent each time.
        updateSubscribeInfo();
        // The team layout needs a match with at least one team; otherwise the fallback layout is
        // used.
        if (bean.obj.match != null && bean.obj.match.getTeams() != null && bean.obj.match.getTeams().size() > 0) {
            tv_match_name.setText(bean.obj.name);
            // These settings together let a long match name scroll as a marquee that repeats
            // without limit.
            tv_match_name.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            tv_match_name.setFocusable(true);
            tv_match_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv_match_name.setSingleLine();
            tv_match_name.setFocusableInTouchMode(true);
            tv_match_name.setHorizontallyScrolling(true);
            setTeamData(tv_team1, iv_team1, bean.obj.match.getTeams().get(0));
            // The second team is optional. With a list of size 1, only team 1 shows and the
            // right-hand slot is hidden.
            if (bean.obj.match.getTeams().size() > 1) {
                setTeamData(tv_team2, iv_team2, bean.obj.match.getTeams().get(1));
                iv_team2.setVisibility(View.VISIBLE);
                tv_team2.setVisibility(View.VISIBLE);
            } else {
                iv_team2.setVisibility(View.GONE);
                tv_team2.setVisibility(View.GONE);
            }
        } else {
            //历史缺省模式
            // A reused row drops the previous team's logo and initial, so the default icon shows.
            iv_team1.setImageDrawable(null);
            iv_team1.setFullName("");
            iv_team1.setBackgroundResource(R.drawable.icon_live_default_match);
            // In the fallback layout, the activity name takes team 1's label and the match-name
            // line is blanked.
            tv_team1.setText(bean.obj.name);
            iv_team2.setVisibility(View.GONE);
            tv_team2.setVisibility(View.GONE);
            tv_match_name.setText("");
        }
    }

    /**
     * Shows liveActivity.is_subscribed on the button as its text and selected state (selected when
     * booked), then broadcasts the current state as a SubscribeEvent keyed by activity_id.
     */
    private void updateSubscribeInfo() {
        if (liveActivity.is_subscribed) {
            tv_appointment.setText("已预约");
            tv_appointment.setSelected(true);
        } else {
            tv_appointment.setText("预约");
            tv_appointment.setSelected(false);
        }
        SubscribeEvent event = new SubscribeEvent();
        event.activityId = liveActivity.activity_id;
        event.subscribed = liveActivity.is_subscribed;
        EventBus.getDefault().post(event);
    }

    /**
     * Fills one team slot from the given team, whose name is read directly, so team must be
     * non-null.
     */
    private void setTeamData(TextView tvName, CharHeadView ivIcon, LiveTeam team) {
        tvName.setText(team.name);
        // Without a logo, CharHeadView shows the name on a shape background (a reused row drops
        // its previous logo). With a logo, the name is cleared and the background made transparent
        // so only the image shows.
        if (TextUtils.isEmpty(team.logo_url)) {
            ivIcon.setImageDrawable(null);
            ivIcon.setFullName(team.name);
            ivIcon.setBackgroundResource(R.drawable.shape_char_head);
        } else {
            ivIcon.setFullName("");
            ivIcon.setBackgroundColor(Color.TRANSPARENT);
            ImageShow.displayItem(team.logo_url, ivIcon);
        }
    }

    @Override
    public void onClick(View v) {
        // When LiveUtils.shouldShowLoginDialog returns true, the tap ends here with no request.
        if (v.getId() == R.id.tv_appointment) {
            if (LiveUtils.shouldShowLoginDialog(v.getContext())) {
                return;
            }
            // The local flag chooses the call: a booked activity is unsubscribed, and an unbooked
            // one is subscribed.
            if (liveActivity.is_subscribed) {
                doUnSubscribe();
            } else {
                doSubscribe();
            }
        } else {
            requestLiveDetail();
        }
    }

    /**
     * Posts activity_id to the detail endpoint. On success, the returned activity's state picks
     * the route: notice goes to liveToNoticeActivity, living and playback both go to
     * liveToDetailActivity, and any other state does nothing. Every outcome calls closeHUD.
     */
    private void requestLiveDetail() {
        XHttp.post(LiveAPI.class)
                .liveDetail(new XRequest().add("activity_id", liveActivity.activity_id))
                .enqueue(new XCallback<XResponse<LiveDetail>>() {
                    @Override
                    public void onSuccess(XResponse<LiveDetail> xResponse) {
                        ProgressDialogUtils.closeHUD();
                        LiveDetail liveDetail = xResponse.getData();
                        //到预告页
                        if (liveDetail.activity.isVideoNotice()) {
                            if (holder != null) holder.liveToNoticeActivity(liveDetail);
                        } else if (liveDetail.activity.isVideoLiving()) {
                            if (holder != null) holder.liveToDetailActivity(liveDetail);
                        } else if (liveDetail.activity.isVideoPlayback()) {
                            if (holder != null) holder.liveToDetailActivity(liveDetail);
                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, XResponse<LiveDetail> response) {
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
     * 预约
     */
    private void doSubscribe() {
        // A progress HUD is shown for the call, and each of the three callbacks closes it.
        ProgressDialogUtils.showHUD(tv_appointment.getContext(), "");
        XHttp.post(LiveAPI.class)
                .subscribe(new XRequest()
                        .add("activity_id", liveActivity.activity_id))
                .enqueue(new XCallback<XResponse<SubscribeBean>>() {
                    @Override
                    public void onSuccess(XResponse<SubscribeBean> xResponse) {
                        ProgressDialogUtils.closeHUD();
                        // The server's subscribed value, not the requested action, becomes the
                        // local state. The toast therefore reflects what the server reports: true
                        // shows the booked message, and false shows the cancelled message.
                        if (xResponse.getData() != null) {
                            liveActivity.is_subscribed = xResponse.getData().subscribed;
                            updateSubscribeInfo();
                            if (liveActivity.is_subscribed) {
                                ToastUtils.show("预约成功");
                            } else {
                                ToastUtils.show("取消成功");
                            }
                            // Posts the resulting state for other listeners; updateSubscribeInfo
                            // above has already posted an event with the same values.
                            SubscribeEvent event = new SubscribeEvent();
                            event.activityId = liveActivity.activity_id;
                            event.subscribed = liveActivity.is_subscribed;
                            EventBus.getDefault().post(event);
                        } else {
                            // A success with no data leaves the local state and button unchanged
                            // and shows an error toast.
                            ToastUtils.show("预约出错");
                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, XResponse<SubscribeBean> response) {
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
     * 取消预约
     */
    private void doUnSubscribe() {
        // Mirrors doSubscribe against the unsubscribe endpoint, but on success it only updates the
        // state and button (which posts one SubscribeEvent) and shows no success toast.
        ProgressDialogUtils.showHUD(tv_appointment.getContext(), "");
        XHttp.post(LiveAPI.class)
                .unsubscribe(new XRequest()
                        .add("activity_id", liveActivity.activity_id))
                .enqueue(new XCallback<XResponse<SubscribeBean>>() {
                    @Override
                    public void onSuccess(XResponse<SubscribeBean> xResponse) {
                        ProgressDialogUtils.closeHUD();
                        if (xResponse.getData() != null) {
                            liveActivity.is_subscribed = xResponse.getData().subscribed;
                            updateSubscribeInfo();
                        } else {
                            ToastUtils.show("预约出错");
                        }
                    }

                    @Override
                    public void onErrCode(String code, String msg, XResponse<SubscribeBean> response) {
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
}
