/*
 * Drives the account screens through Robolectric against a local HTTP server. It covers SMS,
 * password and email login, the QQLoginActivity, WXLoginActivity and WeiBoLoginActivity screens,
 * phone binding and change, password setting and the user profile. The server starts once per
 * class in serve, and its port is written to server.url before each test. Codes sent to a phone
 * are read back from the server with smsCode, so tests type the code that was sent. Each screen is
 * opened from the intent the previous one started, and results go back to the opener through
 * receiveResult.
 */
package com.zenrirel.android;

import static com.zenrirel.android.Screens.open;
import static com.zenrirel.android.Screens.started;
import static com.zenrirel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;
import android.widget.TextView;

import com.raldenex.account.account.BindPhoneActivity;
import com.raldenex.account.account.ChangePhoneActivity;
import com.raldenex.account.account.EmailLoginActivity;
import com.raldenex.account.account.EmailResetpwdActivity;
import com.raldenex.account.account.EmailSignupActivity;
import com.raldenex.account.account.PwdLoginActivity;
import com.raldenex.account.account.SetPwdActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.account.account.VerifyPhoneActivity;
import com.raldenex.account.account.qq.QQLoginActivity;
import com.raldenex.account.account.weibo.WeiBoLoginActivity;
import com.raldenex.account.account.weixin.WXLoginActivity;
import com.raldenex.user.PersonalStringActivity;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.raldenex.user.UserProfileActivity;
import com.zenrirel.android.ui.MainActivity;
import com.zenrirel.android.ui.launch.OnceActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** Sign-in and the account screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.raldenex.account.account.network.request")
public class AccountTest {
    /**
     * Static, so one server serves every test in the class; serve starts it only while it is still
     * null.
     */
    private static StubServer server;
    /**
     * Counts phone numbers handed out in this run, so two calls never build the same number from
     * the same time part.
     */
    private static final AtomicInteger phones = new AtomicInteger();

    /**
     * One server for the class, set as server.url before the app reads it. The app keeps that
     * setting in statics (XConfig), so this class runs in a sandbox of its own (the Config below).
     */
    @Before
    public void serve() {
        if (server == null) {
            server = StubServer.start(0, Path.of("../stubs/server/data.json"));
        }
        // Set before every test, since the app must find the property before it reads it.
        // server.port() gives the port actually in use.
        System.setProperty("server.url", "http://127.0.0.1:" + server.port() + "/x/");
    }

    private static String newPhone() {
        // Builds "139" followed by 8 digits: the counter plus (nanoTime % 1000) * 1000. For
        // example, counter 1 and a time part of 456 give 456001, which yields 13900456001.
        return String.format("139%08d", phones.incrementAndGet() + (int) (System.nanoTime() % 1000) * 1000);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles the main looper after the click, so work posted by the click runs before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String code(String phone) throws InterruptedException {
        // The code exists only after the send-code request reaches the server, so this polls until
        // smsCode returns one.
        waitFor(() -> server.smsCode(phone) != null);
        return server.smsCode(phone);
    }

    /** Signs in by SMS on the login screen, as a caller that waits for the result. */
    private static UserLoginActivity smsLogin(String phone) throws InterruptedException {
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        type(login, R.id.enter_phone, phone);
        click(login, R.id.send_code_button);
        type(login, R.id.enter_verification_code, code(phone));
        click(login, R.id.login_btn);
        // The login screen finishes only on success, so this waits for that before returning.
        waitFor(login::isFinishing);
        return login;
    }

    @Test
    public void smsLoginSavesUserAndReturnsSuccess() throws Exception {
        String phone = newPhone();
        UserLoginActivity login = smsLogin(phone);
        // A successful SMS login sets result code 1 on the login screen.
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(UserManager.isLogined());
        assertEquals(phone, UserManager.getUser().getPhone());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongSmsCodeOrUncheckedAgreementKeepsUserOut() throws Exception {
        String phone = newPhone();
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        type(login, R.id.enter_phone, phone);
        click(login, R.id.send_code_button);
        String code = code(phone);
        // Types any code other than the one that was sent, so the server rejects it.
        type(login, R.id.enter_verification_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.login_btn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Unchecking the agreement must block login even with the right code. The refusal toast
        // comes without a server round trip, so it is asserted at once.
        click(login, R.id.uncheck);
        type(login, R.id.enter_verification_code, code);
        click(login, R.id.login_btn);
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.isLogined());
    }

    @Test
    public void passwordLoginFromSmsScreen() throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        click(login, R.id.tvPwdLogin);
        Intent intent = started(login);
        // FLAG_ACTIVITY_FORWARD_RESULT passes the password screen's result on to whoever started
        // the SMS screen.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        PwdLoginActivity pwd = open(PwdLoginActivity.class, intent);
        type(pwd, R.id.edt_phone, "13800000001");
        type(pwd, R.id.edt_pwd, "wrong-password");
        click(pwd, R.id.login_btn);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(pwd, R.id.edt_pwd, "password123");
        click(pwd, R.id.login_btn);
        waitFor(pwd::isFinishing);
        assertEquals(1, shadowOf(pwd).getResultCode());
        assertEquals("体育迷", UserManager.getUser().getNick_name());
    }

    @Test
    public void wechatLoginWithoutPhoneGoesOnToBindPhone() throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        click(login, R.id.btn_wx);
        open(WXLoginActivity.class, started(login));
        // A WX login whose user has no phone is followed by BindPhoneActivity, started from the
        // login screen.
        Intent bindIntent = started(login);
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        User user = UserManager.getUser();
        assertTrue(user.getNick_name().startsWith("微信用户"));
        assertEquals("", user.getPhone());

        BindPhoneActivity bind = open(BindPhoneActivity.class, bindIntent);
        String phone = newPhone();
        type(bind, R.id.login_phone, phone);
        click(bind, R.id.send_code_button);
        type(bind, R.id.login_code, code(phone));
        click(bind, R.id.bind_mobile_phone);
        waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Binding returns the new phone in the "phone" extra and also stores it on the saved user.
        assertEquals(phone, shadowOf(bind).getResultIntent().getStringExtra("phone"));
        assertEquals(phone, UserManager.getUser().getPhone());

        // The same WeChat identity signs in to the same account, now with its phone.
        long id = user.getUser_id();
        // saveUser(null) signs out. The same WX login must then map to the same user id, now with
        // the bound phone.
        UserManager.saveUser(null);
        UserLoginActivity again = open(UserLoginActivity.class, new Intent());
        click(again, R.id.btn_wx);
        open(WXLoginActivity.class, started(again));
        waitFor(again::isFinishing);
        assertEquals(id, UserManager.getUser().getUser_id());
        assertEquals(phone, UserManager.getUser().getPhone());
    }

    @Test
    public void qqLoginFromPasswordScreenKeepsOneIdentity() throws Exception {
        PwdLoginActivity pwd = open(PwdLoginActivity.class, new Intent());
        click(pwd, R.id.btn_qq);
        Intent qq = started(pwd);
        assertEquals(QQLoginActivity.class.getName(), qq.getComponent().getClassName());
        open(QQLoginActivity.class, qq);
        // The QQ screen saves the user asynchronously, so the test waits for a saved user instead
        // of for finishing.
        waitFor(() -> UserManager.getUser() != null);
        User first = UserManager.getUser();
        assertTrue(first.getNick_name().startsWith("QQ用户"));

        UserManager.saveUser(null);
        PwdLoginActivity again = open(PwdLoginActivity.class, new Intent());
        click(again, R.id.btn_qq);
        open(QQLoginActivity.class, started(again));
        waitFor(() -> UserManager.getUser() != null);
        assertEquals(first.getUser_id(), UserManager.getUser().getUser_id());
    }

    @Test
    public void weiboLoginReadsProfileFromWeiboApi() throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        click(login, R.id.btn_weibo);
        Intent weibo = started(login);
        assertEquals(WeiBoLoginActivity.class.getName(), weibo.getComponent().getClassName());
        open(WeiBoLoginActivity.class, weibo);
        waitFor(() -> UserManager.getUser() != null);
        assertTrue(UserManager.getUser().getNick_name().startsWith("微博用户"));
    }

    @Test
    public void emailSignupThenLoginOpensMainAndResetSendsPassword() throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        click(login, R.id.register_btn);
        EmailSignupActivity signup = open(EmailSignupActivity.class, started(login));
        // nanoTime gives each run a fresh address, so signup does not collide with earlier
        // accounts.
        String email = "u" + System.nanoTime() + "@example.com";
        type(signup, R.id.login_txt_name, email);
        type(signup, R.id.login_txt_pwd, "secret-1");
        type(signup, R.id.login_txt_pwd2, "secret-2");
        click(signup, R.id.login_btn_register);
        // The password mismatch is caught before any request is sent, so the toast is checked at
        // once.
        assertEquals("两次输入密码不同！", ShadowToast.getTextOfLatestToast());
        type(signup, R.id.login_txt_pwd2, "secret-1");
        click(signup, R.id.login_btn_register);
        EmailLoginActivity emailLogin = open(EmailLoginActivity.class, started(signup));
        // Signup leads on to EmailLoginActivity without signing the user in.
        assertFalse(UserManager.isLogined());

        type(emailLogin, R.id.login_txt_name, email);
        type(emailLogin, R.id.login_txt_pwd, "secret-1");
        click(emailLogin, R.id.login_btn_login);
        Intent main = started(emailLogin);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(UserManager.isLogined());

        click(emailLogin, R.id.login_txt_resetpwd);
        EmailResetpwdActivity reset = open(EmailResetpwdActivity.class, started(emailLogin));
        type(reset, R.id.login_txt_name, "nobody@example.com");
        click(reset, R.id.login_btn_reset);
        waitFor(() -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.login_txt_name, email);
        click(reset, R.id.login_btn_reset);
        // Reset is refused for an unknown address, and for a known one the toast names that
        // address.
        waitFor(() -> ("新密码已发送至 " + email).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordAfterVerifyingPhone() throws Exception {
        String phone = newPhone();
        smsLogin(phone);
        VerifyPhoneActivity verify = open(VerifyPhoneActivity.class, new Intent());
        // The phone is masked as its first three digits, four stars and its last four. For
        // example, 13900456001 shows as 139****6001.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) verify.findViewById(R.id.login_phone)).getText().toString());
        click(verify, R.id.send_code_button);
        type(verify, R.id.login_code, code(phone));
        click(verify, R.id.send_verify);
        Intent setIntent = started(verify);
        // A verified code produces a non-zero code_key, which SetPwdActivity carries into the
        // password change.
        assertNotEquals(0, setIntent.getLongExtra("code_key", 0));

        SetPwdActivity set = open(SetPwdActivity.class, setIntent);
        type(set, R.id.login_pwd, "short");
        type(set, R.id.login_pwd_again, "short");
        click(set, R.id.send);
        // Length and match are checked locally, so their toasts are asserted at once.
        assertEquals("密码长度不能小于8位", ShadowToast.getTextOfLatestToast());
        type(set, R.id.login_pwd, "newpassword1");
        type(set, R.id.login_pwd_again, "newpassword2");
        click(set, R.id.send);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.login_pwd_again, "newpassword1");
        click(set, R.id.send);
        waitFor(set::isFinishing);

        UserManager.saveUser(null);
        PwdLoginActivity pwd = open(PwdLoginActivity.class, new Intent());
        type(pwd, R.id.edt_phone, phone);
        type(pwd, R.id.edt_pwd, "newpassword1");
        click(pwd, R.id.login_btn);
        waitFor(pwd::isFinishing);
        assertTrue(UserManager.isLogined());

        // The code key is used up: a second change with it is refused.
        SetPwdActivity replay = open(SetPwdActivity.class, setIntent);
        type(replay, R.id.login_pwd, "otherpassword");
        type(replay, R.id.login_pwd_again, "otherpassword");
        click(replay, R.id.send);
        waitFor(() -> "验证已失效，请重新验证手机号".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileLoadsAndChangesNicknameAvatarAndPhone() throws Exception {
        String phone = newPhone();
        smsLogin(phone);
        UserProfileActivity profile = open(UserProfileActivity.class, new Intent());
        // A new account's nickname is "用户" followed by the last four digits of the phone.
        waitFor(() -> ("用户" + phone.substring(7)).contentEquals(((TextView) profile.findViewById(R.id.user_item_nickname).findViewById(R.id.tv_content)).getText()));

        click(profile, R.id.user_item_nickname);
        Intent edit = started(profile);
        PersonalStringActivity nick = open(PersonalStringActivity.class, edit);
        type(nick, R.id.edt_content, "新昵称");
        click(nick, R.id.title_right);
        waitFor(nick::isFinishing);
        // The nickname screen's result is handed back to the profile, which then shows the new
        // name.
        shadowOf(profile).receiveResult(edit, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("新昵称", ((TextView) profile.findViewById(R.id.user_item_nickname).findViewById(R.id.tv_content)).getText().toString());

        click(profile, R.id.iv_avatar);
        Intent choose = started(profile);
        // A picked path that is no file path is not uploaded, and the next pick still is.
        shadowOf(profile).receiveResult(choose, Activity.RESULT_OK, new Intent().putStringArrayListExtra("choose_images", new ArrayList<>(List.of("content://media/external/images/media/7"))));
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        assertEquals(Intent.ACTION_GET_CONTENT, Screens.choose(profile, choose, Uri.fromFile(png)).getAction());
        // The avatar counts as uploaded once the saved user's avatar URL contains /x/upload/.
        waitFor(() -> UserManager.getUser().getAvatar() != null && UserManager.getUser().getAvatar().contains("/x/upload/"));

        click(profile, R.id.user_item_phone);
        Intent change = started(profile);
        assertEquals(ChangePhoneActivity.class.getName(), change.getComponent().getClassName());
        ChangePhoneActivity cp = open(ChangePhoneActivity.class, change);
        String newPhone = newPhone();
        type(cp, R.id.login_old_phone, "13000000000");
        type(cp, R.id.login_new_phone, newPhone);
        click(cp, R.id.send_code_button);
        // The server checks the old phone when the code is requested, so a wrong one stops the
        // change there.
        waitFor(() -> "旧手机号不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(cp, R.id.login_old_phone, phone);
        click(cp, R.id.send_code_button);
        // The code goes to the new phone, so it is read back under newPhone.
        type(cp, R.id.login_code, code(newPhone));
        click(cp, R.id.bind_mobile_phone);
        waitFor(cp::isFinishing);
        shadowOf(profile).receiveResult(change, shadowOf(cp).getResultCode(), shadowOf(cp).getResultIntent());
        assertEquals(newPhone, UserManager.getUser().getPhone());

        // The server keeps all three: a fresh profile screen shows them.
        UserManager.getUser().setNick_name("");
        UserProfileActivity reload = open(UserProfileActivity.class, new Intent());
        waitFor(() -> "新昵称".contentEquals(((TextView) reload.findViewById(R.id.user_item_nickname).findViewById(R.id.tv_content)).getText()));
        assertEquals(newPhone.substring(0, 3) + "****" + newPhone.substring(7),
                ((TextView) reload.findViewById(R.id.user_item_phone).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void introVideoShowsLoginAndOpensMainAfterSignIn() throws Exception {
        Uri video = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/2131886080");
        // Registers this URI with the shadow media player at 1000 ms duration and no preparation
        // delay, so prepare() succeeds for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        OnceActivity once = open(OnceActivity.class, new Intent());
        // The login button stays hidden until the intro video is prepared.
        assertEquals(View.GONE, once.findViewById(R.id.iv_button).getVisibility());
        // The host plays no video: the player is made ready here, as the video view would.
        ShadowVideoView view = shadowOf((VideoView) once.findViewById(R.id.video_view));
        assertEquals(video.toString(), view.getVideoURIString());
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(RuntimeEnvironment.getApplication(), video);
        player.prepare();
        // The app's prepared listener gets this player and must set it to loop.
        view.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        waitFor(() -> once.findViewById(R.id.iv_button).getVisibility() == View.VISIBLE);
        click(once, R.id.iv_button);
        Intent loginIntent = started(once);
        assertEquals(UserLoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        // A cancelled login starts nothing.
        shadowOf(once).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(once).getNextStartedActivity());
        UserLoginActivity login = smsLogin(newPhone());
        // A successful login result makes the intro screen start MainActivity.
        shadowOf(once).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent main = shadowOf(once).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
