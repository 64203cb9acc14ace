package com.zenrirel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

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
