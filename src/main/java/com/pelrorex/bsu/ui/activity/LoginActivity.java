/*
 * Runs a login screen that signs a user in either by phone number plus an SMS code or through a
 * WeChat, QQ or Weibo authorization. One shared LoginRequest collects data from every path: the
 * Baidu location listener writes the latest position into it, the social flow fills in the social
 * type and profile fields, and the phone flow sets the phone number and code. login() posts that
 * request, and on success it stores the user, token and login flag, binds a push alias, broadcasts
 * a LOGIN event and closes the screen. The code button sends the SMS and then locks itself behind
 * a 60-second countdown. Tapping the terms text fetches HTML from the server and shows it in a
 * bottom sheet.
 */
package com.pelrorex.bsu.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.syrira.shenhai.mvpbase.base.SimpleActivity;
import com.syrira.shenhai.mvpbase.model.bean.AboutMsgBean;
import com.syrira.shenhai.mvpbase.model.helper.MsgEvent;
import com.syrira.shenhai.mvpbase.model.helper.RxBus;
import com.syrira.shenhai.mvpbase.model.helper.RxBusCenter;
import com.syrira.shenhai.mvpbase.model.http.BaseResponse;
import com.syrira.shenhai.mvpbase.model.http.NetManager;
import com.syrira.shenhai.mvpbase.utils.BaseUtils;
import com.syrira.shenhai.mvpbase.utils.LogUtil;
import com.syrira.shenhai.mvpbase.utils.SharedPref;
import com.syrira.shenhai.mvpbase.utils.SystemFit;
import com.syrira.shenhai.mvpbase.utils.ToastUtil;
import com.pelrorex.bsu.R;
import com.pelrorex.bsu.bean.GetCodeRequest;
import com.pelrorex.bsu.bean.LoginRequest;
import com.pelrorex.bsu.bean.LoginResponse;
import com.pelrorex.bsu.bean.User;
import com.pelrorex.bsu.utils.SharedUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends SimpleActivity implements View.OnClickListener {
    private static final String TAG = "Act_Login";
    private ImageView ivClose;
    private EditText etPhone;
    private TextView tvCode;
    private EditText etCode;
    private ImageView ivLogin;
    private TextView tvClause;
    private ImageView ivWeixinLogin;
    private ImageView ivQQLogin;
    private ImageView ivWeiboLogin;
    /**
     * Created in initData and mutated by the location callback, umLogin, the auth listener and
     * login(), so whatever is set last is sent on the next login call.
     */
    private LoginRequest loginRequest;
    /**
     * Stays null until getLocation runs from initData; onDestroy dereferences it, so initData must
     * have run first.
     */
    private LocationClient mLocationClient = null;
    /**
     * Set to null in onDestroy after it is unregistered from the location client.
     */
    private BDLocationListener myListener = new MyLocationListener();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Binds each clickable view to this activity's onClick, renders the terms text as HTML, then
     * starts location tracking so a position can reach loginRequest before the user submits.
     */
    @Override
    protected void initData() {
        SystemFit.INSTANCE.fitSystemWhite(this);
        loginRequest = new LoginRequest();
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        etPhone = findViewById(R.id.et_phone);
        tvCode = findViewById(R.id.tv_code);
        tvCode.setOnClickListener(this);
        etCode = findViewById(R.id.et_code);
        ivLogin = findViewById(R.id.iv_login);
        ivLogin.setOnClickListener(this);
        tvClause = findViewById(R.id.tv_clause);
        tvClause.setOnClickListener(this);
        ivWeixinLogin = findViewById(R.id.iv_weixin_login);
        ivWeixinLogin.setOnClickListener(this);
        ivQQLogin = findViewById(R.id.iv_qq_login);
        ivQQLogin.setOnClickListener(this);
        ivWeiboLogin = findViewById(R.id.iv_weibo_login);
        ivWeiboLogin.setOnClickListener(this);
        String clauseText = "点击登录，即表示<br>您已阅读并同意<font color=\"#2998ff\">《示例应用服务条款》</font>";
        // From API 24 on, Html.fromHtml takes a flags argument; older releases only have the
        // one-argument form, hence the version branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvClause.setText(Html.fromHtml(clauseText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvClause.setText(Html.fromHtml(clauseText));
        }
        getLocation();
    }

    /**
     * Builds a battery-saving location client that asks for address, location description and POI
     * data, then starts it. Each result arrives in MyLocationListener, which replaces the location
     * held by loginRequest.
     */
    private void getLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        option.setScanSpan(5);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Dispatches by view identity; the integers passed to umLogin pick the platform there (1
     * WeChat, 2 QQ, 3 Weibo).
     */
    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            finish();
        } else if (v == ivLogin) {
            // Passing true makes login validate and copy in the phone and SMS code fields; the
            // social path passes false instead.
            login(true);
        } else if (v == tvCode) {
            getCode();
        } else if (v == ivWeixinLogin) {
            umLogin(1);
        } else if (v == ivQQLogin) {
            umLogin(2);
        } else if (v == ivWeiboLogin) {
            umLogin(3);
        } else if (v == tvClause) {
            getWebViewMsg();
        }
    }

    /**
     * Asks the server for the terms content with type 2 and cmsCode "bsu". A zero response code
     * opens the content in showDialog; any other code toasts the server message, and a transport
     * error toasts a generic network message.
     */
    private void getWebViewMsg() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        map.put("cmsCode", "bsu");
        // Registering through addSubscribe hands the subscription to the base activity rather than
        // leaving it unowned here.
        addSubscribe(
                NetManager.getInstance().getHttpService()
                        .getAboutMSG(NetManager.obj2Body(map))
                        .subscribeOn(Schedulers.io())
                        .doAfterTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                dismissLoading();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResourceSubscriber<BaseResponse<AboutMsgBean>>() {
                            @Override
                            public void onNext(BaseResponse<AboutMsgBean> aboutMsgBeanBaseResponse) {
                                if (aboutMsgBeanBaseResponse.getCode() == 0) {
                                    AboutMsgBean bean = aboutMsgBeanBaseResponse.getValue();
                                    showDialog(bean.getContent());
                                } else {
                                    ToastUtil.shortShow(aboutMsgBeanBaseResponse.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                ToastUtil.shortShow("网络开小差了");

                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
    }


    /**
     * Shows the HTML string in a WebView inside a dialog pinned to the bottom edge at full width
     * and content height. The dialog closes from its close image, by tapping outside it, or with
     * back.
     */
    private void showDialog(String content) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom);
        View mModelView = LayoutInflater.from(mContext).inflate(R.layout.dialog_product_data, null);

        ImageView tvCancel = mModelView.findViewById(R.id.tv_sure);
        WebView webView = mModelView.findViewById(R.id.webView);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // An empty base URL is used, so the content is rendered without an origin to resolve
        // relative links against.
        webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
        dialog.setContentView(mModelView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The window attributes are changed after setContentView so the bottom gravity and size
        // apply to the inflated layout.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(wlp);
        dialog.show();
    }

    /**
     * With needCheck true, the phone must pass isPhone and the code must be non-empty before both
     * are copied into loginRequest; either failure toasts and returns without a request. The
     * request is enqueued asynchronously and the result is handled in the callback.
     */
    private void login(boolean needCheck) {
        if (needCheck) {
            String phone = etPhone.getText().toString();
            String code = etCode.getText().toString();
            if (!BaseUtils.INSTANCE.isPhone(phone)) {
                ToastUtil.shortShow("请输入正确的手机号码");
                return;
            }
            if (TextUtils.isEmpty(etCode.getText())) {
                ToastUtil.shortShow("验证码不能为空");
                return;
            }
            loginRequest.setTelephone(phone);
            loginRequest.setSmsCode(code);
        }
        Call<JsonObject> call = NetManager.getInstance().getHttpService().login(
                NetManager.obj2Body(loginRequest));
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call,
                                   @NonNull Response<JsonObject> response) {
                // A null body, for example on an HTTP error status, ends the callback silently
                // with no toast.
                if (response.body() == null) {
                    return;
                }
                String result = response.body().toString().trim();
                // The body is parsed twice: first untyped, only to read the code, then again with
                // a TypeToken so value deserializes as LoginResponse on success.
                BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);

                if (baseResponse.getCode() == 0) {
                    BaseResponse<LoginResponse> loginResponse = new Gson().fromJson(result,
                            new TypeToken<BaseResponse<LoginResponse>>() {
                            }.getType());
                    User.getInstance().setUserInfo(loginResponse.getValue());
                    // Token, user singleton and the login_state flag are all written before the
                    // LOGIN event is posted, so listeners reacting to it can read them.
                    SharedPref.Companion.newInstance().setToken(loginResponse.getValue().getToken());
                    new SharedUtil(mContext).saveBooleanValue("login_state", true);
                    // The push alias is the user's id as a string, for example id 42 becomes "42";
                    // a failed bind is not logged and does not block login.
                    boolean isBind = PushManager.getInstance().bindAlias(mContext, String.valueOf(loginResponse.getValue().getId()));
                    if (isBind) {
                        LogUtil.e("绑定别名成功");
                    }
                    RxBus.INSTANCE.post(new MsgEvent("", RxBusCenter.LOGIN));
                    ToastUtil.shortShow("登录成功");
                    finish();
                } else if (baseResponse.getCode() == 38003) {
                    startActivity(BindPhoneActivity.getIntent(mContext, new Gson().toJson(loginRequest, LoginRequest.class)));
                } else {
                    ToastUtil.shortShow(baseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                android.util.Log.d(TAG, t.toString());
            }
        });
    }

    /**
     * Requests both storage permissions first; the Boolean emitted is true only when both are
     * granted, and on refusal nothing else happens. On grant, it records the social type in
     * loginRequest, maps the type to a platform, and asks UMShareAPI for the user's platform info
     * with umAuthListener as the callback.
     */
    @SuppressLint("CheckResult")
    private void umLogin(final int type) {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            loginRequest.setSocialType(type);
                            SHARE_MEDIA share_media = null;
                            switch (type) {
                                case 1:
                                    share_media = SHARE_MEDIA.WEIXIN;
                                    break;
                                case 2:
                                    share_media = SHARE_MEDIA.QQ;
                                    break;
                                case 3:
                                    share_media = SHARE_MEDIA.SINA;
                                    break;
                            }
                            UMShareConfig config = new UMShareConfig();
                            // The config is set on the shared UMShareAPI instance before
                            // getPlatformInfo so that this request uses it.
                            config.isNeedAuthOnGetUserInfo(true);
                            UMShareAPI.get(mContext).setShareConfig(config);
                            UMShareAPI.get(mContext).getPlatformInfo(LoginActivity.this, share_media, umAuthListener);
                        }
                    }
                });
    }

    /**
     * Receives the outcome of getPlatformInfo. On success it copies gender, uid, openid, unionid,
     * name and iconurl into loginRequest; any key absent from the map becomes null. It then calls
     * login(false), which skips the phone checks. Errors and cancellations only show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.e(TAG, "开始登录 " + share_media.getName());
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.e("Authorize succeed");
            loginRequest.setGender(data.get("gender"));
            loginRequest.setUid(data.get("uid"));
            loginRequest.setOpenId(data.get("openid"));
            loginRequest.setUnionId(data.get("unionid"));
            loginRequest.setName(data.get("name"));
            loginRequest.setIconurl(data.get("iconurl"));
            login(false);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * UMShareAPI needs the activity result forwarded to it so the authorization can complete and
     * reach umAuthListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Validates the phone with the same isPhone check as login and, if it passes, posts a code
     * request for it. Response code 0 toasts success and starts the countdown; other codes toast
     * the server message. A null body or a network failure leaves the UI unchanged.
     */
    private void getCode() {
        String phone = etPhone.getText().toString();
        if (!BaseUtils.INSTANCE.isPhone(phone)) {
            ToastUtil.shortShow("手机号格式错误");
            return;
        }
        GetCodeRequest getCodeRequest = new GetCodeRequest(phone);
        Call<BaseResponse<Object>> call = NetManager.getInstance().getHttpService().getCode(
                NetManager.obj2Body(getCodeRequest));
        call.enqueue(new retrofit2.Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<Object>> call,
                                   @NonNull Response<BaseResponse<Object>> response) {
                if (response.body() != null) {
                    int code = response.body().getCode();
                    if (code == 0) {
                        Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        countdown();
                    } else {
                        ToastUtil.shortShow(response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<Object>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * intervalRange(0, 61, 0, 1, SECONDS) emits 0 through 60 at once and then once per second. The
     * map turns these into 60 down to 0, so the button reads "60S", "59S", … "0S" over about a
     * minute and stays disabled.
     */
    private void countdown() {
        Observable
                .intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(Long aLong) {
                        tvCode.setText(aLong + "S");
                        tvCode.setEnabled(false);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        tvCode.setText("获取验证码");
                        tvCode.setEnabled(true);
                    }
                });
    }

    /**
     * Each fix builds a new Location that replaces the previous one in loginRequest. Longitude is
     * stored as x and latitude as y, along with the city, district, province, country and area
     * code strings from the same result.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            LoginRequest.Location location = new LoginRequest.Location();
            location.x = bdLocation.getLongitude();
            location.y = bdLocation.getLatitude();
            location.city = bdLocation.getCity();
            location.code = bdLocation.getAdCode();
            location.country = bdLocation.getCountry();
            location.district = bdLocation.getDistrict();
            location.province = bdLocation.getProvince();
            loginRequest.setLocation(location);
        }
    }


    /**
     * Unregisters the listener before dropping the reference, so no callback reaches loginRequest
     * after destruction.
     */
    @Override
    protected void onDestroy() {
        mLocationClient.unRegisterLocationListener(myListener);
        myListener = null;
        super.onDestroy();
    }
}
