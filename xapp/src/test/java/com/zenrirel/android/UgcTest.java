/*
 * Exercises xapp's comment, like, oppose, collect, report and feedback screens under Robolectric,
 * against one StubServer shared by the whole class. Each test starts signed out and opens a screen
 * with an intent from object(), which carries an object type and id. It then drives the screen
 * with taps and waits on toasts or on the list adapter's items for the server's replies. Post 1 is
 * read for its three seeded comments, while tests that write take a fresh id from posts. Rows are
 * read only after row() has laid the list out.
 */
package com.zenrirel.android;

import static com.zenrirel.android.Screens.click;
import static com.zenrirel.android.Screens.open;
import static com.zenrirel.android.Screens.started;
import static com.zenrirel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldenex.account.account.BindPhoneActivity;
import com.raldenex.account.account.EmailLoginActivity;
import com.raldenex.account.account.PwdLoginActivity;
import com.raldenex.account.account.UserLoginActivity;
import com.raldenex.account.account.XAccount;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.ugc.network.bean.CollectionEvent;
import com.raldenex.ugc.network.bean.UGCCommentPlace;
import com.raldenex.ugc.network.bean.UGCReplyPlace;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.ugc.ui.FeedbackActivity;
import com.raldenex.ugc.ui.PostCommentListActivity;
import com.raldenex.ugc.ui.UGCDetailWithCommentsBase;
import com.raldenex.ugc.ui.UGCZanListActivity;
import com.raldenex.user.UserManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Comments, likes, opposes, collections, reports and feedback, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.raldenex.ugc.network.request")
public class UgcTest {
    private static StubServer server;
    /** A fresh post id per use, so tests don't see each other's marks. */
    private static final AtomicLong posts = new AtomicLong(1000);

    @Before
    public void serve() {
        if (server == null) {
            server = StubServer.start(0, Path.of("../stubs/server/data.json"));
        }
        // Set before every test because other classes in the run, such as StartTest, point this
        // property at their own servers.
        System.setProperty("server.url", "http://127.0.0.1:" + server.port() + "/x/");
        // Clearing the saved user makes each test begin signed out, which the login-gated checks
        // rely on.
        UserManager.saveUser(null);
    }

    private static void waitToast(String text) throws InterruptedException {
        // Compares with equals, so a null latest toast keeps waiting; the text must differ from
        // the toast shown before the action, or the wait passes at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent object(Class<?> cls, int type, long id) {
        // The type and id extras choose the object whose comments, likes and marks the screen
        // works on.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls)
                .putExtra("UGC_OBJCECT_TYPE_KEY", type).putExtra("UGC_OBJCECT_ID_KEY", id);
    }

    /** Signs in on the password screen as the seeded user with a phone. */
    private static void signIn() throws InterruptedException {
        // Seeded account with a phone; screens already open see the user on their next tap.
        PwdLoginActivity pwd = open(PwdLoginActivity.class, new Intent());
        ((TextView) pwd.findViewById(R.id.edt_phone)).setText("13800000001");
        ((TextView) pwd.findViewById(R.id.edt_pwd)).setText("password123");
        click(pwd.findViewById(R.id.login_btn));
        // The login reply comes back asynchronously, so this waits until UserManager reports a
        // user.
        waitFor(UserManager::isLogined);
    }

    private static RecyclerView list(Activity a) {
        return ((SuperRecyclerView) a.findViewById(R.id.superRy)).getRecyclerView();
    }

    private static List<Object> items(Activity a) {
        // Read again on each call, so waits see items that replies add.
        return ((com.raldenex.base.adapter.base.WrapperRcAdapter<Object>) list(a).getAdapter()).getItems();
    }

    private static View row(Activity a, int position) {
        // Idling first applies pending adapter changes.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list(a);
        // Measuring and laying out at 480 by 600 pixels binds holders for the rows that fit; a row
        // outside them has no holder, and reading itemView then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 600);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Posts a comment from the comment list's dialog. */
    private static void comment(PostCommentListActivity a, String text) throws InterruptedException {
        click(a.findViewById(R.id.tv_input));
        // Taken as the newest dialog, so no other dialog may open between the tap and here.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((TextView) d.findViewById(R.id.et_content)).setText(text);
        // Send does not wait for the reply; callers wait on a toast or on the items.
        click(d.findViewById(R.id.tv_send));
    }

    @Test
    public void commentListShowsNewestFirst() throws Exception {
        PostCommentListActivity a = open(PostCommentListActivity.class, object(PostCommentListActivity.class, 1, 1));
        assertEquals("评论列表", text(a.getWindow().getDecorView(), R.id.title_center));
        // Post 1's three comments load after setup.
        waitFor(() -> items(a).size() == 3);
        View first = row(a, 0);
        // Row 0 is the newest comment; it has no replies, so its reply block is gone.
        assertEquals("期待下一场", text(first, R.id.tv_content));
        assertEquals("fan", text(first, R.id.tv_name));
        assertEquals(View.GONE, first.findViewById(R.id.reply_layout).getVisibility());
    }

    @Test
    public void postingACommentNeedsLoginThenShowsIt() throws Exception {
        long post = posts.incrementAndGet();
        PostCommentListActivity a = open(PostCommentListActivity.class, object(PostCommentListActivity.class, 1, post));
        click(a.findViewById(R.id.tv_input));
        // Signed out, the tap starts the login screen with login type 2 instead of opening the
        // dialog.
        Intent login = started(a);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra(XAccount.LOGOIN_TYPE_KEY, 0));

        signIn();
        click(a.findViewById(R.id.tv_input));
        Dialog d = ShadowDialog.getLatestDialog();
        View send = d.findViewById(R.id.tv_send);
        // Send stays off while the box is empty and turns on for any text, blanks included.
        assertFalse(send.isEnabled());
        ((TextView) d.findViewById(R.id.et_content)).setText("   ");
        assertTrue(send.isEnabled());
        // Blank text is refused on the client with a toast, and the dialog closes, so comment()
        // below opens a new one.
        click(send);
        assertEquals(a.getString(R.string.ugc_comment_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());

        // The padding is dropped by the time the comment comes back, and its name is the seeded
        // user's nickname.
        comment(a, "  好球！ ");
        waitToast("评论成功，稍后或刷新即可显示~");
        waitFor(() -> items(a).size() == 1);
        UgcReplyBean mine = (UgcReplyBean) items(a).get(0);
        assertEquals("好球！", mine.getContent());
        assertEquals("体育迷", mine.getNickName());
    }

    @Test
    public void signedInWithoutPhoneIsSentToBindPhone() throws Exception {
        // An email sign-in gives a user without a phone, which routes the comment tap to the
        // bind-phone screen.
        EmailLoginActivity email = open(EmailLoginActivity.class, new Intent());
        ((TextView) email.findViewById(R.id.login_txt_name)).setText("fan@example.com");
        ((TextView) email.findViewById(R.id.login_txt_pwd)).setText("password123");
        click(email.findViewById(R.id.login_btn_login));
        waitFor(UserManager::isLogined);
        PostCommentListActivity a = open(PostCommentListActivity.class, object(PostCommentListActivity.class, 1, 1));
        click(a.findViewById(R.id.tv_input));
        assertEquals(BindPhoneActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        signIn();
        long post = posts.incrementAndGet();
        PostCommentListActivity a = open(PostCommentListActivity.class, object(PostCommentListActivity.class, 1, post));
        for (int i = 1; i <= 23; i++) {
            String text = "第" + i + "条";
            comment(a, text);
            // Each comment is waited for at the top before the next is sent, so the 23 are stored
            // in order.
            waitFor(() -> !items(a).isEmpty() && text.equals(((UgcReplyBean) items(a).get(0)).getContent()));
        }
        // One page of 20 is shown, newest first: comments 23 down to 4.
        assertEquals(20, items(a).size());
        // Laid out first so the scroll has rows to move through.
        row(a, 0);
        // A scroll far past the end reaches the bottom and loads the next page, appending comments
        // 3, 2 and 1.
        list(a).scrollBy(0, 100000);
        waitFor(() -> items(a).size() == 23);
        HashSet<String> seen = new HashSet<>();
        for (Object o : items(a)) {
            seen.add(((UgcReplyBean) o).getContent());
        }
        // 23 distinct texts show the second page repeats none of the first.
        assertEquals(23, seen.size());
        // Index 22, the last of 23, holds the oldest comment.
        assertEquals("第1条", ((UgcReplyBean) items(a).get(22)).getContent());
    }

    @Test
    public void reportingACommentNeedsASignedInUser() throws Exception {
        PostCommentListActivity a = open(PostCommentListActivity.class, object(PostCommentListActivity.class, 1, 1));
        waitFor(() -> items(a).size() == 3);
        // tv_right on row 1 reports the second comment; signed out, the report is refused with a
        // toast.
        click(row(a, 1).findViewById(R.id.tv_right));
        waitToast("请先登录");
        signIn();
        click(row(a, 1).findViewById(R.id.tv_right));
        waitToast("已举报");
    }

    /**
     * Filled by onCollection while this instance is registered; JUnit makes a new instance per
     * test, so it starts empty.
     */
    private final List<CollectionEvent> collected = new ArrayList<>();

    @Subscribe
    public void onCollection(CollectionEvent e) {
        collected.add(e);
    }

    @Test
    public void likeThenUndoAndOppose() throws Exception {
        long post = posts.incrementAndGet();
        UGCDetailWithCommentsBase a = open(UGCDetailWithCommentsBase.class, object(UGCDetailWithCommentsBase.class, 1, post));
        click(a.findViewById(R.id.ugc_consult_like));
        assertEquals(UserLoginActivity.class.getName(), started(a).getComponent().getClassName());
        signIn();

        click(a.findViewById(R.id.ugc_consult_like));
        waitToast("已点赞");
        // A like swaps the two-button block for the like-only block, which shows the count.
        assertEquals(View.GONE, a.findViewById(R.id.linear_ugc_all).getVisibility());
        assertEquals("赞同 1", text(a.findViewById(R.id.linear_ugc_like_only), R.id.ugc_consult_like_num_only));
        // The liker list reads the like back from the server.
        UGCZanListActivity zans = open(UGCZanListActivity.class, object(UGCZanListActivity.class, 1, post));
        // The liker list loads from the server, so it waits for its single row; the title carries
        // the count.
        waitFor(() -> items(zans).size() == 1);
        assertEquals("1人赞同", text(zans.getWindow().getDecorView(), R.id.title_center));
        assertEquals("体育迷", text(row(zans, 0), R.id.tv_name));

        // Tapping the like-only block undoes the like and brings back both buttons, with the count
        // at 0.
        click(a.findViewById(R.id.linear_ugc_like_only));
        waitToast("取消点赞");
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_ugc_all).getVisibility());
        assertEquals("赞同 0", text(a.findViewById(R.id.linear_ugc_all), R.id.ugc_consult_like_num));

        click(a.findViewById(R.id.ugc_consult_notpraise));
        waitToast("已反对");
        // After an oppose, the like-only block shows the oppose label in place of a count.
        assertEquals("已反对", text(a.findViewById(R.id.linear_ugc_like_only), R.id.ugc_consult_like_num_only));
        click(a.findViewById(R.id.linear_ugc_like_only));
        waitToast("取消反对");
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_ugc_all).getVisibility());
    }

    @Test
    public void likingTwiceIsRefusedByTheServer() throws Exception {
        signIn();
        long post = posts.incrementAndGet();
        UGCDetailWithCommentsBase a = open(UGCDetailWithCommentsBase.class, object(UGCDetailWithCommentsBase.class, 1, post));
        // Both screens load the post's state before either likes.
        UGCDetailWithCommentsBase b = open(UGCDetailWithCommentsBase.class, object(UGCDetailWithCommentsBase.class, 1, post));
        click(a.findViewById(R.id.ugc_consult_like));
        waitToast("已点赞");
        // b still shows the unliked state, so it sends a second like; the server refuses it, and b
        // keeps both buttons.
        click(b.findViewById(R.id.ugc_consult_like));
        waitToast("已经赞过了");
        assertEquals(View.VISIBLE, b.findViewById(R.id.linear_ugc_all).getVisibility());
    }

    @Test
    public void collectAndUncollect() throws Exception {
        signIn();
        // Unregistered in finally so a failed assertion does not leave this instance subscribed.
        EventBus.getDefault().register(this);
        try {
            long post = posts.incrementAndGet();
            UGCDetailWithCommentsBase a = open(UGCDetailWithCommentsBase.class, object(UGCDetailWithCommentsBase.class, 1, post));
            View mark = a.findViewById(R.id.collect_mark);
            click(mark);
            waitToast("已收藏");
            assertTrue(mark.isSelected());
            // One event per toggle, carrying the post's id and type.
            assertEquals(1, collected.size());
            assertEquals(post, collected.get(0).objectId);
            assertEquals(1, collected.get(0).objectType);
            click(mark);
            waitToast("取消收藏");
            assertFalse(mark.isSelected());
            assertEquals(2, collected.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void cancelledLoginIsToldAndCommentMarkOpensTheList() throws Exception {
        UGCDetailWithCommentsBase a = open(UGCDetailWithCommentsBase.class, object(UGCDetailWithCommentsBase.class, 1, 7));
        click(a.findViewById(R.id.collect_mark));
        Intent login = started(a);
        // RESULT_CANCELED with no data runs the screen's handling for a sign-in that did not
        // complete.
        shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("登录取消Or失败", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.comment_mark));
        Intent list = started(a);
        assertEquals(PostCommentListActivity.class.getName(), list.getComponent().getClassName());
        // The comment list is opened for the same object through the same two extras.
        assertEquals(7, list.getLongExtra("UGC_OBJCECT_ID_KEY", 0));
        assertEquals(1, list.getIntExtra("UGC_OBJCECT_TYPE_KEY", 0));
    }

    /** The comment preview the post detail screen loads: a title, two replies and the footer to all. */
    @Test
    public void previewShowsTwoRepliesAndOpensAll() throws Exception {
        UGCDetailWithCommentsBase a = open(UGCDetailWithCommentsBase.class, object(UGCDetailWithCommentsBase.class, 1, 1));
        a.fetchObjectReplies(0);
        // Four items: the title place, two replies and the footer.
        waitFor(() -> items(a).size() == 4);
        UGCReplyPlace title = new UGCReplyPlace();
        title.desc = "评论";
        // indexOf compares by equals against a place with only desc set.
        assertEquals(0, items(a).indexOf(title));
        assertEquals("期待下一场", ((UgcReplyBean) items(a).get(1)).getContent());
        UGCCommentPlace footer = (UGCCommentPlace) items(a).get(3);
        // The footer counts all three of post 1's comments though only two are previewed, and
        // carries the object id and type for opening the full list.
        assertEquals(3, footer.allCommentNum);
        assertEquals(1, footer.object_id);
        assertEquals(1, footer.object_type);
    }

    @Test
    public void feedbackNeedsContentAndClearsWhenSent() throws Exception {
        FeedbackActivity a = open(FeedbackActivity.class, new Intent());
        assertNotNull(a.getSupportActionBar());
        click(a.findViewById(R.id.btn_feedback));
        // Empty content is refused with a toast.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.text_feedback)).setText("比分刷新太慢");
        ((TextView) a.findViewById(R.id.text_email)).setText("fan@example.com");
        click(a.findViewById(R.id.btn_feedback));
        waitToast("感谢您的反馈^_^");
        // Both fields are emptied once the feedback has been sent.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.text_feedback));
        assertEquals("", text(a.getWindow().getDecorView(), R.id.text_email));
    }
}
