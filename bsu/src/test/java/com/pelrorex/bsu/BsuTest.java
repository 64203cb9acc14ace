/*
 * Sets up the shared harness that every test class here extends. It provides a stub HTTP server
 * fed from the shipped data file, runs RxJava IO work synchronously, and offers helpers that drive
 * the app's screens and WebViews under Robolectric. The first test's setup starts the server and
 * keeps it in a static field, so edits made through serve stay in force until another call to
 * serve replaces them. Tests reach the server through base(), build protocol links with qk() and
 * hand them to the page's WebViewClient through follow(). waitFor() pumps the main looper while
 * replies from network threads arrive.
 */
package com.pelrorex.bsu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.bsu.bean.GetCodeRequest;
import com.pelrorex.bsu.bean.LoginRequest;
import com.pelrorex.bsu.bean.LoginResponse;
import com.igexin.sdk.PushManager;
import com.pelrorex.bsu.bean.User;
import com.pelrorex.bsu.ui.activity.MainActivity;
import com.syrira.shenhai.mvpbase.model.HttpService;
import com.syrira.shenhai.mvpbase.model.http.ApiConfig;
import com.syrira.shenhai.mvpbase.model.http.BaseResponse;
import com.syrira.shenhai.mvpbase.model.http.NetManager;
import com.syrira.shenhai.mvpbase.utils.SharedPref;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Runs the program against the stand-in server, started once on one port for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class BsuTest {
    /**
     * Each serve call replaces it rather than reusing it; a test that stops it must call serve
     * again so that later tests find a running server.
     */
    protected static StubServer server;
    /**
     * Zero until the first start, then the port the server reports; every restart passes it back
     * in, so URLs already built from base() keep their port.
     */
    private static int port;

    /** (Re)starts the server with the shipped data, changed by edit. */
    protected static void serve(Consumer<JsonObject> edit) throws Exception {
        // The path is relative to the working directory of the test run. Only the "bsu" object is
        // handed to the edit; the rest of the file is written back unchanged.
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("../stubs/server/data.json"))).getAsJsonObject();
        // The edit changes the object in place, and because data still holds it, the change is
        // part of data.toString() below.
        edit.accept(data.getAsJsonObject("bsu"));
        // A new temporary file on each call, so edited data never overwrites the shipped file.
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, data.toString());
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(port, file);
        port = server.port();
        // Set again after every start, so anything that reads the "server.url" property sees the
        // current base.
        System.setProperty("server.url", base());
    }

    protected static String base() {
        return "http://127.0.0.1:" + port + "/c/";
    }

    @Before
    public void setUpBsu() throws Exception {
        // Only the first test of a run starts the server; later tests get whatever data the last
        // serve call installed.
        if (server == null) {
            serve(data -> { });
        }
        // Trampoline makes work scheduled on the IO scheduler run on the thread that schedules it
        // instead of on a pool thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Clearing the private static singleton keeps a user logged in by an earlier test out of
        // this one.
        Field user = User.class.getDeclaredField("instance");
        user.setAccessible(true);
        user.set(null, null);
    }

    @After
    public void tearDownBsu() {
        // Removes the IO handler set above and any computation handler a test installed, such as a
        // TestScheduler.
        RxJavaPlugins.reset();
    }

    /** Runs the main looper until the condition holds, letting network threads answer. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time, after which the test fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks posted to the main looper, including replies handed over from network
            // threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /** The page's WebView inside the container. */
    protected static WebView webView(View container) {
        // Assumes the container is a ViewGroup whose first child is the page's WebView; any other
        // layout throws ClassCastException.
        return (WebView) ((ViewGroup) container).getChildAt(0);
    }

    /** The system WebView under the page's WebView, whose shadow records loads and scripts. */
    protected static android.webkit.WebView systemView(View container) {
        return (android.webkit.WebView) webView(container).getView();
    }

    /** A link of the page protocol: qkdata={"type":type,"data":data}. */
    protected static String qk(int type, String data) {
        // The data is inserted as raw text, so it must itself be valid JSON. For example, qk(4,
        // "{\"state\":0}") yields base() + "bsu-index?qkdata=" followed by the URL-encoded
        // {"type":4,"data":{"state":0}}.
        return base() + "bsu-index?qkdata=" + URLEncoder.encode("{\"type\":" + type + ",\"data\":" + data + "}", StandardCharsets.UTF_8);
    }

    /** The home page, as the splash opens it. */
    protected static MainActivity main() {
        // setup() takes the activity through create, start and resume before the test uses it.
        return Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication(),
                ApiConfig.INSTANCE.getH5Url())).setup().get();
    }

    /** A user logged in on the server, stored as the login screen stores it. */
    protected static LoginResponse loggedIn(String phone) throws Exception {
        HttpService http = NetManager.getInstance().getHttpService();
        // The code must be requested first, because the server's smsCode for this phone is read
        // only after this request.
        http.getCode(NetManager.obj2Body(new GetCodeRequest(phone))).execute();
        LoginRequest request = new LoginRequest();
        request.setTelephone(phone);
        request.setSmsCode(server.smsCode(phone));
        // The response body is turned to text and parsed again with Gson into the generic
        // BaseResponse wrapper.
        String body = http.login(NetManager.obj2Body(request)).execute().body().toString();
        BaseResponse<LoginResponse> response = new Gson().fromJson(body, new TypeToken<BaseResponse<LoginResponse>>() { }.getType());
        // The next three steps store the user info, the token and the push alias, so code that
        // checks login state sees this user.
        User.getInstance().setUserInfo(response.getValue());
        SharedPref.Companion.newInstance().setToken(response.getValue().getToken());
        PushManager.getInstance().bindAlias(RuntimeEnvironment.getApplication(), String.valueOf(response.getValue().getId()));
        return response.getValue();
    }

    protected static String lastScript(View container) {
        // String.valueOf turns a missing script into the text "null", which some tests compare
        // against.
        return String.valueOf(shadowOf(systemView(container)).getLastEvaluatedJavascript());
    }

    /** The page follows a link: the WebView asks its client, as a tap on a link does. */
    protected static boolean follow(View container, String url) {
        android.webkit.WebView view = systemView(container);
        // Returns the client's answer: true when the app handled the link itself, false when the
        // WebView would load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }
}
