package com.milelio.xapp.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milelio.xapp.live.bean.LiveTabBean;
import com.milelio.xapp.live.home.video.LiveDetailVideo;
import com.milelio.xapp.live.ui.livedetail.LiveDetailActivity;
import com.milelio.xapp.live.ui.livenotice.LiveNoticeDetailActivity;
import com.milelio.xapp.live.ui.livenotice.NoticeVideo;
import com.milelio.xapp.post.PostDetailActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.ugc.network.bean.UGCWebH5;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.zenrirel.android.Screens;
import com.zenrirel.android.ui.MainActivity;

import java.time.Duration;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The live tab and the screens it opens, against the in-process stand-in server. The app keeps
 * server.url in statics (XConfig), so this class runs in a sandbox of its own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", instrumentedPackages = "com.milelio.xapp.live.network.response")
public class LiveTest extends Screens {

    /** The main screen with its live tab loaded. */
    private static MainActivity home() throws InterruptedException {
        // The notice header appears only once the live tab's data has been loaded and bound, so
        // waiting for it means the home is filled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shows(main, "直播预告"));
        return main;
    }

    private static RecyclerView homeList(MainActivity main) {
        // SuperRecyclerView wraps the RecyclerView that holds the home rows.
        return ((SuperRecyclerView) main.findViewById(R.id.superRy)).getRecyclerView();
    }

    private static long rowsOfType(RecyclerView list, int type) {
        // This counts the adapter positions whose view type matches. For example, view types [1,
        // 3, 3, 5] with type 3 give 2.
        return IntStream.range(0, list.getAdapter().getItemCount()).filter(i -> list.getAdapter().getItemViewType(i) == type).count();
    }

    @Test
    public void homeShowsServedHeadlinesNoticesNewsAndPlaybacks() throws Exception {
        MainActivity main = home();
        assertTrue(shows(main, "城市联赛 决赛 直播"));
        assertTrue(shows(main, "青年杯 半决赛 直播"));
        assertTrue(shows(main, "春季邀请赛 预告"));
        RecyclerView list = homeList(main);
        // Gap rows are counted before unfolding so that the count after folding again can be
        // compared with it.
        long gaps = rowsOfType(list, LiveTabBean.TYPE_LIVE_GRAY);
        // "more" lists the other notices; one without a match shows its name in the team slot
        main.findViewById(R.id.iv_more).performClick();
        waitFor(() -> shows(main, "冬季长跑 预告"));
        // folding them again brings back the notices' gap, and the hot news kept theirs
        main.findViewById(R.id.layout_extend).performClick();
        waitFor(() -> !shows(main, "冬季长跑 预告"));
        assertEquals(gaps, rowsOfType(list, LiveTabBean.TYPE_LIVE_GRAY));
        // Scrolling to the last row binds the rows at the foot, so their texts can be found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> shows(main, "精彩回放 第2场"));
        assertTrue(shows(main, "热点新闻"));
    }

    @Test
    public void hotNewsRowOpensItsArticle() throws Exception {
        MainActivity main = home();
        RecyclerView list = homeList(main);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> shows(main, "热点新闻 2"));
        // The text's own view may not take clicks, so the loop climbs to the first ancestor that
        // has a click listener.
        View row = withText(main.getWindow().getDecorView(), "热点新闻 2").get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // started() gives the intent the home screen started.
        Intent intent = started(main);
        assertEquals(PostDetailActivity.class.getName(), intent.getComponent().getClassName());
        PostDetailActivity article = open(PostDetailActivity.class, intent);
        RecyclerView body = ((SuperRecyclerView) article.findViewById(R.id.superRy)).getRecyclerView();
        waitFor(() -> body.getAdapter().getItemCount() > 0);
        // The article's first adapter item is its HTML body, which must contain the tapped
        // headline.
        Object first = ((com.raldenex.base.adapter.base.WrapperRcAdapter<?>) body.getAdapter()).getItem(0);
        assertTrue(((UGCWebH5) first).html.contains("热点新闻 2"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void morePlaybacksAreFetchedPageByPageUntilNoneAreLeft() throws Exception {
        MainActivity main = home();
        RecyclerView list = homeList(main);
        // The first served item count is kept, because the reload at the end must bring the list
        // back to it.
        int served = list.getAdapter().getItemCount();
        // Scrolling far past the end reaches the foot wherever it is.
        list.scrollBy(0, 100000);
        waitFor(() -> shows(main, "查看更多"));
        // After the "more" bar is tapped, the count grows by three: four playback rows are added
        // and the bar row is removed.
        int before = list.getAdapter().getItemCount();
        ((View) withText(main.getWindow().getDecorView(), "查看更多").get(0).getParent()).performClick();
        // 8 playbacks in 4 rows replace the "more" bar
        waitFor(() -> list.getAdapter().getItemCount() == before + 3);
        // scrolling to the foot asks for the next page (the last two), then for one that is empty
        for (int i = 0; i < 10 && !shows(main, "精彩回放 第12场"); i++) {
            // Moving up and then back to the foot gives the list a fresh scroll to its end, which
            // is what asks for the next page. There are at most ten rounds, with 500 ms of looper
            // time each.
            list.scrollBy(0, -300);
            list.scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(shows(main, "精彩回放 第12场"));
        // Once an empty page comes back, the "more" bar is not shown again.
        assertFalse(shows(main, "查看更多"));
        // a notice subscribed meanwhile reloads the home as first served
        signIn(server, base);
        // The notice screen is opened directly by activity id, not from the home list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveNoticeDetailActivity.class).putExtra("activity_id", 4L);
        LiveNoticeDetailActivity notice = open(LiveNoticeDetailActivity.class, intent);
        waitFor(() -> notice.findViewById(R.id.tv_yue) != null);
        notice.findViewById(R.id.tv_yue).performClick();
        // Subscribing there reloads the home behind it, dropping the extra pages, so the count
        // returns to the first served value.
        waitFor(() -> list.getAdapter().getItemCount() == served);
    }

    @Test
    public void headlineCardOpensTheLiveDetailWithVideoMatchInfoAndChatRoom() throws Exception {
        MainActivity main = home();
        View card = withText(main.getWindow().getDecorView(), "青年杯 半决赛 直播").get(0);
        ((View) card.getParent()).findViewById(R.id.iv_bg).performClick();
        // The card's image click starts the live detail for activity 2.
        Intent intent = started(main);
        assertEquals(LiveDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getLongExtra("activity_id", -1));
        LiveDetailActivity detail = open(LiveDetailActivity.class, intent);
        LiveDetailVideo video = detail.findViewById(R.id.video);
        waitFor(() -> video.getUrl() != null);
        // The player gets the stream URL served for this activity.
        assertTrue(video.getUrl().endsWith("/media/live2-1-hd.m3u8"));
        RecyclerView info = find(detail.findViewById(R.id.viewPager), RecyclerView.class);
        // the title row, "更多推荐" and the six recommended videos
        waitFor(() -> info.getAdapter().getItemCount() == 8);
        // The first page shows the match info.
        assertTrue(shows(detail, "赛况"));
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // Page 1 holds the chat room. Idling the looper lets its fragment attach, so the send
        // button exists.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(detail.findViewById(R.id.tv_send));
    }

    @Test
    public void aMatchWithSeveralCamerasShowsTheStripThatSwitchesStream() throws Exception {
        // Activity 1 is served with more than one camera, so its detail shows the angle strip.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("activity_id", 1L);
        LiveDetailActivity detail = open(LiveDetailActivity.class, intent);
        LiveDetailVideo video = detail.findViewById(R.id.video);
        waitFor(() -> video.getUrl() != null);
        View strip = detail.findViewById(R.id.layout_angle);
        // isShown and a non-zero height mean the strip was laid out on screen, not just inflated.
        assertTrue(strip.isShown() && strip.getHeight() > 0);
        ((RecyclerView) strip.findViewById(R.id.ry)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the second camera switches the stream at once, asserted without waiting.
        assertTrue(video.getUrl().endsWith("/media/live1-2-hd.m3u8"));
    }

    @Test
    public void chatMessageIsSentStoredAndShownInTheRoomAndAsDanmaku() throws Exception {
        // Sending a chat message needs a signed-in user.
        User user = signIn(server, base);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("activity_id", 1L);
        LiveDetailActivity detail = open(LiveDetailActivity.class, intent);
        LiveDetailVideo video = detail.findViewById(R.id.video);
        waitFor(() -> video.getUrl() != null);
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = detail.findViewById(R.id.editText);
        box.setText("好球");
        detail.findViewById(R.id.tv_send).performClick();
        // A message shows in the room as the user's nickname, a colon, two spaces and the text.
        waitFor(() -> shows(detail, user.getNick_name() + ":  好球"));
        // The latest comments are read back from the server to check the message was stored. The
        // assertion relies on the new message coming first in the list.
        JsonObject latest = post(base, "ugc/comment/latest", "{\"object_type\":101,\"object_id\":1,\"lasttime\":0,\"length\":300}");
        assertEquals("好球", latest.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("content").getAsString());
        DanmakuView danmaku = find(video, DanmakuView.class);
        // contentEquals is used because a danmaku's text is a CharSequence, not necessarily a
        // String.
        waitFor(() -> danmaku.getAddedDanmakus().stream().anyMatch(d -> "好球".contentEquals(d.text)));
    }

    @Test
    public void aLongChatReplaysAsDanmakuPastItsFirstHundredComments() throws Exception {
        User user = signIn(server, base);
        // This posts 105 comments for activity 21 with ext_time 1 to 105, which is more than one
        // window of a hundred.
        for (int i = 1; i <= 105; i++) {
            post(base, "ugc/comment", "{\"user_id\":" + user.getUser_id() + ",\"user_token\":\"" + user.getToken()
                    + "\",\"object_type\":101,\"object_id\":21,\"content\":\"第" + i + "条\",\"ext_time\":" + i + "}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("activity_id", 21L);
        LiveDetailVideo video = open(LiveDetailActivity.class, intent).findViewById(R.id.video);
        DanmakuView danmaku = find(video, DanmakuView.class);
        // The first hundred are added to the danmaku view before the later window is waited for.
        waitFor(() -> danmaku.getAddedDanmakus().size() >= 100);
        // once the first hundred have run, the next window brings the rest
        waitSeconds(() -> added(danmaku, "第105条"));
    }

    @Test
    public void guestChatGoesToSignIn() throws Exception {
        // There is no signIn here, so the message is sent as a guest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("activity_id", 1L);
        LiveDetailActivity detail = open(LiveDetailActivity.class, intent);
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) detail.findViewById(R.id.editText)).setText("好球");
        detail.findViewById(R.id.tv_send).performClick();
        // A guest's send opens the sign-in screen instead of posting.
        assertEquals(UserLoginActivity.class.getName(), started(detail).getComponent().getClassName());
    }

    @Test
    public void noticeIsSubscribedPerUserFromTheHomeRow() throws Exception {
        signIn(server, base);
        MainActivity main = home();
        // This is the first "预约" button on the home, which is the first notice's row.
        TextView button = (TextView) withText(main.getWindow().getDecorView(), "预约").get(0);
        button.performClick();
        // The button's selected state shows the notice is subscribed.
        waitFor(button::isSelected);
        // An empty JSON body asks for the home as a guest.
        JsonObject body = JsonParser.parseString("{}").getAsJsonObject();
        User user = UserManager.getUser();
        // Subscriptions are kept per user: the same request with the user's credentials reports
        // the notice as subscribed, and the guest request does not.
        JsonObject mine = post(base, "live/home/new", "{\"user_id\":" + user.getUser_id() + ",\"user_token\":\"" + user.getToken() + "\"}");
        assertTrue(mine.getAsJsonObject("data").getAsJsonArray("notices").get(0).getAsJsonObject().get("is_subscribed").getAsBoolean());
        JsonObject guest = post(base, "live/home/new", body.toString());
        assertFalse(guest.getAsJsonObject("data").getAsJsonArray("notices").get(0).getAsJsonObject().get("is_subscribed").getAsBoolean());
        // A second tap unsubscribes, leaving the server as it was.
        button.performClick();
        waitFor(() -> !button.isSelected());
    }

    @Test
    public void noticeRowOpensTheNoticeScreenWhereOneTeamPerMatchIsLiked() throws Exception {
        signIn(server, base);
        MainActivity main = home();
        main.findViewById(R.id.iv_more).performClick();
        waitFor(() -> shows(main, "冬季长跑 预告"));
        // After unfolding, this text is found more than once, and the second match's parent is the
        // row that opens the notice.
        View row = withText(main.getWindow().getDecorView(), "春季邀请赛 预告").get(1);
        ((View) row.getParent()).performClick();
        Intent intent = started(main);
        assertEquals(LiveNoticeDetailActivity.class.getName(), intent.getComponent().getClassName());
        LiveNoticeDetailActivity notice = open(LiveNoticeDetailActivity.class, intent);
        waitFor(() -> notice.findViewById(R.id.iv_team1_zan) != null);
        TextView likes1 = notice.findViewById(R.id.tv_team1_zan_num);
        TextView likes2 = notice.findViewById(R.id.tv_team2_zan_num);
        // Liking team 2 after team 1 moves the single like: team 2 shows 1 and team 1 goes back to
        // 0.
        notice.findViewById(R.id.iv_team1_zan).performClick();
        waitFor(() -> "1".contentEquals(likes1.getText()));
        notice.findViewById(R.id.iv_team2_zan).performClick();
        waitFor(() -> "1".contentEquals(likes2.getText()));
        assertEquals("0", likes1.getText().toString());
        // subscribing here reloads the home with its notices folded, and "more" unfolds them again
        notice.findViewById(R.id.tv_yue).performClick();
        // The home activity is still alive behind the notice screen, so its reload can be observed
        // from here.
        waitFor(() -> !shows(main, "冬季长跑 预告"));
        main.findViewById(R.id.iv_more).performClick();
        waitFor(() -> shows(main, "冬季长跑 预告"));
    }

    @Test
    public void noticePreviewThatEndedStaysEndedWhenTheScreenComesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveNoticeDetailActivity.class).putExtra("activity_id", 3L);
        // The controller is kept so the test can pause and resume the screen itself.
        ActivityController<LiveNoticeDetailActivity> screen = Robolectric.buildActivity(LiveNoticeDetailActivity.class, intent).setup();
        NoticeVideo video = screen.get().findViewById(R.id.video);
        waitFor(() -> video.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        // This fakes the preview reaching its end by calling the player manager's completion
        // callback directly.
        video.getGSYVideoManager().listener().onAutoCompletion();
        // After a pause and resume, the ended preview must not start playing again.
        screen.pause().resume();
        assertEquals(GSYVideoView.CURRENT_STATE_AUTO_COMPLETE, video.getCurrentState());
    }

    @Test
    public void detailWithoutAnActivityClosesAndOneThatFailedToLoadTurnsWithTheDevice() throws Exception {
        // Without an activity_id extra, the detail finishes during setup.
        ActivityController<LiveDetailActivity> none = Robolectric.buildActivity(LiveDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class)).setup();
        assertTrue(none.get().isFinishing());
        none.destroy();
        // Id 999 is not in the server's data, and the screen reports "活动不存在".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("activity_id", 999L);
        ActivityController<LiveDetailActivity> missing = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
        waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
        Configuration landscape = new Configuration(missing.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A rotation after the failed load must keep the screen open.
        missing.configurationChange(landscape);
        assertFalse(missing.get().isFinishing());
    }

    @Test
    public void recreatedDetailFillsItsPagesAndLeavingItEndsTheCommentThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("activity_id", 2L);
        // Danmaku threads that exist before the screen opens are noted so that only this screen's
        // threads are tracked.
        Set<Thread> others = danmakuThreads();
        ActivityController<LiveDetailActivity> screen = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
        waitFor(() -> ((LiveDetailVideo) screen.get().findViewById(R.id.video)).getUrl() != null);
        Set<Thread> mine = danmakuThreads();
        mine.removeAll(others);
        assertFalse(mine.isEmpty());
        // After recreate, the new instance must load its info page again, back to eight items.
        screen.recreate();
        RecyclerView info = find(screen.get().findViewById(R.id.viewPager), RecyclerView.class);
        waitFor(() -> info.getAdapter().getItemCount() == 8);
        screen.pause().stop().destroy();
        // Destroying the screen must end every danmaku thread it started.
        waitFor(() -> mine.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void tapsOnTheLikeButtonAreSentAsOneBatchAndTheServedTotalIsShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("activity_id", 2L);
        LiveDetailActivity detail = open(LiveDetailActivity.class, intent);
        LiveDetailVideo video = detail.findViewById(R.id.video);
        waitFor(() -> video.getUrl() != null);
        View like = video.findViewById(R.id.live_zan_layout);
        // The three taps are sent as one batch, and the count shown comes from the server's total.
        like.performClick();
        like.performClick();
        like.performClick();
        TextView total = video.findViewById(R.id.live_zan_num);
        waitFor(() -> total.getText().toString().contains("3"));
        // Reading the activity back confirms that the server stored all three likes.
        JsonObject served = post(base, "live/activity/detailmore", "{\"activity_id\":2}");
        assertEquals(3, served.getAsJsonObject("data").getAsJsonObject("activity").get("like_num").getAsInt());
    }
}
