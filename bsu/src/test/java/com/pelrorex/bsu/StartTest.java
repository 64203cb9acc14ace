package com.pelrorex.bsu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.pelrorex.bsu.ui.activity.MainActivity;
import com.pelrorex.bsu.ui.activity.SplashActivity;
import com.syrira.shenhai.mvpbase.utils.SharedPref;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends BsuTest {

    @Test
    public void startWithoutAdOpensHomePage() throws Exception {
        serve(data -> data.add("bootpages", new JsonArray()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String ratio = SharedPref.Companion.newInstance().getDensity();
        assertEquals(base() + "bsu-index?bar=" + ratio,
                shadowOf(systemView(main.findViewById(R.id.fl_webview))).getLastLoadedUrl());
    }
}
