/*
 * Second step of a login: it receives a LoginRequest as JSON, sends an SMS code request for the
 * typed phone number, and then submits the completed login. Tapping tvCode runs getCode; a server
 * code of 0 starts a 60-second countdown that locks the button. Tapping ivLogin runs login, which
 * checks the input, writes the phone and code into the shared loginRequest and posts it. On
 * success it saves the user, token and login flag, binds the push alias and opens MainActivity.
 */
package com.pelrorex.bsu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.syrira.shenhai.mvpbase.base.SimpleActivity;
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finishes a login by adding a phone number and SMS code to a LoginRequest passed in as JSON. On
 * success it stores the user and token, binds the push alias and opens MainActivity.
 */
public class BindPhoneActivity extends SimpleActivity  implements View.OnClickListener{

    /**
     * Also used as the intent extra key, so getIntent and initData must use the same key.
     */
    private static final String TAG="act_bind_phone";
    private ImageView ivClose;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvCode;
    private ImageView ivLogin;
    /**
     * Filled once in initData from the intent JSON; each login call overwrites its telephone and
     * smsCode fields.
     */
    private LoginRequest loginRequest=null;


    /**
     * request must be the JSON form of a LoginRequest, because initData parses it back with Gson.
     */
    public static Intent getIntent(Context context, String request){
        Intent intent=new Intent(context,BindPhoneActivity.class);
        intent.putExtra(TAG,request);
        return intent;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData() {
        SystemFit.INSTANCE.fitSystemWhite(this);
        String s = getIntent().getStringExtra(TAG);
        loginRequest =new Gson().fromJson(s, LoginRequest.class);


        ivClose=findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        etPhone=findViewById(R.id.et_phone);
        tvCode=findViewById(R.id.tv_code);
        tvCode.setOnClickListener(this);
        etCode=findViewById(R.id.et_code);
        ivLogin=findViewById(R.id.iv_login);
        ivLogin.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            finish();
        } else if (v == ivLogin) {
            login();
        } else if (v == tvCode) {
            //获取验证码
            getCode();

        }

    }

    private void login(){
        String phone=etPhone.getText().toString();
        String code=etCode.getText().toString();

        // The phone is checked before the code, so when both are bad only the phone message
        // appears.
        if (!BaseUtils.INSTANCE.isPhone(phone)) {
            ToastUtil.shortShow("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
            return;
        }

        if (TextUtils.isEmpty(etCode.getText())) {
            ToastUtil.shortShow("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        // Mutating the parsed request keeps whatever login fields the caller already supplied and
        // adds only the phone step.
        loginRequest.setTelephone(phone);
        loginRequest.setSmsCode(code);
        Call<JsonObject> call = NetManager.getInstance().getHttpService().login(NetManager.obj2Body(loginRequest));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call1, @NonNull Response<JsonObject> response) {
                // result stays null when there is no body; Gson returns null for a null string, so
                // the check below ends the callback quietly.
                String result = null;
                if (response.body() != null) {
                    result = response.body().toString().trim();
                }
                // The first parse is untyped and only reads code and msg; the typed parse below
                // runs only on success.
                BaseResponse baseResponse = new Gson().fromJson(result,BaseResponse.class);
                if (baseResponse == null) {
                    return;
                }
                if (baseResponse.getCode() == 0) {
                    //存储用户信息
                    BaseResponse<LoginResponse> loginResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<LoginResponse>>(){}.getType());
                    User.getInstance().setUserInfo(loginResponse.getValue());
                    SharedPref.Companion.newInstance().setToken(loginResponse.getValue().getToken());
                    new SharedUtil(mContext).saveBooleanValue("login_state",true);

                    // The alias is the user id as a string; a false result is not handled beyond
                    // skipping the log.
                    boolean isBind = PushManager.getInstance().bindAlias(mContext, String.valueOf(loginResponse.getValue().getId()));
                    if (isBind) {
                        LogUtil.e("\u7ed1\u5b9a\u522b\u540d\u6210\u529f");
                    }

                    // Other screens listening on RxBus learn of the login through the LOGIN tag;
                    // the message body is empty.
                    RxBus.INSTANCE.post(new MsgEvent("",RxBusCenter.LOGIN));
                    ToastUtil.shortShow("\u767b\u5f55\u6210\u529f");

                    startActivity(new Intent(mContext, MainActivity.class));
                }else{
                    ToastUtil.shortShow(baseResponse.getMsg());
                }

            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call1, @NonNull Throwable t) {
                // Network failures are only logged, so the user sees no toast.
                LogUtil.e(t.toString());
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String phone = etPhone.getText().toString();
        if(!BaseUtils.INSTANCE.isPhone(phone)){
            ToastUtil.shortShow("\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef");
            return;
        }

        GetCodeRequest getCodeRequest = new GetCodeRequest(phone);
        Call<BaseResponse<Object>> call = NetManager.getInstance().getHttpService().getCode(NetManager.obj2Body(getCodeRequest));
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<Object>> call, @NonNull Response<BaseResponse<Object>> response) {
                //验证码发送成功,倒计时
                if (response.body() != null) {
                    int code = response.body().getCode();
                    if (code == 0) {
                        countdown();
                        ToastUtil.shortShow("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f");
                    }else{
                        ToastUtil.shortShow(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<Object>> call, @NonNull Throwable t) { }
        });
    }

    /**
     * 60S倒计时
     */
    private void countdown() {
        // intervalRange(0, 61, 0, 1s) emits 0 through 60, the first at once and then one per
        // second; mapping each to 60 - n shows "60S", "59S" … "0S" over 60 seconds.
        Observable.intervalRange(0, 61,  0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60-aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The countdown's Disposable goes through addSubscribe, the same call the other
                // requests in this document use.
                addSubscribe(d);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onNext(Long aLong) {
                tvCode.setText(aLong+ "S");
                // Disabling on every tick stops repeated taps from sending another code while the
                // countdown runs.
                tvCode.setEnabled(false);
            }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onComplete() {
                // Completion restores the label and re-enables the button so a new code can be
                // requested.
                tvCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                tvCode.setEnabled(true);
            }
        });


    }
}
