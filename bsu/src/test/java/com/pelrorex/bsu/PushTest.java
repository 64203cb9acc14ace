/*
 * Checks where tapping a push notification leads, depending on whether the app is running.
 * tapPush() delivers a message through the push service, sends the content intent of the first
 * notification posted and returns the activity that was started. pageUrl() checks that this is a
 * secondary page and returns its first URL. With no running task the tap goes through the splash
 * and home page before the pushed page opens; with a task based on MainActivity it opens the page
 * and the home page directly.
 */
package com.pelrorex.bsu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.igexin.sdk.GTIntentService;
import com.pelrorex.bsu.bean.WebOpen;
import com.pelrorex.bsu.ui.activity.MainActivity;
import com.pelrorex.bsu.ui.activity.SplashActivity;
import com.pelrorex.bsu.ui.activity.WebActivity;
import com.pelrorex.bsu.ui.service.DemoIntentService;
import com.syrira.shenhai.mvpbase.model.http.ApiConfig;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends BsuTest {

    /** A push message {type, id} arrives and its notification is tapped. */
    private static Intent tapPush() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The payload is the message's JSON as bytes, naming type 1 and id 101.
        Robolectric.buildService(DemoIntentService.class, new Intent(GTIntentService.ACTION_MESSAGE)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, "{\"type\":1,\"id\":\"101\"}".getBytes())).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Assumes the message posted a notification, and takes the first one.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String pageUrl(Intent web) {
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        return ((WebOpen) web.getSerializableExtra("Web")).getUrl(0);
    }

    @Test
    public void pushWhileAppIsClosedOpensPageAfterHome() throws Exception {
        // Without boot pages the splash shows no ad and moves on to the home page.
        serve(data -> data.add("bootpages", new JsonArray()));
        Intent splashIntent = tapPush();
        // No running task is set here, so the tap starts the splash screen.
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        android.webkit.WebView view = systemView(main.findViewById(R.id.fl_webview));
        // The shadow WebView does not run pages, so the page-finished callback is fired by hand; 3
        // seconds of looper time then pass before the pushed page is checked.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(base() + "bsu-article?id=101", pageUrl(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void pushWhileAppRunsOpensHomeAndPage() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A task whose base is MainActivity makes the app look running to code that reads the
        // running tasks.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        Intent web = tapPush();
        // The page is started first and the home page second, so the second recorded intent is the
        // home page.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(base() + "bsu-article?id=101", pageUrl(web));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home page receives the H5 URL under the "MAIN" extra.
        assertEquals(ApiConfig.INSTANCE.getH5Url(), home.getStringExtra("MAIN"));
    }
}
