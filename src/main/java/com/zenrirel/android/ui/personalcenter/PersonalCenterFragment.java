/*
 * Personal-center screen that shows the signed-in user's nickname, avatar and message,
 * subscription and collection counts, plus cache size, app version and a push toggle, and sends
 * taps on to login, profile, web pages and other screens. bindViews looks up the views, routes
 * every click to one listener and draws the login state. handleData starts the background
 * cache-size read and syncs the push switch with JPush. onResume draws the login state again.
 * Counts come from the asynchronous request in getMessageInfos, which runs again when EventBus
 * delivers user, subscription, collection or message events. Login state is read from UserManager
 * on each draw, not kept in a field.
 */
package com.zenrirel.android.ui.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrirel.android.GlobalData;
import com.zenrirel.android.R;
import com.zenrirel.android.ui.personalcenter.activity.CollectionActivity;
import com.zenrirel.android.ui.personalcenter.activity.DataCleanManager;
import com.zenrirel.android.ui.personalcenter.activity.FeedbackActivity;
import com.zenrirel.android.ui.personalcenter.activity.MessageActivity;
import com.zenrirel.android.ui.personalcenter.activity.SubscriptionActivity;
import com.zenrirel.android.ui.personalcenter.api.UserServicerApi;
import com.zenrirel.android.ui.personalcenter.bean.MesageEvent;
import com.zenrirel.android.ui.personalcenter.bean.MessageUnread;
import com.milelio.xapp.live.bean.SubscribeEvent;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.account.account.VerifyPhoneActivity;
import com.raldenex.base.activity.XFragment;
import com.raldenex.imageloader.ImageShow;
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XConfig;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.ugc.network.bean.CollectionEvent;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.user.UserProfileActivity;
import com.raldenex.utils.AlertUtils;
import com.raldenex.utils.AppUtils;
import com.raldenex.widget.spi.ShapeImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterFragment extends XFragment implements View.OnClickListener {

    ShapeImageView defaultavatar;
    /**
     * These labels are written by displayUserinfo and by the getMessageInfos callback, so both
     * paths must stay in step about what the logged-out values are.
     */
    TextView button_login,message_number,subscription_number,collection_number,cache_number,tvVersion,message_number_unread;
    LinearLayout message,subscription,collection,feedback,abouttai,clearcache,account;
    Button signinout_button;
    Switch switchPush;
    private TextView user_agreement,privacy;

    @Override
    public Object getContentView() {
        return R.layout.fragment_personalcenter;
    }

    @Override
    public void bindViews() {

        defaultavatar =mRootView.findViewById(R.id.defaultavatar);
        button_login=mRootView.findViewById(R.id.button_login);
        message=mRootView.findViewById(R.id.message);
        subscription=mRootView.findViewById(R.id.subscription);
        collection=mRootView.findViewById(R.id.collection);
        abouttai=mRootView.findViewById(R.id.abouttai);
        feedback=mRootView.findViewById(R.id.feedback);
        clearcache=mRootView.findViewById(R.id.clearcache);
        signinout_button=mRootView.findViewById(R.id.quitorsigin_button);
        message_number=mRootView.findViewById(R.id.message_number);
        message_number_unread=mRootView.findViewById(R.id.message_number_unread);

        tvVersion=mRootView.findViewById(R.id.tvVersion);
        subscription_number=mRootView.findViewById(R.id.subscription_number);
        collection_number=mRootView.findViewById(R.id.collection_number);
        cache_number=mRootView.findViewById(R.id.cache_number);
        switchPush = mRootView.findViewById(R.id.switch_push);
        account=mRootView.findViewById(R.id.account);
        user_agreement= mRootView.findViewById(R.id.user_agreement);
        privacy=mRootView.findViewById(R.id.privacy);

        defaultavatar.setOnClickListener(this);
        button_login.setOnClickListener(this);
        message.setOnClickListener(this);
        subscription.setOnClickListener(this);
        collection.setOnClickListener(this);
        user_agreement.setOnClickListener(this);
        privacy.setOnClickListener(this);
        abouttai.setOnClickListener(this);
        feedback.setOnClickListener(this);
        signinout_button.setOnClickListener(this);
        clearcache.setOnClickListener(this);
        account.setOnClickListener(this);
        // Only the version name comes from AppUtils; the "当前版本:V" prefix is fixed here.
        tvVersion.setText("当前版本:V"+ AppUtils.getVersionName());



        // Draws the login state once at bind time; onResume does it again so a login or logout
        // made in another screen shows on return.
        displayUserinfo();
    }

    @Override
    public void handleData() {
        getCacheSize();
        // The switch shows the inverse of JPush's stopped flag. It is set before the listener is
        // attached, so this first setChecked does not fire resumePush or stopPush.
        boolean isPushStopped = JPushInterface.isPushStopped(getActivity().getApplicationContext());
        switchPush.setChecked(!isPushStopped);
        switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    JPushInterface.resumePush(getActivity().getApplicationContext());
                } else {
                    JPushInterface.stopPush(getActivity().getApplicationContext());
                }
            }
        });
    }

    @Override
        public void onResume() {
            Log.e("DEBUG", "onResume of PersonalCenterFragment");
        super.onResume();
        displayUserinfo();
    }

    @Override
    public void onPause() {
        Log.e("DEBUG", "OnPause of PersonalCenterFragment");
        super.onPause();
    }

    /**
     * When logged in, the avatar and labels come from the stored user and the counts are fetched.
     * When logged out, all counts reset to "0" and the unread badge is hidden; INVISIBLE keeps its
     * layout space.
     */
    public void displayUserinfo() {
        if (UserManager.isLogined()) {
            User user = UserManager.getUser();
            button_login.setText(user.getNick_name());
            signinout_button.setText("退出登录");
            ImageShow.displayHead(user.getAvatar(), defaultavatar);

            // Counts are not cleared here, so the previous values stay on screen until the request
            // succeeds.
            getMessageInfos();
        } else {
            button_login.setText("立即登录");
            signinout_button.setText("登录");
            defaultavatar.setImageResource(R.mipmap.defaultavatar);
            message_number.setText("0");
            subscription_number.setText("0");
            collection_number.setText("0");
            message_number_unread.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * 获取默认消息 ， 各个数量 。
     */
    public void getMessageInfos(){
        // This guard is needed because the EventBus handlers call this method without checking
        // login themselves.
        if(!UserManager.isLogined()){
            return;
        }
        UserManager.getUser();
        XRequest request = new XRequest();
        request.add("platform", 3);
        // The request is asynchronous; the callback writes straight to the count labels.
        XHttp.post(UserServicerApi.class).getMessageInfo(request).enqueue(new XCallback<MessageUnread>() {
            @Override
            public void onSuccess(MessageUnread messageUnread) {
                // Each section is optional, and a missing one leaves its label as it was. The
                // badge text is always set, but it shows only for a positive count: unread 4 shows
                // "+4", while unread 0 sets "+0" and hides it.
                if (messageUnread.message != null) {
                    message_number.setText(String.valueOf(messageUnread.message.total));
                    message_number_unread.setText("+" + String.valueOf(messageUnread.message.unread));
                    if (messageUnread.message.unread > 0) {
                        message_number_unread.setVisibility(View.VISIBLE);
                    } else {
                        message_number_unread.setVisibility(View.INVISIBLE);
                    }
                }
                if (messageUnread.notice != null) {
                    subscription_number.setText(String.valueOf(messageUnread.notice.total));
                }
                if (messageUnread.collection != null) {
                    collection_number.setText(String.valueOf(messageUnread.collection.total));
                }
            }

            // Error codes and network failures both leave the current counts on screen.
            @Override
            public void onErrCode(String code,  String msg, MessageUnread data) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    /**
     * Logged out goes to login; logged in without a bound phone goes to the profile screen; logged
     * in with a bound phone goes to phone verification.
     */
    public void account() {
        if (!UserManager.isLogined()) {
            Intent intent = new Intent(getContext(), UserLoginActivity.class);
            startActivity(intent);
        }else if (!UserManager.isBindPhone()){

            startActivity(new Intent(getContext(), UserProfileActivity.class));

        } else {
            Intent intent=new Intent(getContext(), VerifyPhoneActivity.class);
            startActivity(intent);
            Log.i("Test", "account: "+UserManager.getUser().getUser_id());
        }
    }

    /**
     * Both the user-agreement and the privacy links open this same privacyURL in the
     * "/xmain/simpleweb" route, passed as the "h5" extra.
     */
    private void linkeToPrivary() {
        ARouter.getInstance().build("/xmain/simpleweb")
                .withString("h5", XConfig.privacyURL)
                .navigation();
    }



    public void aboutAction() {
        ARouter.getInstance().build("/xmain/simpleweb").withString("h5",XConfig.aboutURL).navigation();
    }

    public void feedbackAction() {
        Intent intent=new Intent(getContext(), FeedbackActivity.class);
        startActivity(intent);
    }

    public void clearAction() {
        // The label is set to "0M" straight after clearing, without measuring the cache again.
        DataCleanManager.clearAllCache(getActivity());
        cache_number.setText("0M");
    }
    /**
     * The size is computed off the main thread and posted to cache_number's message queue, so
     * setText runs on the UI thread. Any exception is only printed, and the label keeps its layout
     * text.
     */
    public void getCacheSize(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    final String cacheAllSize= DataCleanManager.getTotalCacheSize(mContext);
                    cache_number.post(new Runnable() {
                        @Override
                        public void run() {
                            cache_number.setText(cacheAllSize);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * When logged in, a confirm dialog is shown. Confirming clears the stored user, broadcasts the
     * "logout_app" string event and draws the logged-out state. Cancel does nothing. The return
     * stops the login screen from also opening.
     */
    public void quitOrLoginAction() {

        if (UserManager.isLogined()) {

            AlertUtils.showAlert(getActivity(), "提示", "确认是否退出登录?", "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserManager.saveUser(null);
                    EventBus.getDefault().post("logout_app");
                    displayUserinfo();


                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            });
            return;
        }

        Intent intent = new Intent(getContext(), UserLoginActivity.class);
        startActivity(intent);
    }

    /**
     * All four handlers run on the main thread because they touch views. A user event draws the
     * login state again and, for a user id above zero, uploads the JPush registration ID through
     * GlobalData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(User user) {
        displayUserinfo();
        if (user != null && user.getUser_id() > 0) {
            String regId = JPushInterface.getRegistrationID(getContext());
            GlobalData.pushDeviceToken(regId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeEvent bean) {
        getMessageInfos();

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CollectionEvent bean) {
        // Collection events refetch only when their updated flag is set.
        if(bean!=null && bean.updated)
        getMessageInfos();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MesageEvent bean) {
        // Any non-null message event refetches the counts.
        if(bean!=null){
            getMessageInfos();
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Feedback, about, clear cache, sign in/out, account and the agreement links work without
        // login and return early.
        int i = v.getId();
        if (i == R.id.feedback) {
            feedbackAction();
            return;
        } else if (i == R.id.abouttai) {
            aboutAction();
            return;
        } else if (i == R.id.clearcache) {
            clearAction();
            return;
        } else if (i == R.id.quitorsigin_button) {
            quitOrLoginAction();
            return;
        } else if (i == R.id.account) {
            account();
            return;
        } else if (i == R.id.user_agreement || i == R.id.privacy) {
            linkeToPrivary();
            return;
        }

        // The remaining ids (avatar, name, message, subscription, collection) need login, so a
        // logged-out tap on any of them opens the login screen instead.
        if (!UserManager.isLogined()) {
            Intent intent = new Intent(getContext(), UserLoginActivity.class);
            startActivity(intent);
            return;
        }

        // If the user is logged in and the id matches none of these, the tap does nothing.
        if (i == R.id.defaultavatar || i == R.id.button_login) {

            startActivity(new Intent(getContext(), UserProfileActivity.class));


        } else if (i == R.id.message) {
            startActivity(new Intent(getContext(), MessageActivity.class));
        } else if (i == R.id.subscription) {
            startActivity(new Intent(getContext(), SubscriptionActivity.class));
        } else if (i == R.id.collection) {
            startActivity(new Intent(getContext(), CollectionActivity.class));
        }
    }
}
