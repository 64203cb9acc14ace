/*
 * Hosts the app's main web page in a WebView built in code and links that page with native
 * screens. initData creates the view, applies the WebSettings and the custom client, registers for
 * bus events and the push services, then loads the URL passed in the intent extra stored under
 * TAG. Every navigation goes through checkUrl, which hands the URL to UrlController and runs the
 * native action its callback reports, such as opening WebActivity or LoginActivity, clearing the
 * cache or logging out. Native code talks back to the page only by evaluating JavaScript functions
 * such as setLoginInfo and returnaFront. isError is shared between onReceivedError and
 * onPageFinished, so a failed main-frame load shows the refresh panel instead of being handled as
 * a finished page.
 */
package com.pelrorex.bsu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.syrira.shenhai.mvpbase.App;
import com.syrira.shenhai.mvpbase.base.SimpleActivity;
import com.syrira.shenhai.mvpbase.model.helper.MsgEvent;
import com.syrira.shenhai.mvpbase.model.helper.RxBus;
import com.syrira.shenhai.mvpbase.model.helper.RxBusCenter;
import com.syrira.shenhai.mvpbase.utils.LogUtil;
import com.syrira.shenhai.mvpbase.utils.SharedPref;
import com.syrira.shenhai.mvpbase.utils.SystemFit;
import com.syrira.shenhai.mvpbase.utils.ToastUtil;
import com.pelrorex.bsu.R;
import com.pelrorex.bsu.bean.LoginResponse;
import com.pelrorex.bsu.bean.User;
import com.pelrorex.bsu.bean.WebOpen;
import com.pelrorex.bsu.ui.UrlController;
import com.pelrorex.bsu.ui.service.DemoIntentService;
import com.pelrorex.bsu.ui.service.DemoPushService;
import com.pelrorex.bsu.utils.AppUtils;
import com.pelrorex.bsu.utils.WebViewUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the intent extra key for the start URL, so getIntent and
     * initData depend on the same value.
     */
    private static final String TAG = "MAIN";

    private LinearLayout llRefresh;
    private TextView tvRefresh;
    private SpinKitView spinKitView;

    private WebView mWebView;
    private boolean isSuccess = false;
    /**
     * Set only by a main-frame error and read and cleared in onPageFinished, so it covers a single
     * load at a time.
     */
    private boolean isError = false;
    /**
     * Kept so the refresh button can reload the same address after a failure.
     */
    private String url = "";

    /**
     * Puts the URL under TAG, which initData reads back with getStringExtra.
     */
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAG, url);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void fitSystem() {
        SystemFit.INSTANCE.fitSystemWhite(this);
    }

    @Override
    protected void initData() {

        //初始化相关视图
        mWebView = new WebView(mContext);
        FrameLayout frameLayout        = findViewById(R.id.fl_webview);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        frameLayout.addView(mWebView);
        llRefresh = findViewById(R.id.ll_refresh);
        tvRefresh = findViewById(R.id.tv_refresh);
        spinKitView = findViewById(R.id.spin_kit);
        tvRefresh.setOnClickListener(this);

        //初始化相关设置
        initSetting();
        registerEvent();
        //个推初始化
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        // The first class is passed as the push service and the second receives push intents, both
        // registered against the application context.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
        // Without the extra, for example when the activity is not started through
        // getIntent(Context, String), this is null.
        url = getIntent().getStringExtra(TAG);
        LogUtil.e(url);
        // Runs after initSetting, so JavaScript, the user agent and MyWebViewClient already apply
        // to the first page.
        loadWebView(url);

        // Only shows a toast; the page load above goes ahead either way.
        if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            ToastUtil.shortShow("没有通知权限，请修改推送设置");
        }
    }

    private void registerEvent() {
        // Events are observed on the main thread because both handlers touch the WebView. LOGIN
        // pushes the login info and then calls returnFont, while REFRESH only calls returnFont.
        addSubscribe(RxBus.INSTANCE.toObservable(MsgEvent.class)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MsgEvent>() {
                    @Override
                    public void accept(MsgEvent msgEvent) throws Exception {
                        if (msgEvent.getType() == RxBusCenter.LOGIN) {
                            LogUtil.e("设置登录信息");
                            setLoginInfo(true);
                        } else if (msgEvent.getType() == RxBusCenter.REFRESH) {
                            returnFont();
                        }
                    }
                }));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSetting() {
        WebSettings mSettings = mWebView.getSettings();
        // 支持js脚本
        mSettings.setJavaScriptEnabled(true);
        // 支持自动打开窗口
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否支持插件
        mSettings.setPluginState(WebSettings.PluginState.ON);
        //开启本地DOM存储
        mSettings.setDomStorageEnabled(true);
        //设置默认的文本编码名称，以便在解码html页面时使用
        mSettings.setDefaultTextEncodingName("utf-8");
        //开启应用缓存
        mSettings.setAppCacheEnabled(true);
        //设置页面字体缩放百分比
        mSettings.setTextZoom(100);
        //设置缓存模式--不使用缓存，总是从网络上取数据
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持文件读取
        mSettings.setAllowFileAccess(true);
        // 支持缩放
        mSettings.setSupportZoom(true);
        // 调整图片至适合webview的大小
        mSettings.setLoadWithOverviewMode(true);
        // 启用内置缩放
        mSettings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode makes the page fit the screen width.
        mSettings.setUseWideViewPort(true);
        // Pinch zoom stays enabled through the built-in controls, but the on-screen zoom buttons
        // are hidden.
        mSettings.setDisplayZoomControls(false);
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mSettings.setBlockNetworkImage(false);
        //开启应用缓存
        mSettings.setAppCacheEnabled(true);
        // 获取默认UA信息后添加自定的UA信息
        String mUserAgent = mSettings.getUserAgentString();
        LogUtil.e(TAG, "User Agent:" + mUserAgent);
        // The suffix is appended to the default agent with no separator, so page scripts can match
        // the exact text at the end of the string.
        mSettings.setUserAgentString(mUserAgent + "qukan_bsu");

        mWebView.setWebViewClient(new MyWebViewClient());
        // The FLAG_DEBUGGABLE bit is masked out of the application flags, so remote content
        // debugging is on only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private void loadWebView(String url) {
        mWebView.loadUrl(url);
    }

    //退出App
    private long lastBackTime = 0;

    @Override
    public void onBackPressedSupport() {
        // A second press within 2000 ms exits the app. Presses at 10000 and 11500 ms differ by
        // 1500 and exit; presses at 10000 and 12500 ms differ by 2500, so the toast shows again
        // and the timer restarts. lastBackTime starts at 0, so the first press always shows the
        // toast.
        long currentBackTime = System.currentTimeMillis();
        if ((currentBackTime - lastBackTime) < 2000) {
            App.getInstance().exitApp();
        } else {
            lastBackTime = currentBackTime;
            ToastUtil.shortShow("再按一次退出");
        }
    }


    //显示或者隐藏缺省状态
    private void showDefault() {
        llRefresh.setVisibility(View.VISIBLE);
    }

    private void hideDefault() {
        llRefresh.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Hides the refresh panel and reloads the stored url. The spinner is not shown again here.
        if (v == tvRefresh) {
            hideDefault();
            loadWebView(url);
        }
    }


    /**
     * Both overloads of shouldOverrideUrlLoading defer to checkUrl. A true result stops the
     * WebView from loading the URL itself.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return checkUrl(url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return checkUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A push URL saved by SplashActivity is cleared before the delayed open, so it opens
            // WebActivity only once, 3000 ms after the first page finishes without error.
            if (!isError) {
                isSuccess = true;
                final String pushUrl = SharedPref.Companion.newInstance().getPushUrl();
                if (!pushUrl.equals("")) {
                    SharedPref.Companion.newInstance().setPushUrl("");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(WebActivity.getIntent(mContext, WebOpen.getOpen(pushUrl)));
                        }
                    }, 3000);
                }
            }
            // Cleared after every finish so the next load starts clean. The spinner is hidden 1500
            // ms after any finish, whether or not the load failed.
            isError = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    spinKitView.setVisibility(View.GONE);
                }
            }, 1500);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors from images, scripts and other sub-resources are ignored; only a failed main
            // document shows the refresh panel.
            if (!request.isForMainFrame()) {
                return;
            }
            isError = true;
            isSuccess = false;
            spinKitView.setVisibility(View.GONE);
            showDefault();
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // No request is intercepted; everything goes to the default handling.
            return super.shouldInterceptRequest(view, request);
        }
    }


    //检测url是否符合约定
    private boolean checkUrl(final String url) {
        // UrlController decides what the URL means and reports an action through the callback. Its
        // boolean result is negated, so true lets the WebView load the URL and false cancels the
        // navigation.
        LogUtil.e(url);
        boolean result = UrlController.instance().checkUrl(url, new UrlController.UrlCheckReturn() {
            @Override
            public void CheckStateReturn(int UrlState, Object data) {
                switch (UrlState) {
                    case UrlController.UrlStateNewActivity:
                        // For this state the callback data is cast to WebOpen, which
                        // WebActivity.getIntent takes.
                        WebOpen open = (WebOpen) data;
                        startActivity(WebActivity.getIntent(MainActivity.this, open));
                        break;
                    case UrlController.UrlStateLogin:
                        LogUtil.e("login");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case UrlController.UrlStateImageUpload:
                        LogUtil.e("upload");
                        break;

                    case UrlController.UrlStateCloseActivity:
                        MainActivity.this.finish();
                        break;

                    case UrlController.UrlStateRecording: //跳转录制页面
                        LogUtil.e("跳转录制页面", "跳转录制页面跳转录制页面跳转录制页面跳转录制页面");
                        break;

                    case UrlController.UrlStateMainset: //跳转设置页面
                        LogUtil.e("跳转设置页面", "跳转设置页面跳转设置页面跳转设置页面");
                        break;

                    case UrlController.UrlStateUserInfo:

                        break;

                    case UrlController.UrlStateLoginInfo:
                        setLoginInfo(true);
                        break;

                    case UrlController.UrlStateLoginCheck:
                        // An empty stored token means the user is not logged in, so the login
                        // screen opens. Otherwise the current login info is sent to the page.
                        if (SharedPref.Companion.newInstance().getToken().equals("")) {
                            intent = new Intent(mContext, LoginActivity.class);
                            MainActivity.this.startActivity(intent);
                        } else {
                            setLoginInfo(true);
                        }
                        break;

                    case UrlController.UrlStateClearCache:
                        WebViewUtils.clearWebViewCache(mContext);
                        ToastUtil.shortShow("清除缓存成功");
                        break;

                    case UrlController.UrlStateNewMsg://跳转通知设置
                        AppUtils.openPushSetting(mContext);
                        break;

                    case UrlController.UrlStateLoginOut:
                        // The stored user JSON is read and the push alias is unbound by its id
                        // before setUserInfo replaces the user, because the id is lost afterwards.
                        // The token and cookies are then cleared.
                        String userInfoStr = User.getInstance().getUserInfoStr();
                        LoginResponse bean = new Gson().fromJson(userInfoStr, LoginResponse.class);
                        boolean unBind = PushManager.getInstance().unBindAlias(mContext, String.valueOf(bean.getId()), true);
                        if (unBind)
                            LogUtil.e("解绑成功");

                        User.getInstance().setUserInfo(new LoginResponse());
                        SharedPref.Companion.newInstance().setToken("");

                        WebViewUtils.clearCookie();
                        break;


                    case UrlController.UrlStateRefreshOld:
                        returnFont();
                        break;
                }
            }
        });
        Log.d("check", result + "");
        return !result;
    }

    //通知h5页面调整到前端
    private void returnFont() {
        // Calls the page function returnaFront(). The returned value is only logged.
        String script = "returnaFront()";
        mWebView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d("returnFont", value);
            }
        });
    }

    //给h5页面传递收藏状态
    private void changeCollectState(int state) {
        String script = "changeCollectState(" + state + ")";
        mWebView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d("changeCollectState", value);
            }
        });
    }

    //给H5传递登陆状态
    private void setLoginInfo(final boolean showFront) {
        String loginMsg = User.getInstance().getUserInfoStr();
        // 转义后放入单引号字符串，避免内容中的引号或反斜杠破坏脚本
        if (loginMsg != null) {
            // For example, O'Neil becomes O\'Neil. When loginMsg is null, string concatenation
            // produces the literal text setLoginInfo('null').
            loginMsg = loginMsg.replace("\\", "\\\\").replace("'", "\\'");
        }
        String script = "setLoginInfo('" + loginMsg + "')";
        Log.d(TAG, "setLoginInfo: " + script);
        mWebView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d("setLoginInfo", value);
                // returnFont runs only after the page's setLoginInfo call has returned, so the two
                // scripts run in that order.
                if (showFront)
                    returnFont();
            }
        });
    }

    //发送图片信息到H5页面
    private void setImageInfo(String url, int state) {
        String script = "setImageUrl('" + url + "','" + state + "')";
        Log.d(TAG, "setImageInfo: " + " " + script);
        mWebView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d("setImageInfo", value);
            }
        });
    }


}
