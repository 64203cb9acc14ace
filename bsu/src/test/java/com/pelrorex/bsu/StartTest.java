/*
 * Checks the splash screen with and without a boot ad from the server's "bootpages" list. splash()
 * builds the screen and lets 1.5 seconds of main-looper time pass; ad() moves the first ad's
 * display window; assertOpens() checks which screen the splash started next. Tests that install a
 * TestScheduler move the ad countdown by hand. Each test serves its own data because server edits
 * outlive a test.
 */
package com.pelrorex.bsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrorex.bsu.bean.WebOpen;
import com.pelrorex.bsu.ui.activity.MainActivity;
import com.pelrorex.bsu.ui.activity.SplashActivity;
import com.pelrorex.bsu.ui.activity.WebActivity;
import com.syrira.shenhai.mvpbase.utils.SharedPref;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends BsuTest {

    /**
     * Assumes at least one entry; the test below passes times taken from System.currentTimeMillis.
     */
    private static void ad(JsonObject data, long start, long end) {
        JsonObject ad = data.getAsJsonArray("bootpages").get(0).getAsJsonObject();
        ad.addProperty("startTime", start);
        ad.addProperty("endTime", end);
    }

    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the delayed main-looper tasks of the first 1.5 seconds before the screen is
        // returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return splash;
    }

    private static void assertOpens(SplashActivity splash, Class<?> activity) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startWithoutAdOpensHomePage() throws Exception {
        serve(data -> data.add("bootpages", new JsonArray()));
        SplashActivity splash = splash();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String ratio = SharedPref.Companion.newInstance().getDensity();
        // The home page URL carries the stored density ratio as its bar parameter.
        assertEquals(base() + "bsu-index?bar=" + ratio,
                shadowOf(systemView(main.findViewById(R.id.fl_webview))).getLastLoadedUrl());
    }

    @Test
    public void activeAdCountsDownThenOpensHomePage() throws Exception {
        // Serving the unedited data undoes an empty list that another test may have left.
        serve(data -> { });
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        SplashActivity splash = splash();
        TextView skip = splash.findViewById(R.id.tv_rec);
        // The skip label becomes visible once the ad is shown.
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // At virtual time zero the skip label starts at 5 and nothing has been started yet.
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跳过5", skip.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Five virtual seconds bring the label to 0 and start the home page.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跳过0", skip.getText().toString());
        assertOpens(splash, MainActivity.class);
    }

    @Test
    public void tappingAdOpensItsPageAndSkipOpensHome() throws Exception {
        serve(data -> { });
        SplashActivity splash = splash();
        TextView skip = splash.findViewById(R.id.tv_rec);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // Tapping the ad picture opens its page, id 101, and skip then opens the home page.
        splash.findViewById(R.id.iv_img).performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base() + "bsu-article?id=101", ((WebOpen) web.getSerializableExtra("Web")).getUrl(0));
        skip.performClick();
        assertOpens(splash, MainActivity.class);
    }

    @Test
    public void adOutsideItsWindowIsNotShownNorKeptFromAnEarlierStart() throws Exception {
        serve(data -> { });
        // A clock that is never advanced keeps the countdown from starting the home page during
        // this first start.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        splash();
        // The first start, with the ad inside its window, stores the splash data.
        assertNotEquals("", SharedPref.Companion.newInstance().getSplashData());
        long now = System.currentTimeMillis();
        // The window ended ten seconds ago, so on the next start the ad is not shown and the
        // stored data is cleared.
        serve(data -> ad(data, now - 20000, now - 10000));
        SplashActivity splash = splash();
        assertEquals("", SharedPref.Companion.newInstance().getSplashData());
        assertOpens(splash, MainActivity.class);
    }
}
