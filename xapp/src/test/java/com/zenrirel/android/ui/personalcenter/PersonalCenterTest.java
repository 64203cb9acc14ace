/*
 * Drives the personal-center tab of MainActivity through Robolectric against the server reachable
 * through the inherited server and base fields, then checks both the views and what that server
 * recorded. Each test first calls openMe, which stores the activity controller in main and the
 * tab's root view in me. The text helper and back read those two fields, so they only work after
 * openMe. Screens opened from the tab are found through the intent the current activity started
 * and are then opened with open. The phones counter gives each sign-in test its own phone number.
 */
package com.zenrirel.android.ui.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.milelio.xapp.live.ui.livenotice.LiveNoticeDetailActivity;
import com.milelio.xapp.post.PostDetailActivity;
import com.milelio.xapp.post.video.VideoDetailActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.account.account.VerifyPhoneActivity;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.zenrirel.android.R;
import com.zenrirel.android.Screens;
import com.zenrirel.android.ui.MainActivity;
import com.zenrirel.android.ui.personalcenter.activity.CollectionActivity;
import com.zenrirel.android.ui.personalcenter.activity.FeedbackActivity;
import com.zenrirel.android.ui.personalcenter.activity.MessageActivity;
import com.zenrirel.android.ui.personalcenter.activity.MessageDetailActivity;
import com.zenrirel.android.ui.personalcenter.activity.SubscriptionActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 我的 tab and the screens it opens, against the in-process stand-in server. The app keeps
 * server.url in statics (XConfig), so this class runs in a sandbox of its own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", instrumentedPackages = "com.zenrirel.android.ui.personalcenter.bean")
public class PersonalCenterTest extends Screens {
    /**
     * Static, so each incrementAndGet in the class yields a new suffix: the first call gives 1,
     * formatted as 0001, which makes the 11-digit number 13933330001.
     */
    private static final AtomicInteger phones = new AtomicInteger();

    /**
     * Null until openMe runs, and kept so back() can pause and resume the same activity.
     */
    private ActivityController<MainActivity> main;
    /** The 我的 page. */
    private View me;

    /** The list row (the RecyclerView's child) that shows text. */
    private static View row(Activity a, String text) {
        // Takes the first view showing the text and climbs parents until the next one up is the
        // RecyclerView, so click hits the whole item rather than an inner TextView; the text must
        // sit inside a list row.
        View v = withText(a.getWindow().getDecorView(), text).get(0);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static int rows(Activity a) {
        // Counts adapter items rather than laid-out children, so rows that are off screen still
        // count.
        return ((SuperRecyclerView) a.findViewById(R.id.superRy)).getRecyclerView().getAdapter().getItemCount();
    }

    private String text(int id) {
        // Reads from me, so openMe must have run first; the value is whatever the tab shows at
        // that moment.
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    /** Starts the main screen and selects its last tab, 我的. */
    private MainActivity openMe() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.main_tabs)).setSelectedItemId(R.id.tab_me);
        // Runs the main-looper tasks queued by the tab switch, so the fragment tagged "tab4"
        // exists and has a view before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        me = main.get().getSupportFragmentManager().findFragmentByTag("tab4").getView();
        return main.get();
    }

    /** Comes back to the main screen from one it opened. */
    private void back() {
        // A pause and resume stand in for returning from a child screen; the test at the sign-in
        // step relies on this making the tab reread the signed-in user.
        main.pause().resume();
    }

    private static String auth(User u) {
        // Returns a JSON member list without braces, and callers wrap it in {}; user 7 with token
        // abc gives "user_id":7,"user_token":"abc".
        return "\"user_id\":" + u.getUser_id() + ",\"user_token\":\"" + u.getToken() + "\"";
    }

    @Test
    public void meTabShowsTheUserCountersAndSettings() throws Exception {
        // Signed out, collection is routed to the login screen, while feedback opens directly.
        MainActivity a = openMe();
        assertEquals("立即登录", text(R.id.button_login));
        click(me.findViewById(R.id.collection));
        assertEquals(UserLoginActivity.class.getName(), started(a).getComponent().getClassName());
        click(me.findViewById(R.id.feedback));
        assertEquals(FeedbackActivity.class.getName(), started(a).getComponent().getClassName());

        // The sign-in happens while the tab is already shown, so its label only changes after
        // back().
        User user = signIn(server, base);
        back();
        assertEquals(user.getNick_name(), text(R.id.button_login));
        // Counters arrive asynchronously, and the unread badge shows a plus sign followed by the
        // count, e.g. 2 becomes "+2".
        waitFor(() -> "2".equals(text(R.id.message_number)));
        assertEquals("+2", text(R.id.message_number_unread));
        assertEquals(View.VISIBLE, me.findViewById(R.id.message_number_unread).getVisibility());
        assertEquals("0", text(R.id.subscription_number));
        click(me.findViewById(R.id.account));
        assertEquals(VerifyPhoneActivity.class.getName(), started(a).getComponent().getClassName());

        Context app = RuntimeEnvironment.getApplication();
        // Two taps check both directions of the push SDK's stopped state.
        click(me.findViewById(R.id.switch_push));
        assertTrue(JPushInterface.isPushStopped(app));
        click(me.findViewById(R.id.switch_push));
        assertFalse(JPushInterface.isPushStopped(app));

        // A 4096-byte file gives clearing something to remove; afterwards the cache directory must
        // be empty and the label must read 0M.
        Files.write(new File(app.getCacheDir(), "page.bin").toPath(), new byte[4096]);
        click(me.findViewById(R.id.clearcache));
        assertEquals("0M", text(R.id.cache_number));
        assertEquals(0, app.getCacheDir().list().length);

        click(me.findViewById(R.id.quitorsigin_button));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认是否退出登录?", shadowOf(confirm).getMessage().toString());
        // Confirming the dialog signs out, and the tab falls back to the login label and a message
        // count of 0.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(UserManager.isLogined());
        assertEquals("立即登录", text(R.id.button_login));
        assertEquals("0", text(R.id.message_number));
    }

    @Test
    public void messagesListReadAndOpenTheirScreens() throws Exception {
        User user = signIn(server, base);
        // Subscribing to activity 3 before the tab opens adds a third message, so the unread badge
        // starts at +3 instead of +2.
        post(base, "live/activity/subscribe", "{" + auth(user) + ",\"activity_id\":3}");
        MainActivity a = openMe();
        waitFor(() -> "+3".equals(text(R.id.message_number_unread)));
        click(me.findViewById(R.id.message));
        MessageActivity list = open(MessageActivity.class, started(a));
        waitFor(() -> rows(list) == 3);

        // Opening a message marks it read: its title turns gray20 and the badge drops from +3 to
        // +2.
        click(row(list, "版本更新"));
        MessageDetailActivity detail = open(MessageDetailActivity.class, started(list));
        waitFor(() -> shows(detail, "新版本已发布，修复了若干问题。"));
        TextView title = row(list, "版本更新").findViewById(R.id.message_content);
        assertEquals(ContextCompat.getColor(list, R.color.gray20), title.getCurrentTextColor());
        waitFor(() -> "+2".equals(text(R.id.message_number_unread)));

        // A subscription message opens the live notice rather than the message detail screen, and
        // reading it drops the badge to +1.
        click(row(list, "预约成功：春季邀请赛 预告"));
        assertEquals(LiveNoticeDetailActivity.class.getName(), started(list).getComponent().getClassName());
        waitFor(() -> "+1".equals(text(R.id.message_number_unread)));
    }

    @Test
    public void collectionsFromTheDetailScreensAreListedOpenedAndDeleted() throws Exception {
        signIn(server, base);
        MainActivity a = openMe();
        // The id and type pair given here is what the collection list must hand back when the row
        // is opened.
        Activity article = open(PostDetailActivity.class, new Intent().putExtra("UGC_OBJCECT_ID_KEY", 1001L).putExtra("UGC_OBJCECT_TYPE_KEY", 1));
        // Each collect raises the tab's collection counter by one, first to 1 and then to 2.
        click(article.findViewById(R.id.collect_mark));
        waitFor(() -> "1".equals(text(R.id.collection_number)));
        Activity video = open(VideoDetailActivity.class, new Intent().putExtra("UGC_OBJCECT_ID_KEY", 1050L).putExtra("UGC_OBJCECT_TYPE_KEY", 60));
        waitFor(() -> shows(video, "青少年视频集锦"));
        click(video.findViewById(R.id.linear_collect));
        waitFor(() -> "2".equals(text(R.id.collection_number)));

        click(me.findViewById(R.id.collection));
        CollectionActivity list = open(CollectionActivity.class, started(a));
        waitFor(() -> rows(list) == 2);
        click(row(list, "青少年视频集锦"));
        Intent open = started(list);
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1050L, open.getLongExtra("UGC_OBJCECT_ID_KEY", 0));
        assertEquals(60, open.getIntExtra("UGC_OBJCECT_TYPE_KEY", 0));

        // title_right switches the list to edit mode, which shows a radio button on each row; a
        // tap then selects the row instead of opening it, and the delete label shows the selected
        // count.
        click(list.findViewById(R.id.title_right));
        assertEquals(View.VISIBLE, row(list, "青少年资讯第1篇").findViewById(R.id.collection_radiobutton).getVisibility());
        click(row(list, "青少年资讯第1篇"));
        assertEquals("删除(1)", ((TextView) list.findViewById(R.id.delete_textview)).getText().toString());
        click(list.findViewById(R.id.delete_linearlayout));
        // Both the list and the tab counter must drop to 1, and only the video entry remains.
        waitFor(() -> rows(list) == 1 && "1".equals(text(R.id.collection_number)));
        assertTrue(shows(list, "青少年视频集锦"));
    }

    @Test
    public void subscriptionsFromTheLiveTabOpenAndUnsubscribe() throws Exception {
        User user = signIn(server, base);
        MainActivity a = openMe();
        BottomNavigationView tabs = a.findViewById(R.id.main_tabs);
        // The subscription is made from the live tab's first 预约 button, then the test returns to
        // the personal-center tab, where the count must reach 1.
        tabs.setSelectedItemId(R.id.tab_live);
        waitFor(() -> shows(a, "预约"));
        click(withText(a.getWindow().getDecorView(), "预约").get(0));
        tabs.setSelectedItemId(R.id.tab_me);
        waitFor(() -> "1".equals(text(R.id.subscription_number)));

        click(me.findViewById(R.id.subscription));
        SubscriptionActivity list = open(SubscriptionActivity.class, started(a));
        waitFor(() -> shows(list, "春季邀请赛 预告"));
        click(row(list, "春季邀请赛 预告"));
        LiveNoticeDetailActivity notice = open(LiveNoticeDetailActivity.class, started(list));
        waitFor(() -> shows(notice, "春季邀请赛 预告"));
        // the tapped notice still opens after another one was opened from the live tab
        tabs.setSelectedItemId(R.id.tab_live);
        // iv_more lists further notices; the click goes to the parent of the title text, which is
        // the clickable item.
        click(a.findViewById(R.id.iv_more));
        waitFor(() -> shows(a, "校园篮球 预告"));
        click((View) withText(a.getWindow().getDecorView(), "校园篮球 预告").get(0).getParent());
        open(LiveNoticeDetailActivity.class, started(a));
        tabs.setSelectedItemId(R.id.tab_me);
        // The list activity is still held, and tapping its row again must open the notice it
        // shows, not the one last opened from the live tab.
        click(row(list, "春季邀请赛 预告"));
        LiveNoticeDetailActivity again = open(LiveNoticeDetailActivity.class, started(list));
        waitFor(() -> shows(again, "春季邀请赛 预告"));

        // Cancelling from the list empties it and zeroes the tab counter; the request to
        // live/subscribe/list confirms the server count is 0 as well.
        click(withText(list.getWindow().getDecorView(), "取消预约").get(0));
        waitFor(() -> rows(list) == 0 && "0".equals(text(R.id.subscription_number)));
        assertEquals(0, post(base, "live/subscribe/list", "{" + auth(user) + "}").getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void feedbackSendsTextAndUploadedPictures() throws Exception {
        User user = signIn(server, base);
        MainActivity a = openMe();
        click(me.findViewById(R.id.feedback));
        FeedbackActivity f = open(FeedbackActivity.class, started(a));
        // The size taken before submitting locates the new entry at index before.
        int before = server.xappFeedbacks().size();
        // Sending with empty content only shows a toast and records nothing.
        click(f.findViewById(R.id.title_right));
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        // The empty grid offers a video, which then fills it alone until removed.
        RecyclerView grid = f.findViewById(R.id.ry_imgs);
        click(grid.getChildAt(0).findViewById(R.id.img_show));
        Intent pick = started(f);
        File clip = new File(f.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        // With the grid empty, the picker intent asks for any type, so a video may be chosen.
        assertEquals("*/*", choose(f, pick, Uri.fromFile(clip)).getType());
        // A video fills the grid alone, leaving no add cell; removing it brings the add cell back
        // at position 0.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.img_video_tag).getVisibility());
        click(grid.getChildAt(0).findViewById(R.id.img_close));

        File picture = new File(f.getCacheDir(), "shot.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0, 1, 2});
        Uri shot = Uri.fromFile(picture);
        click(grid.getChildAt(0).findViewById(R.id.img_show));
        choose(f, started(f), shot);
        // One picture plus the add cell gives 2 items.
        assertEquals(2, grid.getAdapter().getItemCount());
        // With a picture in, the picker offers pictures only, as many as the three places left hold.
        click(grid.getChildAt(1).findViewById(R.id.img_show));
        // Four pictures are offered but only three places remain, so the grid ends with 4 pictures
        // and no add cell.
        assertEquals("image/*", choose(f, started(f), shot, shot, shot, shot).getType());
        assertEquals(4, grid.getAdapter().getItemCount());

        ((TextView) f.findViewById(R.id.txtContent)).setText("希望增加夜间模式");
        click(f.findViewById(R.id.title_right));
        // A successful send finishes the activity, so the server is read only after that.
        waitFor(f::isFinishing);
        assertEquals(before + 1, server.xappFeedbacks().size());
        Map<?, ?> sent = (Map<?, ?>) server.xappFeedbacks().get(before);
        assertEquals("希望增加夜间模式", sent.get("content"));
        assertEquals(user.getUser_id(), ((Number) sent.get("user_id")).longValue());
        // Each of the four pictures must have been uploaded and sent as a loopback upload URL
        // ending in .jpg, each on its own line, on any port.
        assertTrue(sent.get("imgs").toString().matches("(http://127\\.0\\.0\\.1:\\d+/x/upload/\\w+\\.jpg\n){4}"));
    }

    @Test
    public void signingInFromTheMeTabRegistersThePushToken() throws Exception {
        MainActivity a = openMe();
        click(me.findViewById(R.id.button_login));
        UserLoginActivity login = open(UserLoginActivity.class, started(a));
        // A 7-digit prefix plus 4 padded digits gives an 11-digit number that is unique within the
        // run.
        String phone = "1393333" + String.format("%04d", phones.incrementAndGet());
        ((TextView) login.findViewById(R.id.enter_phone)).setText(phone);
        click(login.findViewById(R.id.send_code_button));
        // The code the server recorded for this number is typed in as the user would type it.
        waitFor(() -> server.smsCode(phone) != null);
        ((TextView) login.findViewById(R.id.enter_verification_code)).setText(server.smsCode(phone));
        click(login.findViewById(R.id.login_btn));
        waitFor(UserManager::isLogined);
        long uid = UserManager.getUser().getUser_id();
        // The device token is posted after login, so the test waits for it and then compares it
        // with the SDK's registration ID.
        waitFor(() -> server.xappDeviceToken(uid) != null);
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), server.xappDeviceToken(uid));
        // Here the tab updates its label without back(), after returning from the login screen.
        assertEquals(UserManager.getUser().getNick_name(), text(R.id.button_login));
    }
}
