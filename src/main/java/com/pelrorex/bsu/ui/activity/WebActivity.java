/*
 * Hosts one web page in a Tencent X5 WebView and connects it to native app features. The page's
 * address and share mode come from a WebOpen extra on the launching intent. Each navigation the
 * page attempts goes through checkUrl, where UrlController either lets it load or turns it into a
 * native action: opening another WebActivity, showing the share popup, opening login, picking and
 * uploading an image, or refreshing. Native results go back into the page by calling its
 * JavaScript functions through evaluateJavascript. RxBus LOGIN and REFRESH events keep open pages
 * in step with login state.
 */
package com.pelrorex.bsu.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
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
import com.pelrorex.bsu.bean.ImageUpload;
import com.pelrorex.bsu.bean.LoginResponse;
import com.pelrorex.bsu.bean.ShareBean;
import com.pelrorex.bsu.bean.User;
import com.pelrorex.bsu.bean.UserRequest;
import com.pelrorex.bsu.bean.WebOpen;
import com.pelrorex.bsu.ui.UrlController;
import com.pelrorex.bsu.ui.widget.SharePop;
import com.pelrorex.bsu.utils.ShareManager;
import com.pelrorex.bsu.utils.SharedUtil;
import com.pelrorex.bsu.utils.UploadFile;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class WebActivity extends SimpleActivity implements View.OnClickListener {


    private ImageView ivBack;
    private ImageView ivShare;

    private WebView mWebView;
    private FrameLayout flContain;
    /**
     * Set true only when the main page finishes loading without a main-frame error, and set false
     * on such an error. The share button does nothing until it is true.
     */
    private boolean isSuccess = false;
    /**
     * Set by a main-frame error and read and cleared in onPageFinished, so one failed load does
     * not block success on the next one.
     */
    private boolean isError = false;
    /**
     * True when WebOpen.getShare() is 2. It decides two things: share data is scraped from the
     * page's meta tags rather than supplied by the page, and a finished share shows a toast
     * instead of notifying the server.
     */
    private boolean isOutLink = false;
    /**
     * Replaced as a whole when UrlController reports a share, or filled field by field from the
     * scraped meta data. Every share platform and the copy-link action read it.
     */
    private ShareBean shareBean = new ShareBean();
    private SpinKitView spinKitView;
    private LinearLayout llRefresh;
    private TextView tvRefresh;
    private SharePop sharePop;
    /**
     * Kept from the last image-upload request so that onActivityResult can pass its state back
     * with the uploaded URL.
     */
    private ImageUpload mUpload;

    private static final String TAG = "Web";
    /**
     * The first URL taken from WebOpen. The refresh button reloads this URL, not the page
     * currently shown.
     */
    private String url = "";

    /**
     * Stores the WebOpen under the key TAG ("Web"). initData reads it back with the same key and
     * casts it from getSerializableExtra, so every launcher must use this method or the same key.
     */
    public static Intent getIntent(Context context, WebOpen webOpen) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(TAG, webOpen);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void fitSystem() {
        SystemFit.INSTANCE.fitSystemWhite(this);
    }

    @Override
    protected void initData() {
        // The WebView is built in code and added to the fl_webview container. onDestroy removes it
        // from that container before destroying it.
        mWebView = new WebView(mContext);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        flContain = findViewById(R.id.fl_webview);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        flContain.addView(mWebView);
        llRefresh = findViewById(R.id.ll_refresh);
        TextView tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
        tvRefresh = findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(this);
        spinKitView = findViewById(R.id.spin_kit);
        ivBack.setOnClickListener(this);
        // The popup gets shareListener up front, so the listener reads whatever shareBean holds at
        // the moment a platform is tapped.
        sharePop = new SharePop(mContext, shareListener);
        // Settings and the WebViewClient must be in place before the first loadUrl, or the first
        // load would skip checkUrl and the error handling.
        initSetting();
        registerEvent();
        WebOpen webOpen = (WebOpen) getIntent().getSerializableExtra(TAG);
        // With share 0 the share icon stays hidden and ivShare stays null, so the ivShare branch
        // in onClick can never match. Any other non-zero value shows the icon; only 2 marks an
        // outside link.
        if (webOpen.getShare() != 0) {
            isOutLink = webOpen.getShare() == 2;
            ivShare = findViewById(R.id.iv_more);
            ivShare.setVisibility(View.VISIBLE);
            ivShare.setOnClickListener(this);
        }
        tvTitle.setText(webOpen.getWebTitle());
        url = webOpen.getUrl(0);
        LogUtil.e(url);
        mWebView.loadUrl(url);

    }

    private void registerEvent() {
        // LOGIN injects the stored user info into the page and then calls returnaFront; REFRESH
        // only calls returnaFront. Results are observed on the main thread because
        // evaluateJavascript must run on the WebView's thread.
        addSubscribe(RxBus.INSTANCE.toObservable(MsgEvent.class)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MsgEvent>() {
                    @Override
                    public void accept(MsgEvent msgEvent) throws Exception {
                        if (msgEvent.getType() == RxBusCenter.LOGIN) {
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

        mSettings.setJavaScriptEnabled(true);//允许通过JavaScript与WebView进行交互。这可能是一个 安全漏洞。
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setPluginState(WebSettings.PluginState.ON);
        mSettings.setDomStorageEnabled(true);
        mSettings.setDefaultTextEncodingName("utf-8");
        mSettings.setMediaPlaybackRequiresUserGesture(false);
        mSettings.setAppCacheEnabled(true);
        // A fixed text zoom of 100 keeps the page's font size independent of the system font-scale
        // setting.
        mSettings.setTextZoom(100);

        // With LOAD_NO_CACHE every load, including a refresh, fetches from the network.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setAllowFileAccess(true);
        mSettings.setSupportZoom(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setDisplayZoomControls(false);
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //优先加载画面
        mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mSettings.setBlockNetworkImage(false);

        //设置应用缓存
        mSettings.setAppCacheEnabled(true);
        //userAgent
        String userAgent = mSettings.getUserAgentString();
        LogUtil.e(TAG, "User Agent:" + userAgent);
        // Adds the marker "qukan_bsu" directly to the end of the default agent, with no separator,
        // so the page can tell it is running inside the app.
        mSettings.setUserAgentString(userAgent + "qukan_bsu");

        mWebView.setWebViewClient(new MyWebViewClient());
        // Remote debugging of page content is on only in builds whose application info has the
        // debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * mWebView 重新加载
     */
    private void loadWebView(String url) {
        mWebView.loadUrl(url);
    }


    /**
     * Going to landscape makes the window fullscreen and going back to portrait restores the
     * status bar. Any other orientation value leaves the flags as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {

        super.onConfigurationChanged(config);
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏，调回状态栏
                //重新显示状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏，隐藏状态栏
                //隐藏状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The view is removed from its parent before destroy, and the field is then cleared.
        flContain.removeAllViews();
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }


    private class MyWebViewClient extends WebViewClient {


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Both overloads send the URL to checkUrl. Returning true tells the WebView the app
         * handled the URL and the page should not navigate.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return checkUrl(url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return checkUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The WebView still calls onPageFinished after a main-frame error. The isError check
            // keeps a failed load from counting as success or running the scrape.
            if (!isError) {
                isSuccess = true;
                if (isOutLink) {
                    // Defines cmsGetShareData in the page. It reads head meta tags with itemprop
                    // name, image and description, uses document.title when name is empty, and
                    // returns the three values joined by commas.
                    view.loadUrl("javascript:function cmsGetShareData(){" +
                            "    var name = '';" +
                            "    var image = '';" +
                            "    var content = '';" +
                            "    var head = document.getElementsByTagName('head');" +
                            "    if (head) {" +
                            "        var metaList = head[0].getElementsByTagName('meta');" +
                            "        if (metaList) {" +
                            "for (var i = 0; i < metaList.length; i++) {" +
                            "    var prop = metaList[i].getAttribute('itemprop');" +
                            "    if (prop == 'name') {" +
                            "        name = metaList[i].getAttribute('content');" +
                            "    } else if (prop == 'image') {" +
                            "        image = metaList[i].getAttribute('content');" +
                            "    } else if (prop == 'description') {" +
                            "        content = metaList[i].getAttribute('content');" +
                            "    }" +
                            "}" +
                            "        }" +
                            "    }" +
                            "if(name == ''){ name = document.title;}" +
                            "    var a = name +','+image+',' +content;" +
                            "   return a;" +
                            "}");
                    view.evaluateJavascript("cmsGetShareData()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            String newStr = s.substring(1, s.length() - 1);
                            LogUtil.e(newStr);
                            // List positions 0, 1 and 2 go to title, icon and message. Empty
                            // entries leave the earlier values in shareBean as they were.
                            List<String> list = BaseUtils.INSTANCE.stringToList(newStr);
                            for (int i = 0; i < list.size(); i++) {
                                if (!list.get(i).equals("")) {
                                    if (i == 0) {
                                        shareBean.setShare_title(list.get(0));
                                    }
                                    if (i == 1) {
                                        shareBean.setIcon(list.get(1));
                                    }
                                    if (i == 2) {
                                        shareBean.setMsg(list.get(2));
                                    }
                                }
                            }
                            // This url is the parameter of onPageFinished, so the shared link is
                            // the address of the finished page, which can differ from the url
                            // field after a redirect.
                            shareBean.setUrl(url);
                        }
                    });
                }
            }
            // Reset after every finish so the next navigation is judged on its own errors.
            isError = false;
            // The spinner stays visible for 1.5 s after the page finishes. The Handler is created
            // on the main thread, so the Runnable runs there.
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
            // Errors on images, scripts and other subresources are ignored; only a failed main
            // document shows the refresh view.
            if (!request.isForMainFrame()) {
                return;
            }
            isError = true;
            isSuccess = false;
            spinKitView.setVisibility(View.GONE);
            showDefault();
        }
    }


    /***
     * showDefault
     * 显示加载失败界面
     */

    private void showDefault() {
        llRefresh.setVisibility(View.VISIBLE);
    }


    /***
     * hideDefault
     * 隐藏加载失败界面
     */

    private void hideDefault() {
        llRefresh.setVisibility(View.GONE);
    }

    /**
     * Refresh hides the error view and reloads the original url. The share click is ignored until
     * a load has succeeded.
     */
    @Override
    public void onClick(View v) {
        if (v == tvRefresh) {
            hideDefault();
            loadWebView(url);
        } else if (v == ivBack) {
            finish();
        } else if (v == ivShare) {
            //分享
            if (!isSuccess) {
                return;
            }
            // For an outside link the popup opens at once with the scraped data. Otherwise the
            // page's shareBox() is called, and the popup opens only if the page then navigates to
            // a URL that UrlController reports as a share.
            if (isOutLink) {
                sharePop.showAtLocation(findViewById(android.R.id.content).getRootView(), Gravity.CENTER, 0, 0);
            } else {
                //先调用js,在弹窗
                mWebView.evaluateJavascript("shareBox()", null);
            }
        }
    }

    /**
     * 边界控制链接
     */
    private boolean checkUrl(String url) {

        // The check result is inverted on return. When UrlController returns true the WebView
        // loads the URL itself; when it returns false the URL is treated as handled here, where
        // the callback may already have run a native action.
        boolean check = UrlController.instance().checkUrl(url, new UrlController.UrlCheckReturn() {
            @Override
            public void CheckStateReturn(int UrlState, Object data) {
                switch (UrlState) {
                    case UrlController.UrlStateNewActivity:
                        //内链
                        WebOpen bean = (WebOpen) data;
                        // 跳转新页面
                        startActivity(WebActivity.getIntent(WebActivity.this, bean));
                        break;
                    // The data replaces shareBean completely, so earlier scraped values are lost.
                    case UrlController.UrlStateShare:
                        //分享
                        shareBean = (ShareBean) data;
                        showShareView(shareBean);
                        break;
                    case UrlController.UrlStateLogin:
                        //跳转登录界面
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        break;
                    case UrlController.UrlStateMainset:
                        Log.e("跳转设置页面", "跳转设置页面跳转设置页面跳转设置页面");
                        break;
                    case UrlController.UrlStateRecording:
                        Log.e("跳转录制页面", "跳转录制页面跳转录制页面跳转录制页面跳转录制页面");
                        break;
                    case UrlController.UrlStateCloseActivity:
                        //返回
                        finish();
                        break;
                    case UrlController.UrlStateImageUpload:
                        //调用图片选择器
                        mUpload = (ImageUpload) data;
                        // The request code 188 must match the one onActivityResult checks, or the
                        // chosen picture is never uploaded.
                        BaseUtils.INSTANCE.addPicture(WebActivity.this, mUpload.getCount(), 188);
                        break;
                    case UrlController.UrlStatePaike:
                        break;
                    case UrlController.UrlStateDrafts:
                        break;
                    case UrlController.UrlStateRefreshOld:
                        // "0" refreshes only this page. Any other value posts REFRESH to every
                        // subscriber, and this activity is one of them, so it runs returnaFront
                        // through registerEvent too.
                        if (data.equals("0")) {
                            returnFont();
                        } else {
                            RxBus.INSTANCE.post(new MsgEvent("", RxBusCenter.REFRESH));

                        }
                        break;
                    case UrlController.UrlStateUserInfo:
                        //刷新用户信息
                        getUseInfo();
                        break;
                    case UrlController.UrlStateLoginInfo:
                        //注入登录信息
                        setLoginInfo(true);
                        break;
                    case UrlController.UrlStateLoginCheck:
                        //确认客户端是否已登录
                        if (SharedPref.Companion.newInstance().getToken().equals("")) {
                            //让用户登录
                            Intent loginIntent = new Intent(mContext, LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            //提交登录信息
                            setLoginInfo(true);
                        }
                        break;
                }
            }
        });
        Log.d("check", check + "");
        return !check;
    }


    /**
     * 获取用户信息
     */
    private void getUseInfo() {
        // Sends the stored token and parses the reply twice: first as a plain BaseResponse to read
        // the code, then with a TypeToken to get the typed LoginResponse. Only code 0 updates the
        // user, sets the login_state flag and posts REFRESH. Other codes and empty bodies are
        // ignored, and failures are only logged.
        UserRequest request = new UserRequest();
        request.setToken(SharedPref.Companion.newInstance().getToken());
        Call<JsonObject> call = NetManager.getInstance().getHttpService().getUserInfo(NetManager.obj2Body(request));
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.body() != null) {
                    String str = response.body().toString().trim();
                    LogUtil.e(str);
                    BaseResponse baseResponse = new Gson().fromJson(str, BaseResponse.class);
                    if (baseResponse.getCode() == 0) {
                        BaseResponse<LoginResponse> mResponse = new Gson().fromJson(str, new TypeToken<BaseResponse<LoginResponse>>() {
                        }.getType());
                        User.getInstance().setUserInfo(mResponse.getValue());
                        LogUtil.e(mResponse.getValue().toString());
                        new SharedUtil(mContext).saveBooleanValue("login_state", true);
                        RxBus.INSTANCE.post(new MsgEvent("", RxBusCenter.REFRESH));
                        //获取数据后,通知开启刷新
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.d(TAG, t.toString());
            }
        });
    }

    /**
     * Calls the page's returnaFront() with no arguments and only logs what it returns.
     */
    private void returnFont() {
        String script = "returnaFront()";
        mWebView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d("returnFont", value);
            }
        });
    }

    /**
     * 用户收藏状态改变
     */
    private void changeCollectState(int state) {
        // state is added as a bare number, so the page receives an integer argument, for example
        // changeCollectState(1).
        String script = "changeCollectState(" + state + ")";
        mWebView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d("changeCollectState", value);
            }
        });
    }

    /**
     * @param: showFront
     * @desc: 页面加载后直接进行登录信息注入
     */
    private void setLoginInfo(boolean showFront) {
        // Backslashes are escaped before single quotes so that the backslashes added for quotes
        // are not doubled. For example it's becomes it\'s, and a\b becomes a\\b. A null value
        // makes the script setLoginInfo('null').
        String load = User.getInstance().getUserInfoStr();
        // 转义后放入单引号的 JS 字符串
        String escaped = load == null ? null : load.replace("\\", "\\\\").replace("'", "\\'");

        String script = "setLoginInfo('" + escaped + "')";
        Log.d(TAG, "setLoginInfo: " + script);
        // When showFront is true, returnaFront is called only from this callback, so it always
        // runs after setLoginInfo has run in the page.
        mWebView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d("setLoginInfo", value);
                if (showFront) {
                    returnFont();
                }
            }
        });
    }

    private void setImageInfo(String url, int state) {
        // Both values are placed inside single quotes, so the page receives state as a string, for
        // example setImageUrl('u','1').
        String script = "setImageUrl('" + url + "','" + state + "')";
        Log.d(TAG, "setImageInfo:  " + script);
        mWebView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d("setImageInfo", value);
            }
        });
    }

    /**
     * 处理图片选择结果与分享回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked item is used, and only its compressed path. An uncompressed pick
        // shows a toast and returns early, which also skips the Umeng forwarding at the end.
        if (resultCode == RESULT_OK && requestCode == 188) {
            String path = "";
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.get(0).isCompressed()) {
                path = selectList.get(0).getCompressPath();
            } else {
                ToastUtil.shortShow("图片压缩失败");
                return;
            }
            // Copied to a local variable so the upload callback uses the request that was active
            // when the picture came back.
            ImageUpload upload = mUpload;
            LogUtil.e(path);
            showLoading();
            new UploadFile(path, new UploadFile.UploadInterface() {
                @Override
                public void onProgress(final double progress) {
                    LogUtil.e(progress + "");
                }

                @Override
                public void onFinishWithUrl(final String url, boolean isSuccess) {
                    dismissLoading();
                    if (isSuccess) {
                        // The upload callback may arrive off the main thread, so the WebView call
                        // is moved onto the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setImageInfo(url, upload.getState());
                            }
                        });
                    } else {
                        ToastUtil.shortShow("图片上传失败");
                    }
                }
            });
        }
        // Every other result is passed to the Umeng SDK so that its share callbacks reach
        // shareCallback.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Used by the share branch of checkUrl; the bean becomes the data for every platform button in
     * the popup.
     */
    public void showShareView(ShareBean bean) {
        shareBean = bean;
        sharePop.showAtLocation(findViewById(android.R.id.content).getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Each platform button shares the current shareBean through ShareManager with shareCallback.
     * The link button copies shareBean's url to the clipboard instead.
     */
    private SharePop.onShareClick shareListener = new SharePop.onShareClick() {
        @Override
        public void onShareQQ() {
            ShareManager.Share(WebActivity.this, SHARE_MEDIA.QQ, shareBean,
                    shareCallback);
        }

        @Override
        public void onShareWechat() {

            ShareManager.Share(WebActivity.this, SHARE_MEDIA.WEIXIN, shareBean,
                    shareCallback);
        }


        @Override
        public void onShareFriends() {
            ShareManager.Share(WebActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, shareBean,
                    shareCallback);
        }


        @Override
        public void onShareWeibo() {
            ShareManager.Share(WebActivity.this, SHARE_MEDIA.SINA, shareBean,
                    shareCallback);
        }

        @Override
        public void onShareLink() {
            //粘贴分享链接
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(shareBean.getUrl());
            ToastUtil.shortShow("分享链接复制成功");
        }

    };

    private UMShareListener shareCallback = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtil.e("开始分享");
        }

        // Success, error and cancel each close the popup. Only a successful share from an inside
        // page reports back to the server.
        @Override
        public void onResult(SHARE_MEDIA platform) {

            sharePop.dismiss();
            if (isOutLink) {
                ToastUtil.shortShow("分享成功");
            } else {
                tellServiceShareSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            sharePop.dismiss();
            Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            sharePop.dismiss();
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * 分享完后调用服务端接口通知
     */
    private void tellServiceShareSuccess() {
        // Reports the share with the bean's share id, the stored token and the fixed cmsCode
        // "bsu". Code 0 shows a success toast, any other code shows the server's message, and a
        // network error shows a generic toast.
        Map<String, Object> map = new HashMap<>();
        map.put("id", shareBean.getShareId());
        map.put("token", SharedPref.Companion.newInstance().getToken());
        map.put("cmsCode", "bsu");
        addSubscribe(NetManager.getInstance().getHttpService()
                .share(NetManager.obj2Body(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResourceSubscriber<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        if (response.getCode() == 0) {
                            //获取成功
                            ToastUtil.shortShow("分享成功");
                        } else {
                            ToastUtil.shortShow(response.getMsg());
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

}
