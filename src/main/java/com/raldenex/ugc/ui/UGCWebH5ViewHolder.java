/*
 * Renders a UGCWebH5 section inside a WebView that is itself the row's root view. bindViews
 * configures the WebView once: JavaScript and DOM storage on, password saving and zoom controls
 * off, and mixed content in compatibility mode on API 21 and up. Its client consumes every link,
 * so the page cannot navigate away. handleData loads the section's inline HTML when it has any,
 * and its url otherwise.
 */
package com.raldenex.ugc.ui;

import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldenex.base.adapter.base.IBaseViewHolder;
import com.raldenex.ugc.R;
import com.raldenex.ugc.network.bean.UGCWebH5;
import com.raldenex.utils.StringUtils;

public class UGCWebH5ViewHolder implements IBaseViewHolder<UGCWebH5> {
    private WebView webView;
    private String url = "";

    @Override
    public Object getContentView() {
        return R.layout.ugc_item_webh5;
    }

    @Override
    public void bindViews(View root) {
        // The inflated root is cast directly, so the root of ugc_item_webh5 must be a WebView or a
        // ClassCastException is thrown.
        webView = (WebView) root;
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        // enabled local storage support
        settings.setDomStorageEnabled(true);
        // mixed content in compatibility mode on Android 5.0+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setBuiltInZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Calling super keeps the default WebViewClient behaviour for SSL errors, which
                // cancels the load.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    @Override
    public void handleData(UGCWebH5 section, int position) {
        // Inline HTML takes priority. Only when html is null or empty does the section's url get
        // loaded.
        if (StringUtils.isEmpty(section.html)) {
            webView.loadUrl(section.url);
        } else {
            // With a null base URL the WebView uses about:blank as the base, so relative links and
            // resources in the HTML have nothing to resolve against.
            webView.loadDataWithBaseURL(null, getHtmlData(section.html), "text/html", "UTF-8", null);
        }
    }

    private String getHtmlData(String bodyHTML) {
        return bodyHTML;
    }
}
