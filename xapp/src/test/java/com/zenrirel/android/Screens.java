package com.zenrirel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenex.photo.choosephoto.ChoosePhotoActivity;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import master.flame.danmaku.ui.widget.DanmakuView;
import stubserver.StubServer;

/**
 * The steps the xapp test classes share: waiting on the main looper, taps, started screens, views by text or class, the
 * stand-in server. A class that extends it gets the server for its tests at base, and signs out after each test.
 */
public class Screens {
    private static final AtomicInteger phones = new AtomicInteger();
    protected static StubServer server;
    protected static String base;

    protected Screens() {
    }

    @BeforeClass
    public static void serve() {
        server = StubServer.start(0, Path.of("../stubs/server/data.json"));
        base = "http://127.0.0.1:" + server.port() + "/x/";
        System.setProperty("server.url", base);
    }

    @After
    public void signOut() {
        UserManager.saveUser(null);
    }

    /** Runs the main looper in step with the clock (so replies and timers come in) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int t = 0; !condition.getAsBoolean(); t += 50) {
            assertTrue("condition not met in time", t < 10000);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's clock on a second at a time (400 at the most) until the condition holds. */
    public static void waitSeconds(BooleanSupplier condition) throws InterruptedException {
        for (int s = 0; !condition.getAsBoolean(); s++) {
            assertTrue("condition not met in time", s < 400);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The end of a pull on the list: SwipeRefreshLayout calls its listener. */
    public static void pullToRefresh(SwipeRefreshLayout pull) throws ReflectiveOperationException {
        pull.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    /** The living threads that poll a screen's comments for its danmaku. */
    public static Set<Thread> danmakuThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "get danmaku".equals(t.getName()) && t.isAlive()).collect(Collectors.toSet());
    }

    /** Whether the danmaku view has been given a danmaku with this text. */
    public static boolean added(DanmakuView view, String text) {
        return view.getAddedDanmakus().stream().anyMatch(d -> text.contentEquals(d.text));
    }

    /** Picks the files in the picker that host opened, hands its answer back, and gives the system picker's intent. */
    public static Intent choose(Activity host, Intent pick, Uri... files) throws InterruptedException {
        ChoosePhotoActivity chooser = open(ChoosePhotoActivity.class, pick);
        Intent system = started(chooser);
        Intent answer = new Intent();
        answer.setClipData(ClipData.newRawUri("", files[0]));
        for (int i = 1; i < files.length; i++) answer.getClipData().addItem(new ClipData.Item(files[i]));
        shadowOf(chooser).receiveResult(system, Activity.RESULT_OK, answer);
        shadowOf(host).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return system;
    }

    /** Waits for the next screen that from starts and takes its intent. */
    public static Intent started(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The shown text views under root whose text is text. */
    public static List<View> withText(View root, String text) {
        List<View> out = new ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(withText(((ViewGroup) root).getChildAt(i), text));
        }
        return out;
    }

    public static boolean shows(Activity a, String text) {
        return !withText(a.getWindow().getDecorView(), text).isEmpty();
    }

    /** The first view of the class under root, root itself included. */
    public static <V extends View> V find(View root, Class<V> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Posts a JSON body to the stand-in server at base + path and returns its JSON reply. */
    public static JsonObject post(String base, String path, String body) throws IOException, InterruptedException {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + path))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    /** Signs a new user in by SMS on the server and keeps it as the app's user. */
    public static User signIn(StubServer server, String base) throws Exception {
        String phone = "1390000" + String.format("%04d", phones.incrementAndGet());
        post(base, "account/sms/signbyphone", "{\"phone\":\"" + phone + "\"}");
        JsonObject reply = post(base, "account/signbyphone", "{\"name\":\"" + phone + "\",\"sms_code\":\"" + server.smsCode(phone) + "\"}");
        User user = new Gson().fromJson(reply.get("data"), User.class);
        UserManager.saveUser(user);
        return user;
    }
}
