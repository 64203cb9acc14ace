package com.zenrirel.android.ui.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.raldenex.net.base.XCallback;
import com.raldenex.net.base.XHttp;
import com.raldenex.net.base.XRequest;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.zenrirel.android.ui.personalcenter.activity.MessageActivity;
import com.zenrirel.android.ui.personalcenter.activity.MessageDetailActivity;
import com.zenrirel.android.ui.personalcenter.activity.SubscriptionActivity;
import com.zenrirel.android.ui.personalcenter.api.UserServicerApi;
import com.zenrirel.android.ui.personalcenter.bean.MessageUnread;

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
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The personal centre's server side as the program's own API class reads it. The app keeps
 * server.url in statics (XConfig), so this class runs in a sandbox of its own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", instrumentedPackages = "com.zenrirel.android.ui.personalcenter.bean")
public class PersonalCenterTest {
    private static StubServer server;
    private static String base;
    private static final AtomicInteger phones = new AtomicInteger();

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

    private static JsonObject post(String path, String body) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + path))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int t = 0; !condition.getAsBoolean(); t += 50) {
            assertTrue("condition not met in time", t < 10000);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static List<View> withText(View root, String text) {
        List<View> out = new ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(withText(((ViewGroup) root).getChildAt(i), text));
        }
        return out;
    }

    private static boolean shows(Activity a, String text) {
        return !withText(a.getWindow().getDecorView(), text).isEmpty();
    }

    /** Signs a new user in by SMS on the server and keeps it as the app's user. */
    private static User signIn() throws Exception {
        String phone = "1391111" + String.format("%04d", phones.incrementAndGet());
        post("account/sms/signbyphone", "{\"phone\":\"" + phone + "\"}");
        JsonObject reply = post("account/signbyphone", "{\"name\":\"" + phone + "\",\"sms_code\":\"" + server.smsCode(phone) + "\"}");
        User user = new Gson().fromJson(reply.get("data"), User.class);
        UserManager.saveUser(user);
        return user;
    }

    private static int subscriptions(User u) {
        try {
            return post("live/subscribe/list", "{" + auth(u) + "}").getAsJsonObject("data").get("count").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String auth(User u) {
        return "\"user_id\":" + u.getUser_id() + ",\"user_token\":\"" + u.getToken() + "\"";
    }

    private static MessageUnread info() throws Exception {
        AtomicReference<MessageUnread> got = new AtomicReference<>();
        XHttp.post(UserServicerApi.class).getMessageInfo(new XRequest().add("platform", 3)).enqueue(new XCallback<MessageUnread>() {
            @Override
            public void onSuccess(MessageUnread m) {
                got.set(m);
            }

            @Override
            public void onErrCode(String t, String msg, MessageUnread m) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        for (int t = 0; got.get() == null; t += 50) {
            assertTrue("no message/info reply", t < 10000);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return got.get();
    }

    /** The Me tab's counters: messages (total and unread), subscriptions and collections of the signed-in user. */
    @Test
    public void countsFollowTheUsersActions() throws Exception {
        User user = signIn();

        MessageUnread before = info();
        assertNotNull(before.message);
        assertEquals(2, before.message.total);
        assertEquals(2, before.message.unread);
        assertEquals(0, before.notice.total);
        assertEquals(0, before.collection.total);

        post("live/activity/subscribe", "{" + auth(user) + ",\"activity_id\":3}");
        post("ugc/collection", "{" + auth(user) + ",\"object_type\":1,\"object_id\":1}");
        long first = post("message/list", "{" + auth(user) + ",\"page\":0,\"length\":1}")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsLong();
        post("message/view", "{" + auth(user) + ",\"id\":" + first + "}");

        MessageUnread after = info();
        assertEquals(2, after.message.total);
        assertEquals(1, after.message.unread);
        assertEquals(1, after.notice.total);
        assertEquals(1, after.collection.total);
    }

    /** Messages: the list shows the server's messages; a tap opens the detail, which marks it read. */
    @Test
    public void messageListOpensDetail() throws Exception {
        User user = signIn();
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitFor(() -> shows(list, "版本更新") && shows(list, "欢迎使用"));

        View row = withText(list.getWindow().getDecorView(), "版本更新").get(0);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
        waitFor(() -> shows(detail, "新版本已发布，修复了若干问题。"));
        JsonObject first = post("message/list", "{" + auth(user) + "}").getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(1, first.get("viewed").getAsInt());
    }

    /** Subscriptions: the list shows the user's subscribed activity; its button unsubscribes on the server. */
    @Test
    public void subscriptionListUnsubscribes() throws Exception {
        User user = signIn();
        post("live/activity/subscribe", "{" + auth(user) + ",\"activity_id\":3}");
        SubscriptionActivity list = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        waitFor(() -> shows(list, "春季邀请赛 预告"));

        withText(list.getWindow().getDecorView(), "取消预约").get(0).performClick();
        waitFor(() -> subscriptions(user) == 0);
    }
}
