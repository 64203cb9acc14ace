/*
 * Drives xapp's launch screen and main screen under Robolectric, against a StubServer whose data
 * each test may edit before starting it. serve loads the shipped data file and hands its xapp
 * object to the test's edit. It writes the result to a temporary file, restarts the server on the
 * port kept in port, and points the server.url property at it. stopServer takes the server down so
 * a test can check the app with nothing answering. Started intents are read through
 * Screens.started.
 */
package com.zenrirel.android;

import static com.zenrirel.android.Screens.started;
import static com.zenrirel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenex.net.base.XConfig;
import com.zenrirel.android.ui.MainActivity;
import com.zenrirel.android.ui.SimpleWebActivity;
import com.zenrirel.android.ui.launch.LauncherActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The start of xapp against the stand-in server, kept on one port for the whole run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Shared across the tests and not stopped at the end of one, so the next serve call stops it.
     */
    private static StubServer server;
    /**
     * 0 until the first start; after that it holds the port the first server reported, so each
     * restart passes that same port.
     */
    private static int port;

    /** (Re)starts the server with the shipped data, xapp's part changed by edit. */
    private static void serve(Consumer<JsonObject> edit) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("../stubs/server/data.json"))).getAsJsonObject();
        // Only the xapp object goes to edit; the rest is written back as read, and an empty lambda
        // keeps the shipped data.
        edit.accept(data.getAsJsonObject("xapp"));
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, data.toString());
        stopServer();
        server = StubServer.start(port, file);
        port = server.port();
        System.setProperty("server.url", "http://127.0.0.1:" + port + "/x/");
    }

    private static void stopServer() {
        // Setting it to null makes a later call, such as the one inside the next serve, do
        // nothing.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static LauncherActivity splashWithAd() throws InterruptedException {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The ad image turns visible only after setup, so this polls the looper until it does.
        waitFor(() -> launcher.findViewById(R.id.iv_launch_bg).getVisibility() == View.VISIBLE);
        return launcher;
    }

    @Test
    public void startWithoutAdOpensMainWithServedTabs() throws Exception {
        serve(xapp -> {
            // An empty ads array gives a launch with no ad, and the fifth tab (index 4) gets a
            // name unlike its built-in one.
            xapp.add("ads", new JsonArray());
            xapp.getAsJsonArray("tabs").get(4).getAsJsonObject().addProperty("name", "个人中心");
        });
        // With no ad the launcher goes straight on; its intent is used to build MainActivity.
        Intent next = started(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.main_tabs);
        // Child 0 of the BottomNavigationView holds one item view per tab, whose content
        // description carries the tab name.
        ViewGroup items = (ViewGroup) tabs.getChildAt(0);
        // Served names arrive after setup, so the test waits for the edited one.
        waitFor(() -> "个人中心".contentEquals(items.getChildAt(4).getContentDescription()));
        assertEquals("直播", items.getChildAt(0).getContentDescription());
        // Idling the looper runs the queued fragment switch before the fragments are read.
        tabs.setSelectedItemId(R.id.tab_me);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager pages = main.getSupportFragmentManager();
        assertFalse(pages.findFragmentByTag("tab4").isHidden());
        assertTrue(pages.findFragmentByTag("tab0").isHidden());
    }

    @Test
    public void startupAdCountsDownSkipsAndOpensItsPageFromCache() throws Exception {
        serve(xapp -> { });
        LauncherActivity first = splashWithAd();
        TextView skip = first.findViewById(R.id.text_skip);
        assertTrue(skip.getText().toString().startsWith("跳过广告"));
        skip.performClick();
        assertEquals(MainActivity.class.getName(), started(first).getComponent().getClassName());

        // With the server down the second launch still shows the ad, so it comes from what the
        // first launch kept.
        stopServer();
        LauncherActivity second = splashWithAd();
        second.findViewById(R.id.iv_launch_bg).performClick();
        Intent web = started(second);
        assertEquals(XConfig.aboutURL, web.getStringExtra("h5"));
        SimpleWebActivity page = Robolectric.buildActivity(SimpleWebActivity.class, web).setup().get();
        // SimpleWebActivity's WebView is the first child of the content view.
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(XConfig.aboutURL, shadowOf(view).getLastLoadedUrl());
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheServerDownMainStillOpensWithNamedTabs() throws Exception {
        serve(xapp -> { });
        // server.url still names the port, but nothing answers there, so every request fails.
        stopServer();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = started(launcher);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Two seconds of looper time let the failed requests settle before the menu is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        android.view.Menu tabs = ((BottomNavigationView) main.findViewById(R.id.main_tabs)).getMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.size(); i++) titles.append(tabs.getItem(i).getTitle()).append(' ');
        // Each title is followed by a space, so the expected string ends in one.
        assertEquals("直播 青春 健康 运动 我的 ", titles.toString());
    }
}
