/*
 * Shows a two-team match notice row: a subscribe toggle, each team's name, head image and count,
 * and a ProgressView comparing the two counts. handleData reads teams 0 and 1 of match.getTeams(),
 * so the list needs at least two entries; index 0 feeds the team1 views and index 1 the team2
 * views. Clicks pass the login check, then either toggle the subscription or send a like for one
 * team. A successful like goes through updateTeamLike, which moves the single like to that team in
 * the bean and redraws. Every request opens a HUD that each of its callbacks closes.
 */
package com.milelio.xapp.live.ui.livenotice.vh;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.xapp.live.R;
import com.milelio.xapp.live.bean.LiveNoticeBean;
import com.milelio.xapp.live.bean.NoticeSubscribeEvent;
import com.milelio.xapp.live.bean.SubscribeBean;
import com.milelio.xapp.live.bean.SubscribeEvent;
import com.milelio.xapp.live.network.LiveAPI;
import com.milelio.xapp.live.network.response.LikeTeam;
import com.milelio.xapp.live.network.response.LiveActivity;
import com.milelio.xapp.live.network.response.LiveTeam;
import com.milelio.xapp.live.ui.livenotice.ProgressView;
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

public class LiveNoticeYue2ViewHolder implements IBaseViewHolder<LiveNoticeBean<LiveActivity>>, View.OnClickListener {
    private TextView tvTitle;
    private TextView tvTips;
    private TextView tvYue;

    private ProgressView progressView;

    private ImageView ivTeam1Zan;
    private ImageView ivTeam2Zan;

    private TextView tvTeam1ZanNum;
    private TextView tvTeam2ZanNum;

    private CharHeadView ivTeam1Icon;
    private TextView tvTeam1Name;

    private CharHeadView ivTeam2Icon;
    private TextView tvTeam2Name;

    private LiveNoticeBean<LiveActivity> activityBean;

    public LiveNoticeYue2ViewHolder() {

    }

    @Override
    public Object getContentView() {
        return R.layout.live_notice_list_yue2;
    }

    @Override
    public void bindViews(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvTips = view.findViewById(R.id.tv_tips);
        tvYue = view.findViewById(R.id.tv_yue);
        progressView = view.findViewById(R.id.vs);

        ivTeam1Zan = view.findViewById(R.id.iv_team1_zan);
        ivTeam2Zan = view.findViewById(R.id.iv_team2_zan);

        tvTeam1ZanNum = view.findViewById(R.id.tv_team1_zan_num);
        tvTeam2ZanNum = view.findViewById(R.id.tv_team2_zan_num);

        ivTeam1Icon = view.findViewById(R.id.iv_team1_icon);
        tvTeam1Name = view.findViewById(R.id.tv_team1_name);

        ivTeam2Icon = view.findViewById(R.id.iv_team2_icon);
        tvTeam2Name = view.findViewById(R.id.tv_team2_name);

        tvYue.setOnClickListener(this);

        ivTeam1Zan.setOnClickListener(this);
        ivTeam2Zan.setOnClickListener(this);
    }

    @Override
    public void handleData(final LiveNoticeBean<LiveActivity> activityBean, int pos) {
        this.activityBean = activityBean;
        tvTitle.setText(activityBean.obj.name);
        // start_time is given to Date unchanged, so it is taken as epoch milliseconds.
        tvTips.setText(FormatUtils.getSDF("MM月dd日 HH:mm").format(new Date(activityBean.obj.start_time)));
        updateSubscribeInfo();

        setTeamData(tvTeam1Name, ivTeam1Icon, tvTeam1ZanNum, activityBean.obj.match.getTeams().get(0));
        setTeamData(tvTeam2Name, ivTeam2Icon, tvTeam2ZanNum, activityBean.obj.match.getTeams().get(1));

        // 等视图布局完成后再更新进度条
        progressView.post(new Runnable() {
            @Override
            public void run() {
                progressView.updateProgress(activityBean.obj.match.getTeams().get(0).like_num, activityBean.obj.match.getTeams().get(1).like_num);

            }
        });
    }

    private void setTeamData(TextView tvTeamName, CharHeadView ivTeamIcon, TextView tvTeamZanNum, LiveTeam team) {
        tvTeamName.setText(team.name);
        tvTeamZanNum.setText(String.valueOf(team.like_num));
        // Without a logo, the head shows the team name on the shape background. With a logo, the
        // name is cleared, the background is made transparent and the image is loaded. Both
        // branches set name and background, so a head that showed the other mode is fully
        // switched.
        if (TextUtils.isEmpty(team.logo_url)) {
            ivTeamIcon.setFullName(team.name);
            ivTeamIcon.setBackgroundResource(R.drawable.shape_char_head);
        } else {
            ivTeamIcon.setFullName("");
            ivTeamIcon.setBackgroundColor(Color.TRANSPARENT);
            ImageShow.displayItem(team.logo_url, ivTeamIcon);
        }
    }

    private void updateSubscribeInfo() {
        // Runs after binding and after each successful reply, so the label tracks the flag last
        // stored in the bean.
        if (activityBean.obj.is_subscribed) {
            tvYue.setText("已预约");
        } else {
            tvYue.setText("预约直播");
        }
    }

    @Override
    public void onClick(View v) {
        if (LiveUtils.shouldShowLoginDialog(v.getContext())) {
            return;
        }
        // Only the toggle and the two like icons get this listener in bindViews, so these three
        // ids cover every click that reaches here.
        int id = v.getId();
        if (id == R.id.tv_yue) {
            if (activityBean.obj.is_subscribed) {
                doUnSubscribe();
            } else {
                doSubscribe();
            }
        } else if (id == R.id.iv_team1_zan) {
            // If the tapped team is already marked liked, the click stops here with a toast and no
            // request. Tapping the other team's icon still sends one.
            if (activityBean.obj.match.getTeams().get(0).is_liked) {
                ToastUtils.show("您已为该队伍点过赞");
            } else {
                // The team's activity_team_id is what teamlike sends as team_id.
                teamlike(activityBean.obj.match.getTeams().get(0).activity_team_id);
            }
        } else if (id == R.id.iv_team2_zan) {
            if (activityBean.obj.match.getTeams().get(1).is_liked) {
                ToastUtils.show("您已为该队伍点过赞");
            } else {
                teamlike(activityBean.obj.match.getTeams().get(1).activity_team_id);
            }
        }
    }

    /**
     * Applies a confirmed like. Example: counts are 10 and 7, with team 1 liked. A reply naming
     * team 0 leaves team 0 at 11 and liked, and team 1 at 6 and not liked. Team 0 is matched
     * first. An id matching neither team leaves the counts as they were but still redraws.
     */
    private void updateTeamLike(long activity_team_id) {
        if (activity_team_id == activityBean.obj.match.getTeams().get(0).activity_team_id) {
            activityBean.obj.match.getTeams().get(0).like_num++;
            activityBean.obj.match.getTeams().get(0).is_liked = true;
            if (activityBean.obj.match.getTeams().get(1).is_liked) {
                activityBean.obj.match.getTeams().get(1).is_liked = false;
                activityBean.obj.match.getTeams().get(1).like_num--;
            }

        } else if (activity_team_id == activityBean.obj.match.getTeams().get(1).activity_team_id) {
            activityBean.obj.match.getTeams().get(1).like_num++;
            activityBean.obj.match.getTeams().get(1).is_liked = true;
            if (activityBean.obj.match.getTeams().get(0).is_liked) {
                activityBean.obj.match.getTeams().get(0).is_liked = false;
                activityBean.obj.match.getTeams().get(0).like_num--;
            }
        }
        // Progress and both team rows are redrawn from the bean, since the counts changed in place
        // and nothing else refreshes these views.
        progressView.updateProgress(activityBean.obj.match.getTeams().get(0).like_num, activityBean.obj.match.getTeams().get(1).like_num);
        setTeamData(tvTeam1Name, ivTeam1Icon, tvTeam1ZanNum, activityBean.obj.match.getTeams().get(0));
        setTeamData(tvTeam2Name, ivTeam2Icon, tvTeam2ZanNum, activityBean.obj.match.getTeams().get(1));
    }

    private void doSubscribe() {
        ProgressDialogUtils.showHUD(tvYue.getContext(), "");
        XHttp.post(LiveAPI.class)
                .subscribe(new XRequest()
                        .add("activity_id", activityBean.obj.activity_id))
                .enqueue(new XCallback<XResponse<SubscribeBean>>() {
                    @Override
                    public void onSuccess(XResponse<SubscribeBean> response) {
                        ProgressDialogUtils.closeHUD();
                        if (response.getData() != null) {
                            // The server's value is stored and the toast is chosen from it, so the
                            // message matches the state the server reports.
                            activityBean.obj.is_subscribed = response.getData().subscribed;
                            updateSubscribeInfo();
                            if (activityBean.obj.is_subscribed) {
                                ToastUtils.show("预约成功");
                            } else {
                                ToastUtils.show("取消成功");
                            }
                            // SubscribeEvent carries the activity id and new flag;
                            // NoticeSubscribeEvent only signals that a change happened.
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

    private void doUnSubscribe() {
        ProgressDialogUtils.showHUD(tvYue.getContext(), "");
        XHttp.post(LiveAPI.class)
                .unsubscribe(new XRequest()
                        .add("activity_id", activityBean.obj.activity_id))
                .enqueue(new XCallback<XResponse<SubscribeBean>>() {
                    @Override
                    public void onSuccess(XResponse<SubscribeBean> response) {
                        ProgressDialogUtils.closeHUD();
                        if (response.getData() != null) {
                            // Unlike doSubscribe, a successful reply here posts only
                            // NoticeSubscribeEvent and shows no toast.
                            activityBean.obj.is_subscribed = response.getData().subscribed;
                            updateSubscribeInfo();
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

    /**
     * The reply's team_id, not this argument, decides which team updateTeamLike changes. With no
     * data, the HUD closes and nothing else changes.
     */
    private void teamlike(long team_id) {
        ProgressDialogUtils.showHUD(tvYue.getContext(), "");
        XHttp.post(LiveAPI.class)
                .teamlike(new XRequest()
                        .add("team_id", team_id))
                .enqueue(new XCallback<XResponse<LikeTeam>>() {
                    @Override
                    public void onSuccess(XResponse<LikeTeam> response) {
                        ProgressDialogUtils.closeHUD();
                        if (response.getData() != null) {
                            updateTeamLike(response.getData().team_id);
                        }
                    }

                    @Override
                    public void onErrCode(String errno, String msg, XResponse<LikeTeam> response) {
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
