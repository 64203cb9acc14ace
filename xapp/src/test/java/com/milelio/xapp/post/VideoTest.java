/*
 * Drives the video detail screen and the short-video pager through Robolectric against a local
 * HTTP server, reached from the main screen's sport tab, from a search and from the live detail.
 * sportList, rowOf and holderView walk from the main screen to a bound row of the first list
 * column. openVideoDetail and openPager then tap a row and build the next activity from the intent
 * that the tap started. They leave detailScreen and strip set for later steps of the same test.
 * Most waits poll the main looper through waitFor; two places sleep in real time so that answers
 * from network threads can land first.
 */
package com.milelio.xapp.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.milelio.component.casttotv.projection.ProjectionDetailActivity;
import com.milelio.xapp.live.ui.livedetail.LiveDetailActivity;
import com.milelio.xapp.post.custom.JzvdStdTikTok;
import com.milelio.xapp.post.network.bean.PostArticleBean;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.milelio.xapp.post.video.ConsultDetailVideo;
import com.milelio.xapp.post.video.VideoDetailActivity;
import com.milelio.xapp.post.video.VideoPlayActivity;
import com.milelio.xapp.post.video.bean.CommentBean;
import com.milelio.xapp.post.video.view.CommentDialog;
import com.raldenex.account.account.BindPhoneActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.base.adapter.base.WrapperRcAdapter;
import com.raldenex.share.ShareConfig;
import com.raldenex.ugc.network.bean.UGCReplyPlace;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.zenrirel.android.Screens;
import com.zenrirel.android.ui.MainActivity;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The video detail and the short-video pager, opened from the post tabs, a search and the live screens, against the
 * stand-in server. The app keeps server.url in statics (XConfig), so this class runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milelio.xapp.post.network.request")
public class VideoTest extends Screens {

    /** The sport tab's first column (足球) list on the main screen. */
    private static RecyclerView sportList(MainActivity main) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(com.zenrirel.android.R.id.main_tabs)).setSelectedItemId(com.zenrirel.android.R.id.tab_sport);
        // Selecting the tab only posts fragment work to the main looper, so idling runs it and the
        // "tab3" fragment exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PostCatesFragment page = (PostCatesFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
        TabLayout tabs = page.getView().findViewById(R.id.tablayout);
        // The column tabs come from a server answer, so the pager has no pages until at least one
        // tab exists.
        waitFor(() -> tabs.getTabCount() > 0);
        ViewPager pager = page.getView().findViewById(R.id.vp_follow);
        // instantiateItem hands back the fragment for page 0, so the list can be read without
        // swiping to it.
        PostListFragment list = (PostListFragment) ((PostListPagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
        RecyclerView rv = ((SuperRecyclerView) list.getView().findViewById(R.id.superRy)).getRecyclerView();
        // The adapter is set only after the list answer is bound, so the wait needs both a
        // non-null adapter and at least one row.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** Index of the first row of the given object type. */
    private static int rowOf(RecyclerView rv, int type) {
        List<?> items = ((WrapperRcAdapter<?>) rv.getAdapter()).getItems();
        // Returns the first row in adapter order whose object type matches, or -1 when none does.
        // The cast requires every item in the list to be a PostListBean.
        for (int i = 0; i < items.size(); i++) if (((PostListBean) items.get(i)).getObject_type() == type) return i;
        return -1;
    }

    private static View holderView(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. The scroll
        // and the idle bind the row first, so the itemView read does not hit null.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen that the last {@link #openVideoDetail} opened. */
    private static ActivityController<VideoDetailActivity> detailScreen;

    /** Opens the video detail from the sport tab's video row, by a tap on its playing surface. */
    private static VideoDetailActivity openVideoDetail() throws InterruptedException {
        // setup() runs create, start and resume, so the main screen is laid out before its tabs
        // are used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = sportList(main);
        // Picks the first row of object type 60 in the sport list. The tap below goes to that
        // row's player surface rather than to the row itself.
        View row = holderView(rv, rowOf(rv, 60));
        row.findViewById(cn.jzvd.R.id.surface_container).performClick();
        // Robolectric does not launch activities itself, so the detail is built from the intent
        // that the tap asked the main screen to start.
        Intent open = started(main);
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        // The extra key is checked exactly as spelled here, since the detail reads it under that
        // name.
        assertTrue(open.hasExtra("UGC_OBJCECT_SCHEDULE"));
        detailScreen = Robolectric.buildActivity(VideoDetailActivity.class, open).setup();
        VideoDetailActivity detail = detailScreen.get();
        // This title is the one served for this video, so seeing it means the detail answer has
        // been bound to the screen.
        waitFor(() -> "足球视频集锦".contentEquals(((TextView) detail.findViewById(R.id.video_name)).getText()));
        return detail;
    }

    private static List<Object> detailRows(VideoDetailActivity detail) {
        // The rows hold mixed types: UGCReplyPlace headers, PostArticleBean related videos and
        // UgcReplyBean comments, as the casts in the tests show.
        return ((WrapperRcAdapter<Object>) ((SuperRecyclerView) detail.findViewById(R.id.superRy)).getRecyclerView().getAdapter()).getItems();
    }

    private static int count(TextView v) {
        // Empty text counts as 0, so a counter that is not yet filled compares as zero instead of
        // failing in parseInt. Any other non-numeric text still throws.
        return v.getText().length() == 0 ? 0 : Integer.parseInt(v.getText().toString());
    }

    @Test
    public void videoRowOpensTheDetailThatPlaysAndTakesACommentIntoTheListAndAsDanmaku() throws Exception {
        // Signs in first, because for a guest tv_input leads to the login screen instead of the
        // input dialog, as the guest test shows.
        signIn(server, base);
        VideoDetailActivity detail = openVideoDetail();
        ConsultDetailVideo player = detail.findViewById(R.id.video);
        // Playback can start only after the detail answer has supplied the URL, so this waits for
        // the playing state.
        waitFor(() -> player.getCurrentState() == ConsultDetailVideo.CURRENT_STATE_PLAYING);
        assertTrue(player.getUrl().endsWith("/media/sample.mp4"));
        assertEquals("本周足球比赛的进球集锦。", ((TextView) detail.findViewById(R.id.video_dec)).getText().toString());
        // "相关视频", then the other video
        waitFor(() -> detailRows(detail).size() > 1);
        // Row 0 is the "相关视频" header and row 1 is the first related video.
        assertEquals("相关视频", ((UGCReplyPlace) detailRows(detail).get(0)).desc);
        assertEquals("青少年视频集锦", ((PostArticleBean) detailRows(detail).get(1)).getTitle());
        TextView total = detail.findViewById(R.id.comment_num);
        // The comment count is read before posting, so the check works from whatever count the
        // server already reports.
        int before = count(total);
        detail.findViewById(R.id.tv_input).performClick();
        // The tap on tv_input opens the input dialog, which is then the most recent dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("好看");
        input.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> count(total) == before + 1);
        List<Object> rows = detailRows(detail);
        // indexOf compares with equals, so the header made by place must match the list's "评论"
        // header. The new comment is expected directly after that header.
        UgcReplyBean mine = (UgcReplyBean) rows.get(rows.indexOf(place("评论")) + 1);
        assertEquals("好看", mine.getContent());
        DanmakuView danmaku = find(player, DanmakuView.class);
        // The posted comment must also reach the danmaku view; the green border is what tells it
        // apart here.
        waitFor(() -> danmaku.getAddedDanmakus().stream().anyMatch(d -> "好看".contentEquals(d.text) && d.borderColor == Color.GREEN));
        // the keyboard's send action sends the comment as the button does
        detail.findViewById(R.id.tv_input).performClick();
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.et_input_message);
        field.setText("再看一遍");
        // Sending from the keyboard's IME_ACTION_SEND must post the same way as tv_submit does, so
        // the count rises a second time.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> count(total) == before + 2);
    }

    private static UGCReplyPlace place(String desc) {
        // Builds a header with only desc set, for use as the lookup key in indexOf.
        UGCReplyPlace place = new UGCReplyPlace();
        place.desc = desc;
        return place;
    }

    @Test
    public void playerShowsServedDanmakuWhenSwitchedOnAndTakesDanmakuSpeedMuteShareAndCast() throws Exception {
        User other = signIn(server, base);
        // Posts a comment on video 1053 straight to the server with ext_time 3000, so the detail
        // has a served danmaku to fetch when it opens.
        post(base, "ugc/comment", "{\"object_type\":60,\"object_id\":1053,\"content\":\"前排\",\"ext_time\":3000,\"user_id\":"
                + other.getUser_id() + ",\"user_token\":\"" + other.getToken() + "\"}");
        // Signs in again before opening, so the served comment belongs to the user from the first
        // sign-in.
        signIn(server, base);
        // Takes the danmaku threads that exist before the screen opens. The difference taken later
        // then isolates the thread this detail starts.
        Set<Thread> before = danmakuThreads();
        VideoDetailActivity detail = openVideoDetail();
        ConsultDetailVideo player = detail.findViewById(R.id.video);
        DanmakuView danmaku = find(player, DanmakuView.class);
        waitFor(() -> danmaku.getAddedDanmakus().stream().anyMatch(d -> "前排".contentEquals(d.text)));
        // Danmaku arrive while the view is still hidden; showing them takes the iv_danmaku toggle.
        assertFalse(danmaku.isShown());
        player.findViewById(R.id.iv_danmaku).performClick();
        assertTrue(danmaku.isShown());
        player.findViewById(R.id.tv_send_danmaku).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("加油");
        input.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> danmaku.getAddedDanmakus().stream().anyMatch(d -> "加油".contentEquals(d.text) && d.borderColor == Color.GREEN));
        player.findViewById(R.id.tv_speed).performClick();
        // The speed menu lists its choices as texts, and the "1.5X" entry sets the player speed to
        // 1.5.
        withText(player, "1.5X").get(0).performClick();
        assertEquals(1.5f, player.getSpeed(), 0.001f);
        player.findViewById(R.id.iv_mute).performClick();
        // The mute flag is kept on the GSYVideoManager instance, so it is read there and not from
        // the view.
        assertTrue(GSYVideoManager.instance().isNeedMute());
        player.findViewById(R.id.iv_share).performClick();
        // The shared link is ShareConfig.VIDEO_URL with the video id 1053 appended.
        assertEquals(ShareConfig.VIDEO_URL + 1053, started(detail).getStringExtra("url"));
        player.findViewById(R.id.iv_projection).performClick();
        assertEquals(ProjectionDetailActivity.class.getName(), started(detail).getComponent().getClassName());
        // played to its end, the video stays ended when the screen pauses and comes back
        GSYVideoManager.instance().listener().onAutoCompletion();
        // A pause and resume after completion must leave the player in its completed state rather
        // than restarting it.
        detailScreen.pause().resume();
        assertEquals(ConsultDetailVideo.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
        // closing the screen ends the thread that polled its danmaku
        Set<Thread> polls = danmakuThreads();
        // Keeps only the threads that are new since the screen opened; exactly one of them must
        // exist.
        polls.removeAll(before);
        assertEquals(1, polls.size());
        // The controller is driven through pause and stop before destroy, in lifecycle order.
        detailScreen.pause().stop().destroy();
        // Each join is bounded to 5 seconds, so a thread that keeps running fails the check below
        // instead of hanging the test.
        for (Thread t : polls) t.join(5000);
        assertTrue(polls.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void storedCommentsBeyondTheFirstHundredFollowAsTheNextDanmaku() throws Exception {
        User user = signIn(server, base);
        // Posts 105 comments on video 1050 with ext_time 1 to 105. The first fetch is expected to
        // end at 弹幕100, and 弹幕101 to 弹幕105 are expected in the next one.
        for (int i = 1; i <= 105; i++) {
            post(base, "ugc/comment", "{\"object_type\":60,\"object_id\":1050,\"content\":\"弹幕" + i + "\",\"ext_time\":" + i
                    + ",\"user_id\":" + user.getUser_id() + ",\"user_token\":\"" + user.getToken() + "\"}");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the detail by type 60 and id 1050 directly, without going through the list.
        OpenHelper.openDetail(main, 60, 1050, null, 0, "");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, started(main)).setup().get();
        DanmakuView danmaku = find(detail.findViewById(R.id.video), DanmakuView.class);
        waitFor(() -> added(danmaku, "弹幕100"));
        // Checked right after 弹幕100 has arrived: the first batch must stop there.
        assertFalse(added(danmaku, "弹幕101"));
        // once the first hundred have passed, the next batch brings the rest
        waitSeconds(() -> added(danmaku, "弹幕105"));
    }

    @Test
    public void beforeItsVideoLoadsTheDetailAnswersCastAndRotation() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a video that is gone from the server: its detail never arrives
        OpenHelper.openDetail(main, 60, 1999, null, 0, "");
        ActivityController<VideoDetailActivity> screen = Robolectric.buildActivity(VideoDetailActivity.class, started(main)).setup();
        VideoDetailActivity detail = screen.get();
        waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        ConsultDetailVideo player = detail.findViewById(R.id.video);
        player.findViewById(R.id.iv_projection).performClick();
        // With no play URL, the cast button shows this toast and starts no activity.
        assertEquals("播放地址为空，无法进行投屏", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // into full screen by its button and out by back: the screen turns to portrait again
        player.getFullscreenButton().performClick();
        // While in full screen, back must be consumed (onKeyDown returns true) to leave full
        // screen rather than close the screen.
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Configuration portrait = new Configuration(detail.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The activity must still be alive after the portrait change, so the change reaches the
        // same instance instead of recreating it.
        screen.configurationChange(portrait);
        assertFalse(detail.isDestroyed());
    }

    /** The video as the server tells it to the user. */
    private static JsonObject videoDetail(User user, long id) throws Exception {
        // Reads the video's state from the server, outside the UI, so the like checks test what
        // was stored and not only what is shown.
        return post(base, "article/video/detailmore", "{\"video_id\":" + id + ",\"user_id\":" + user.getUser_id()
                + ",\"user_token\":\"" + user.getToken() + "\"}").getAsJsonObject("data").getAsJsonObject("video");
    }

    private static boolean marked(User user, String mark) {
        try {
            // Checked exceptions become AssertionError, so marked can sit inside an assert as a
            // plain boolean.
            return videoDetail(user, 1053).get(mark).getAsBoolean();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int icon(Activity a, int id) {
        // The shadow reports which drawable resource the ImageView's drawable was created from.
        // Icon state is compared that way instead of by image content.
        return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likingWhileOpposedCancelsTheOpposeAndTheReverseAndCollectIsKept() throws Exception {
        User user = signIn(server, base);
        VideoDetailActivity detail = openVideoDetail();
        TextView likes = detail.findViewById(R.id.like_num);
        // Unlike count(), this parse requires the like text to be numeric.
        int before = Integer.parseInt(likes.getText().toString());
        detail.findViewById(R.id.linear_unlike).performClick();
        waitFor(() -> icon(detail, R.id.video_unlike_img) == R.drawable.ugc_video_opposed);
        // Liking while opposed must turn the oppose icon back off and add exactly one like.
        detail.findViewById(R.id.linear_like).performClick();
        waitFor(() -> icon(detail, R.id.video_like_img) == R.drawable.ugc_video_like
                && icon(detail, R.id.video_unlike_img) == R.drawable.ugc_video_oppose);
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        assertTrue(marked(user, "is_liked"));
        assertFalse(marked(user, "is_unliked"));
        // Opposing while liked takes the like back, so the count returns to its starting value.
        detail.findViewById(R.id.linear_unlike).performClick();
        waitFor(() -> icon(detail, R.id.video_like_img) == R.drawable.ugc_video_unlike
                && icon(detail, R.id.video_unlike_img) == R.drawable.ugc_video_opposed);
        assertEquals(String.valueOf(before), likes.getText().toString());
        assertFalse(marked(user, "is_liked"));
        assertTrue(marked(user, "is_unliked"));
        // Collecting is separate from like and oppose; it shows the collected icon and is stored
        // on the server.
        detail.findViewById(R.id.linear_collect).performClick();
        waitFor(() -> icon(detail, R.id.video_collect_img) == R.drawable.ugc_consult_collect);
        assertTrue(marked(user, "is_collected"));
    }

    @Test
    public void guestIsSentToSignInAndAUserWithoutPhoneToBindIt() throws Exception {
        // No sign-in happens here, so the detail is opened as a guest.
        VideoDetailActivity detail = openVideoDetail();
        detail.findViewById(R.id.linear_like).performClick();
        assertEquals(UserLoginActivity.class.getName(), started(detail).getComponent().getClassName());
        detail.findViewById(R.id.tv_input).performClick();
        assertEquals(UserLoginActivity.class.getName(), started(detail).getComponent().getClassName());
        // Saves a signed-in user with an empty phone. The same tv_input tap now leads to
        // BindPhoneActivity instead of UserLoginActivity.
        UserManager.saveUser(new Gson().fromJson("{\"user_id\":7,\"token\":\"t\",\"phone\":\"\"}", User.class));
        detail.findViewById(R.id.tv_input).performClick();
        assertEquals(BindPhoneActivity.class.getName(), started(detail).getComponent().getClassName());
    }

    @Test
    public void relatedVideosAndTheLiveMatchVideosOpenTheDetailByItsRoute() throws Exception {
        VideoDetailActivity detail = openVideoDetail();
        RecyclerView rows = ((SuperRecyclerView) detail.findViewById(R.id.superRy)).getRecyclerView();
        waitFor(() -> detailRows(detail).size() > 1);
        // Row 1 is the first related video, served as id 1050.
        holderView(rows, 1).performClick();
        Intent related = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(1050L, related.getLongExtra("UGC_OBJCECT_ID_KEY", 0));
        // Opening a related video finishes the current detail.
        assertTrue(detail.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !withText(main.getWindow().getDecorView(), "青年杯 半决赛 直播").isEmpty());
        // Finds the live card by its title text; the tap then goes to the iv_bg view in the card's
        // parent.
        View card = withText(main.getWindow().getDecorView(), "青年杯 半决赛 直播").get(0);
        ((View) card.getParent()).findViewById(com.milelio.xapp.live.R.id.iv_bg).performClick();
        LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class, started(main)).setup().get();
        RecyclerView info = find(live.findViewById(com.milelio.xapp.live.R.id.viewPager), RecyclerView.class);
        // Waits until the live info list holds its 8 rows; row 2 is the one expected to open a
        // match video.
        waitFor(() -> info.getAdapter().getItemCount() == 8);
        holderView(info, 2).performClick();
        Intent match = shadowOf(detail.getApplication()).getNextStartedActivity();
        // Match videos open the same detail screen, but with object type 70.
        assertEquals(70, match.getIntExtra("UGC_OBJCECT_TYPE_KEY", 0));
        VideoDetailActivity matchVideo = Robolectric.buildActivity(VideoDetailActivity.class, match).setup().get();
        TextView title = matchVideo.findViewById(R.id.video_name);
        waitFor(() -> title.getText().toString().startsWith("赛事集锦"));
        ConsultDetailVideo player = matchVideo.findViewById(R.id.video);
        // The match video URL must be one of video500.mp4 to video509.mp4 under /media/.
        assertTrue(player.getUrl().matches(".*/media/video50\\d\\.mp4"));
    }

    private static JsonObject microDetail(User user, long id) throws Exception {
        // Does the same as videoDetail, but for short videos.
        return post(base, "article/microvideo/detailmore", "{\"video_id\":" + id + ",\"user_id\":" + user.getUser_id()
                + ",\"user_token\":\"" + user.getToken() + "\"}").getAsJsonObject("data").getAsJsonObject("video");
    }

    private static void doubleTap(View v) {
        // Sends two DOWN/UP pairs at the view's centre, 100 ms apart, each UP 30 ms after its
        // DOWN. Each pair has its own down time, so a gesture detector reads them as a double tap.
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 100, t + 100, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 100, t + 130, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The strip that the last {@link #openPager} tapped. */
    private RecyclerView strip;

    private CharSequence stripLikes(int card) {
        // Returns "" while the card is not laid out, so a wait on it keeps polling instead of
        // failing on null.
        RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(card);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tv_zan_num)).getText();
    }

    @Test
    public void stripOpensThePagerWhereTheTappedVideoPlaysAndIsLikedByDoubleTapAndButton() throws Exception {
        User user = signIn(server, base);
        View page = openPager(1);
        JzvdStdTikTok video = find(page, JzvdStdTikTok.class);
        assertTrue(video.jzDataSource.getCurrentUrl().toString().endsWith("/media/sample.mp4"));
        // The test host plays no media, so the tapped page's player stays preparing; only its URL
        // is checked.
        assertEquals(Jzvd.STATE_PREPARING, video.state);
        TextView likes = page.findViewById(R.id.tv_likecount);
        waitFor(() -> "11".contentEquals(likes.getText()));
        // the page may load its detail twice (init and page selected); the answers can come in either order, so
        // both land before the like
        for (int i = 0; i < 10; i++) {
            // A real sleep gives the network threads time to answer, and idleFor then runs their
            // callbacks. Ten rounds cover about 500 ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        doubleTap(page.findViewById(R.id.likeview));
        // The like shows on the pager page and also on card 1 of the main screen's strip.
        waitFor(() -> "12".contentEquals(likes.getText()) && "12".contentEquals(stripLikes(1)));
        // a second double tap keeps the like; the button takes it back
        doubleTap(page.findViewById(R.id.likeview));
        // A double tap only likes, so the second one leaves the button selected.
        assertTrue(page.findViewById(R.id.like_button).isSelected());
        // The like button toggles, so this tap takes the like back.
        page.findViewById(R.id.like_button).performClick();
        waitFor(() -> "11".contentEquals(likes.getText()) && "11".contentEquals(stripLikes(1)));
        // Card 1 is short video 5002, and the server must have recorded the unlike.
        assertFalse(microDetail(user, 5002).get("is_liked").getAsBoolean());
        // pulled to refresh, the pager starts its list over
        RecyclerView pages = (RecyclerView) page.getParent();
        int n = pages.getAdapter().getItemCount();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) pages.getParent();
        pullToRefresh(pull);
        waitFor(() -> !pull.isRefreshing());
        // After the refresh, the pager holds as many pages as it did before.
        assertEquals(n, pages.getAdapter().getItemCount());
        // a short video opened by its id plays, though the last pager stood on a later page
        Activity from = (Activity) page.getContext();
        // Opens type 62, id 5003 straight from the pager screen, so a new VideoPlayActivity is
        // built from that intent.
        OpenHelper.openDetailFromLanchu(from, 62, 5003, 31);
        VideoPlayActivity byId = Robolectric.buildActivity(VideoPlayActivity.class, started(from)).setup().get();
        RecyclerView one = ((SuperRecyclerView) byId.findViewById(R.id.rv_video)).getRecyclerView();
        waitFor(() -> one.findViewHolderForAdapterPosition(0) != null
                && find(one.findViewHolderForAdapterPosition(0).itemView, JzvdStdTikTok.class) != null);
    }

    /** The short-video pager opened from the sport tab's strip at the given card, with that page laid out. */
    private View openPager(int card) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = sportList(main);
        // strip is the horizontal list inside the first type-62 row; stripLikes reads its cards
        // later.
        strip = holderView(rv, rowOf(rv, 62)).findViewById(R.id.rv_show);
        strip.findViewHolderForAdapterPosition(card).itemView.performClick();
        VideoPlayActivity pager = Robolectric.buildActivity(VideoPlayActivity.class, started(main)).setup().get();
        RecyclerView pages = ((SuperRecyclerView) pager.findViewById(R.id.rv_video)).getRecyclerView();
        // Waits until the tapped card's page is bound and holds its player. Both can be null until
        // the list answer arrives.
        waitFor(() -> pages.findViewHolderForAdapterPosition(card) != null
                && find(pages.findViewHolderForAdapterPosition(card).itemView, JzvdStdTikTok.class) != null);
        return pages.findViewHolderForAdapterPosition(card).itemView;
    }

    @Test
    public void commentSheetListsAndPostsCommentsAndShareIsCountedForThePlatform() throws Exception {
        signIn(server, base);
        View page = openPager(2);
        TextView comments = page.findViewById(R.id.tv_commentcount);
        TextView shares = page.findViewById(R.id.tv_sharecount);
        waitFor(() -> comments.getText().length() > 0);
        int before = count(comments);
        int shared = count(shares);
        page.findViewById(R.id.iv_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The comment sheet is added under the tag "", so it is looked up by that tag.
        View sheet = ((CommentDialog) ((FragmentActivity) page.getContext()).getSupportFragmentManager().findFragmentByTag("")).getView();
        sheet.findViewById(R.id.tv_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("真棒");
        input.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> count(comments) == before + 1);
        WrapperRcAdapter<?> list = (WrapperRcAdapter<?>) ((SuperRecyclerView) sheet.findViewById(R.id.rv_comment)).getRecyclerView().getAdapter();
        // The sheet's list must show the new comment first, and its title must carry the raised
        // count.
        waitFor(() -> list.getItemCount() == before + 1);
        assertEquals("真棒", ((CommentBean) list.getItem(0)).getContent());
        assertEquals((before + 1) + "条评论", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());

        page.findViewById(R.id.iv_share).performClick();
        // Picking item 0 of the share dialog shares the video, and the page's share count must
        // rise by one.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> count(shares) == shared + 1);

        // a sheet closed before its list answers
        page.findViewById(R.id.iv_comment).performClick();
        FragmentManager fm = ((FragmentActivity) page.getContext()).getSupportFragmentManager();
        fm.executePendingTransactions();
        // The sheet just added is the last fragment; it is dismissed before its list answer can
        // arrive.
        CommentDialog closed = (CommentDialog) fm.getFragments().get(fm.getFragments().size() - 1);
        closed.dismiss();
        fm.executePendingTransactions();
        // About a second of sleeps and looper idling lets the late answer land; the closed sheet
        // must stay removed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(closed.isAdded());
    }

    @Test
    public void searchStripOpensThePagerWithTheFoundVideos() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sportList(main);
        // Tapping the search field on the sport tab starts SearchPostActivity.
        main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.et_search).performClick();
        SearchPostActivity search = Robolectric.buildActivity(SearchPostActivity.class, started(main)).setup().get();
        EditText input = search.findViewById(R.id.et_post);
        input.setText("小视频");
        // The search runs on IME_ACTION_SEARCH, as from the keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first fragment of the search screen holds the combined results list.
        RecyclerView all = ((SuperRecyclerView) search.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.superRy)).getRecyclerView();
        waitFor(() -> all.getAdapter().getItemCount() > 0);
        RecyclerView found = holderView(all, rowOf(all, 62)).findViewById(R.id.rv_show);
        found.findViewHolderForAdapterPosition(2).itemView.performClick();
        VideoPlayActivity pager = Robolectric.buildActivity(VideoPlayActivity.class, started(search)).setup().get();
        RecyclerView pages = ((SuperRecyclerView) pager.findViewById(R.id.rv_video)).getRecyclerView();
        waitFor(() -> pages.findViewHolderForAdapterPosition(2) != null
                && find(pages.findViewHolderForAdapterPosition(2).itemView, JzvdStdTikTok.class) != null);
        // The pager holds the 5 found videos, with page 2 titled "足球小视频3".
        assertEquals(5, pages.getAdapter().getItemCount());
        TextView title = pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_content);
        waitFor(() -> "足球小视频3".contentEquals(title.getText()));
        // the next page takes the player; a guest's like goes to sign-in
        pages.smoothScrollToPosition(3);
        waitFor(() -> pages.findViewHolderForAdapterPosition(3) != null
                && find(pages.findViewHolderForAdapterPosition(3).itemView, JzvdStdTikTok.class) != null);
        View page = pages.findViewHolderForAdapterPosition(3).itemView;
        doubleTap(page.findViewById(R.id.likeview));
        // For a guest, a double tap starts UserLoginActivity and leaves the like button
        // unselected.
        assertEquals(UserLoginActivity.class.getName(), started(pager).getComponent().getClassName());
        assertFalse(page.findViewById(R.id.like_button).isSelected());
    }
}
