/*
 * Shows an about page whose HTML comes from the server. initData builds a WebView in code, adds it
 * to the fl_webview frame, applies its settings and then starts the request. The request runs off
 * the main thread, and its result is loaded into the WebView on the main thread. onDestroy tears
 * the WebView down before the base class runs its own cleanup.
 */
package com.pelrorex.bsu.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrira.shenhai.mvpbase.base.SimpleActivity;
import com.syrira.shenhai.mvpbase.model.bean.AboutMsgBean;
import com.syrira.shenhai.mvpbase.model.http.BaseResponse;
import com.syrira.shenhai.mvpbase.model.http.NetManager;
import com.syrira.shenhai.mvpbase.utils.SystemFit;
import com.syrira.shenhai.mvpbase.utils.ToastUtil;
import com.pelrorex.bsu.R;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends SimpleActivity {
    private WebView mWebView;
    private FrameLayout flContain;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void fitSystem() {
        SystemFit.INSTANCE.fitSystemWhite(this);
    }

    @Override
    protected void initData() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("\u5173\u4e8e\u5fc5\u901f\u4f53\u80b2");

        // The WebView is created here with mContext instead of being declared in the layout, so
        // onDestroy can detach and destroy this one instance.
        mWebView = new WebView(mContext);
        flContain = findViewById(R.id.fl_webview);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        flContain.addView(mWebView);

        // Settings are applied before the request starts, so they are already in place when the
        // response HTML arrives.
        initWebView();


        getData();

    }

    /**
     * 设置mWebView属性
     */
    private void initWebView() {
        mWebView.getSettings().setBuiltInZoomControls(true);// 设置支持缩放
        // 隐藏原生的缩放控件
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setBlockNetworkImage(false); // 允许加载网络图片
    }

    private void getData() {
        // The body sends type 1 and cmsCode "bsu" as the server's content selector; changing
        // either value changes which content comes back.
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        map.put("cmsCode", "bsu");
        // The request runs on an IO thread, and callbacks come on the main thread, where touching
        // mWebView and showing toasts is allowed.
        addSubscribe(NetManager.getInstance().getHttpService().getAboutMSG(NetManager.obj2Body(map))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribeWith(new ResourceSubscriber<BaseResponse<AboutMsgBean>>() {
                            @Override
                            public void onNext(BaseResponse<AboutMsgBean> aboutMsgBeanBaseResponse) {
                                // A code of 0 means success; any other code shows the server's
                                // message text instead of loading content.
                                if (aboutMsgBeanBaseResponse.getCode() == 0) {
                                    AboutMsgBean bean = aboutMsgBeanBaseResponse.getValue();
                                    //解析加载网页代码
                                    mWebView.loadDataWithBaseURL("", bean.getContent(), "text/html", "UTF-8", null);
                                }else{
                                    ToastUtil.shortShow(aboutMsgBeanBaseResponse.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                ToastUtil.shortShow("\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86");
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
    }


    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent first, then its history and cache are cleared
        // (true also covers disk files), then it is destroyed and the field is nulled.
        flContain.removeAllViews();
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.destroy();
        mWebView = null;

        super.onDestroy();
    }
}
