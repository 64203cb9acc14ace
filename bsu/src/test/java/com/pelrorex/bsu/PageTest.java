/*
 * Checks how the app's WebView pages react to protocol links and load events. It covers opening
 * and closing secondary pages, clearing the cache, opening notification settings, the refresh
 * panel on a failed load, the back button, the global-config service and its retry limit, and the
 * About page. Links are handed to the page's WebViewClient through follow(), and results are read
 * from started intents, view visibility, toasts and the shadow WebView's records. DebuggingShadow
 * replaces the system WebView's static remote-debugging switch so its last setting can be read.
 * error() builds a failed-load callback for a chosen URL and frame.
 */
package com.pelrorex.bsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.pelrorex.bsu.bean.WebOpen;
import com.pelrorex.bsu.ui.activity.AboutActivity;
import com.pelrorex.bsu.ui.activity.MainActivity;
import com.pelrorex.bsu.ui.activity.WebActivity;
import com.pelrorex.bsu.ui.service.MyIntentService;
import com.syrira.shenhai.mvpbase.utils.SharedPref;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class PageTest extends BsuTest {

    @Test
    public void secondaryPageOpensWithTitleAndCloses() {
        MainActivity main = main();
        // A type 1 link names the title and URL of the page to open; share 1 shows the more button
        // on that page.
        String link = qk(1, "{\"titleList\":[{\"title\":\"文章\",\"url\":\"" + base() + "bsu-article?id=101\"}],\"share\":1}");
        // true means the app took the link itself instead of letting the WebView load it.
        assertTrue(follow(main.findViewById(R.id.fl_webview), link));
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("文章", ((android.widget.TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(base() + "bsu-article?id=101", shadowOf(systemView(web.findViewById(R.id.fl_webview))).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.iv_more).getVisibility());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());

        // The same intent opens a second copy, and a type 7 link from inside it closes that page.
        WebActivity other = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        follow(other.findViewById(R.id.fl_webview), qk(7, "{}"));
        assertTrue(other.isFinishing());
    }

    @Test
    public void linkWithoutItemUrlReopensThePageItselfAndOtherLinksLoad() {
        MainActivity main = main();
        View page = main.findViewById(R.id.fl_webview);
        // With an empty titleList there is no item URL, so the page opened is this link itself
        // with its parameter renamed, as the assertion below spells out.
        String link = qk(1, "{\"titleList\":[],\"share\":0}");
        follow(page, link);
        WebOpen open = (WebOpen) shadowOf(main).getNextStartedActivity().getSerializableExtra("Web");
        assertEquals(link.replace("qkdata=", "aqkadaataa="), open.getUrl(0));
        // A plain link and a link of unknown type 99 are both left for the WebView to load.
        assertFalse(follow(page, base() + "bsu-article?id=101"));
        assertFalse(follow(page, qk(99, "{}")));
    }

    @Test
    public void clearCacheAndNotificationSettings() throws Exception {
        MainActivity main = main();
        // A file placed in the cache directory shows whether the type 14 link really empties the
        // cache.
        File cached = new File(main.getCacheDir(), "page.cache");
        assertTrue(cached.createNewFile());
        follow(main.findViewById(R.id.fl_webview), qk(14, "{}"));
        assertFalse(cached.exists());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // A type 15 link opens the system notification settings for this app's package.
        follow(main.findViewById(R.id.fl_webview), qk(15, "{}"));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void loadErrorShowsRefreshPanelThatReloads() {
        // The same checks run on both the home page and a secondary page.
        for (Class<?> screen : new Class<?>[] {MainActivity.class, WebActivity.class}) {
            android.app.Activity activity = screen == MainActivity.class ? main()
                    : Robolectric.buildActivity(WebActivity.class, WebActivity.getIntent(RuntimeEnvironment.getApplication(),
                    WebOpen.getOpen(base() + "bsu-article?id=101"))).setup().get();
            android.webkit.WebView view = systemView(activity.findViewById(R.id.fl_webview));
            String page = shadowOf(view).getLastLoadedUrl();
            // A failed part of the page, with mainFrame false, leaves the refresh panel hidden.
            error(view, base() + "missing.png", false);
            assertEquals(View.GONE, activity.findViewById(R.id.ll_refresh).getVisibility());
            // A failed load of the page itself shows the panel.
            error(view, page, true);
            View panel = activity.findViewById(R.id.ll_refresh);
            assertEquals(View.VISIBLE, panel.getVisibility());
            // Loading another URL first proves that the refresh click loads the page's own URL
            // again.
            view.loadUrl("about:blank");
            activity.findViewById(R.id.tv_refresh).performClick();
            assertEquals(View.GONE, panel.getVisibility());
            assertEquals(page, shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void pagesLeaveRemoteDebuggingOffInANonDebuggableBuild() {
        // Set to true before each screen is built, so reading false afterwards shows that the
        // screen switched debugging off.
        DebuggingShadow.debugging = true;
        main();
        assertFalse(DebuggingShadow.debugging);
        DebuggingShadow.debugging = true;
        Robolectric.buildActivity(WebActivity.class, WebActivity.getIntent(RuntimeEnvironment.getApplication(),
                WebOpen.getOpen(base() + "bsu-article?id=101"))).setup();
        assertFalse(DebuggingShadow.debugging);
    }

    /** Keeps what the pages last asked of remote debugging, which the system WebView does not tell. */
    @Implements(android.webkit.WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Static, like the method it records, so its value outlives any single WebView; the test
         * sets it before each check.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    /** The page's client hears of a failed load of url, of the page itself (mainFrame) or of a part of it. */
    private static void error(android.webkit.WebView view, String url, boolean mainFrame) {
        // Only the URL and the frame vary; the other fields hold fixed values of a plain GET with
        // no headers.
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
        shadowOf(view).getWebViewClient().onReceivedError(view, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = main();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, WebActivity.getIntent(main,
                WebOpen.getOpen(base() + "bsu-article?id=101"))).setup().get();
        // The first back only shows a toast; the second finishes the home page and the secondary
        // page opened from it.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(web.isFinishing());
    }

    @Test
    public void globalConfigIsFetchedAndStored() throws Exception {
        // Empty before the service runs, so a non-empty value afterwards can only come from the
        // fetched config.
        assertEquals("", SharedPref.Companion.newInstance().getImgUrl());
        Robolectric.buildService(MyIntentService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> !SharedPref.Companion.newInstance().getImgUrl().isEmpty());
        // The stored image URL points at the stub server.
        assertTrue(SharedPref.Companion.newInstance().getImgUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void globalConfigFailingIsAskedAgainOnlyAFewTimes() throws Exception {
        // With the server stopped, every config request fails.
        server.stop();
        try {
            Robolectric.buildService(MyIntentService.class, new Intent()).create().startCommand(0, 1);
            // each failed request is logged twice under this tag: by the request and by the service
            waitFor(() -> ShadowLog.getLogsForTag("onFailure").size() >= 2 * 4);
            // Four failed requests give the count awaited above. About half a second more of
            // idling gives any further retry time to run, so an unchanged count shows the service
            // stopped after four tries.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2 * 4, ShadowLog.getLogsForTag("onFailure").size());
        } finally {
            // Restarts the server with the shipped data for the tests that follow, even when an
            // assertion fails.
            serve(data -> { });
        }
    }

    @Test
    public void aboutShowsTheAboutPage() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        android.webkit.WebView view = systemView(about.findViewById(R.id.fl_webview));
        // Running the main looper first lets a posted load happen before the loaded HTML is read.
        shadowOf(Looper.getMainLooper()).idle();
        String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("版本"));
    }
}
