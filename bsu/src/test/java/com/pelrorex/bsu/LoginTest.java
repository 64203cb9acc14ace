/*
 * Drives the login flows end to end against the stub server: phone login with its code countdown,
 * the terms dialog, QQ login that first binds a phone, logout from the page, and refreshing user
 * info from a secondary page. Each test starts from the home page or a screen it builds, and finds
 * the next screen through the activity Robolectric recorded as started. It then checks what the
 * app stored: the User singleton, the token in SharedPref, the push alias and the script last run
 * in the page. Countdowns run on a TestScheduler installed as the computation scheduler, so the
 * test moves time by hand.
 */
package com.pelrorex.bsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrorex.bsu.bean.LoginResponse;
import com.pelrorex.bsu.bean.User;
import com.pelrorex.bsu.bean.WebOpen;
import com.pelrorex.bsu.ui.activity.BindPhoneActivity;
import com.pelrorex.bsu.ui.activity.LoginActivity;
import com.pelrorex.bsu.ui.activity.MainActivity;
import com.pelrorex.bsu.ui.activity.WebActivity;
import com.pelrorex.bsu.utils.SharedUtil;
import com.syrira.shenhai.mvpbase.utils.SharedPref;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BsuTest {

    /**
     * Reads the alias the push binding saved in the app's shared preferences; it is null when none
     * is saved, as after logout.
     */
    private static String alias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("getui_standin", Context.MODE_PRIVATE).getString("alias", null);
    }

    /**
     * getNextStartedActivity consumes the recorded intent, and building the screen from that same
     * intent keeps its extras.
     */
    private static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(android.app.Activity screen, String phone, String code) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
    }

    /**
     * Toasts that follow a server reply appear only after the main looper runs, so the check waits
     * instead of reading once.
     */
    private static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneLogin() throws Exception {
        TestScheduler clock = new TestScheduler();
        // With this clock the code countdown advances only through triggerActions and
        // advanceTimeBy below.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MainActivity main = main();
        View page = main.findViewById(R.id.fl_webview);
        // A type 4 link with state 0 makes the home page start the login screen.
        follow(page, qk(4, "{\"state\":0}"));
        LoginActivity login = open(main, LoginActivity.class);
        TextView getCode = login.findViewById(R.id.tv_code);

        // "12345" fails the format check before any request is sent, so the toast can be read at
        // once.
        type(login, "12345", "");
        getCode.performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        String phone = "13800138001";
        type(login, phone, "");
        getCode.performClick();
        toast("验证码发送成功");
        // Runs what is due at virtual time zero: the first tick shows the full 60 seconds and
        // disables the button.
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60S", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // Sixty virtual seconds later the countdown has ended, and the label and the button are
        // restored.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // A code the server did not issue; the server's rejection comes back as a toast.
        type(login, phone, "000000");
        login.findViewById(R.id.iv_login).performClick();
        toast("验证码错误");
        type(login, phone, server.smsCode(phone));
        login.findViewById(R.id.iv_login).performClick();
        // A successful login finishes the login screen, and by then the user, token and alias are
        // stored.
        waitFor(login::isFinishing);
        LoginResponse user = User.getInstance().getUserInfo();
        assertEquals(user.getToken(), SharedPref.Companion.newInstance().getToken());
        assertEquals(String.valueOf(user.getId()), alias());
        // The home page learns of the login through a setLoginInfo('...') script whose argument
        // includes the phone.
        waitFor(() -> lastScript(page).startsWith("setLoginInfo('") && lastScript(page).contains(phone));
    }

    @Test
    public void termsDialogShowsTheTerms() throws Exception {
        MainActivity main = main();
        follow(main.findViewById(R.id.fl_webview), qk(4, "{\"state\":1}"));
        LoginActivity login = open(main, LoginActivity.class);
        login.findViewById(R.id.tv_clause).performClick();
        // The dialog's WebView appears only after the click, so the wait checks for both the
        // dialog and that view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.webView) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        com.tencent.smtt.sdk.WebView terms = dialog.findViewById(R.id.webView);
        // The terms are loaded as HTML data rather than by URL, so the check reads the last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf((android.webkit.WebView) terms.getView()).getLastLoadDataWithBaseURL().data.contains("服务条款"));
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void socialLoginBindsPhoneOnceThenLogsIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main();
        follow(main.findViewById(R.id.fl_webview), qk(4, "{\"state\":1}"));
        LoginActivity login = open(main, LoginActivity.class);
        login.findViewById(R.id.iv_qq_login).performClick();
        // peek, unlike get, leaves the intent in place so that open() can still take it and check
        // it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A QQ account with no bound phone is sent to the bind screen first.
        BindPhoneActivity bind = open(login, BindPhoneActivity.class);
        String phone = "13800138002";
        type(bind, phone, "");
        bind.findViewById(R.id.tv_code).performClick();
        toast("验证码发送成功");
        type(bind, phone, server.smsCode(phone));
        bind.findViewById(R.id.iv_login).performClick();
        toast("登录成功");
        LoginResponse user = User.getInstance().getUserInfo();
        assertEquals(user.getToken(), SharedPref.Companion.newInstance().getToken());
        // Binding ends in a login and a start of the home page.
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        // Clearing the token logs the user out locally. The second QQ login, on a fresh login
        // screen, then finishes that screen directly and restores the same user id and a non-empty
        // token.
        SharedPref.Companion.newInstance().setToken("");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.iv_qq_login).performClick();
        waitFor(again::isFinishing);
        assertEquals(user.getId(), User.getInstance().getUserInfo().getId());
        assertFalse(SharedPref.Companion.newInstance().getToken().isEmpty());
    }

    @Test
    public void logoutFromThePage() throws Exception {
        LoginResponse user = loggedIn("13800138003");
        MainActivity main = main();
        View page = main.findViewById(R.id.fl_webview);
        // A cookie is set for the server's base so that its removal by logout can be seen.
        com.tencent.smtt.sdk.CookieManager.getInstance().setCookie(base(), "session=1");
        // State 2 logs out: the alias, token, user id and cookie are all cleared, and state 0
        // afterwards asks for the login screen again.
        follow(page, qk(4, "{\"state\":2}"));
        assertNull(alias());
        assertEquals("", SharedPref.Companion.newInstance().getToken());
        assertEquals(0, User.getInstance().getUserInfo().getId());
        assertNull(com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(base()));
        follow(page, qk(4, "{\"state\":0}"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshUserFromAPage() throws Exception {
        String phone = "13800138004";
        loggedIn(phone);
        // Overwriting the stored user info with "{}" means the phone can only come back through
        // the refresh from the server.
        new SharedUtil(RuntimeEnvironment.getApplication()).saveStringValue(User.USERINFO, "{}");
        MainActivity main = main();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, WebActivity.getIntent(main,
                WebOpen.getOpen(base() + "bsu-article?id=101"))).setup().get();
        // A type 13 link from the secondary page refreshes the user, and then both the home page
        // and the secondary page run returnaFront().
        follow(web.findViewById(R.id.fl_webview), qk(13, "{}"));
        waitFor(() -> "returnaFront()".equals(lastScript(main.findViewById(R.id.fl_webview)))
                && "returnaFront()".equals(lastScript(web.findViewById(R.id.fl_webview))));
        assertTrue(User.getInstance().getUserInfoStr().contains(phone));
    }
}
