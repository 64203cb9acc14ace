/*
 * Drives the app's main screen under Robolectric through its three post tabs and the screens their
 * rows open, checking column tabs, first pages, paging, refresh, column switching, search, the
 * column editor and the detail screens. openTab selects a bottom-navigation item and returns that
 * tab's PostCatesFragment once its TabLayout has tabs. currentList then resolves the pager's
 * visible PostListFragment and waits for its RecyclerView to fill. titles, tabNames, rows and text
 * read back what the tests assert on. All tests share the static server, which the failed-refresh
 * test stops and restarts on the same port in a finally block, and the main looper is idled after
 * UI steps so posted work runs before views are read.
 */
package com.milelio.xapp.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.milelio.xapp.post.albumview.ImagePreviewActivity;
import com.milelio.xapp.post.network.bean.PostListBean;
import com.raldenex.base.activity.AWebActivity;
import com.raldenex.ugc.network.bean.UGCCommentPlace;
import com.raldenex.ugc.network.bean.UGCReplyPlace;
import com.raldenex.ugc.network.bean.UGCWebH5;
import com.raldenex.ugc.network.bean.UgcReplyBean;
import com.raldenex.superrecyclerview.SuperRecyclerView;
import com.raldenex.user.User;
import com.raldenex.user.UserManager;
import com.zenrirel.android.Screens;
import com.zenrirel.android.ui.MainActivity;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import stubserver.StubServer;

/**
 * The three post tabs against the stand-in server, reached from the main screen, and the screens their rows open.
 * The app keeps server.url in statics (XConfig), so this class runs in a sandbox of its own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milelio.xapp.post.network.bean")
public class PostTest extends Screens {
    /**
     * Runs once after every test in the class, so the server is up for all of them and stopped
     * only at the end.
     */
    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The main screen with the post tab of the given menu item shown and its columns loaded. */
    private static PostCatesFragment openTab(MainActivity main, int item, int tab) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(com.zenrirel.android.R.id.main_tabs)).setSelectedItemId(item);
        // Idling lets the tab switch's fragment transaction commit; before that, the lookup by tag
        // on the next line could find no fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // Callers pass tab 1 with the young item, 2 with health and 3 with sport, matching the
        // tags the main screen gives these fragments.
        PostCatesFragment page = (PostCatesFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + tab);
        TabLayout tabs = page.getView().findViewById(R.id.tablayout);
        // Columns arrive from the server asynchronously, so the pager has no pages until the tab
        // count is above zero; currentList depends on this wait having passed.
        waitFor(() -> tabs.getTabCount() > 0);
        return page;
    }

    /**
     * Returns the list of the column page now showing, once its adapter holds at least one row.
     */
    private static RecyclerView currentList(PostCatesFragment page) throws InterruptedException {
        ViewPager pager = page.getView().findViewById(R.id.vp_follow);
        PostListPagerAdapter adapter = (PostListPagerAdapter) pager.getAdapter();
        // Asks the pager adapter for the fragment at the current position, the same call the pager
        // itself makes, to reach the page's fragment and its views.
        PostListFragment list = (PostListFragment) adapter.instantiateItem(pager, pager.getCurrentItem());
        SuperRecyclerView ry = list.getView().findViewById(R.id.superRy);
        RecyclerView rv = ry.getRecyclerView();
        // The first page loads after the fragment is created, so an empty adapter here only means
        // the request has not answered yet.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /**
     * Reads row titles in adapter order; each item is cast to PostListBean, so this only suits
     * lists whose items are all posts.
     */
    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        com.raldenex.base.adapter.base.WrapperRcAdapter<?> adapter = (com.raldenex.base.adapter.base.WrapperRcAdapter<?>) rv.getAdapter();
        for (Object o : adapter.getItems()) out.add(((PostListBean) o).getTitle());
        return out;
    }

    private static List<String> tabNames(PostCatesFragment page) {
        TabLayout tabs = page.getView().findViewById(R.id.tablayout);
        List<String> out = new ArrayList<>();
        // String.valueOf turns each tab's CharSequence text into a String comparable with List.of
        // values.
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    /**
     * The young tab has two columns and a first page of 24 rows: 1 banner, 1 manual pick, 1
     * micro-video strip, 1 topic and 20 posts.
     */
    @Test
    public void eachTabShowsItsChannelsRecommendedColumnsAndFirstPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostCatesFragment young = openTab(main, com.zenrirel.android.R.id.tab_young, 1);
        assertEquals(List.of("推荐", "校园"), tabNames(young));
        RecyclerView rv = currentList(young);
        List<String> rows = titles(rv);
        // banner row, the manual pick, the micro-video strip, the topic, then a page of 20 posts
        assertEquals(24, rows.size());
        PostListBean banner = (PostListBean) ((com.raldenex.base.adapter.base.WrapperRcAdapter<?>) rv.getAdapter()).getItem(0);
        // The banner row is told apart by its object type rather than by a title, and it carries
        // two banners.
        assertEquals(996, banner.getObject_type());
        assertEquals(2, banner.getBannerList().size());
        assertEquals("青少年资讯第3篇", rows.get(1));
        assertEquals("开学季专题", rows.get(3));
        // Only the number of health columns is checked here, while the sport tab's two column
        // names are checked exactly.
        assertEquals(2, tabNames(openTab(main, com.zenrirel.android.R.id.tab_health, 2)).size());
        assertEquals(List.of("足球", "篮球"), tabNames(openTab(main, com.zenrirel.android.R.id.tab_sport, 3)));
    }

    /**
     * The first page has 24 rows and the next page appends 7, giving 31, with post 24 present only
     * then. A pull refresh must replace the rows rather than append, returning to 24.
     */
    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullRefreshStartsOver() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = currentList(openTab(main, com.zenrirel.android.R.id.tab_young, 1));
        assertEquals(24, rv.getAdapter().getItemCount());
        rv.scrollToPosition(23);
        // After jumping to the last row, a small downward scroll adds real scroll movement on top
        // of the jump to position 23.
        rv.scrollBy(0, 10);
        waitFor(() -> rv.getAdapter().getItemCount() == 31);
        assertTrue(titles(rv).contains("青少年资讯第24篇"));
        // The cast relies on the RecyclerView sitting directly inside a SwipeRefreshLayout within
        // SuperRecyclerView.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) rv.getParent();
        pullToRefresh(pull);
        waitFor(() -> rv.getAdapter().getItemCount() == 24);
        assertFalse(pull.isRefreshing());
        // the micro-video strip, bound again for the new page, holds its row's cards once
        rv.scrollToPosition(2);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the strip row is
        // scrolled into view and the looper idled first.
        shadowOf(Looper.getMainLooper()).idle();
        PostListBean row = (PostListBean) ((com.raldenex.base.adapter.base.WrapperRcAdapter<?>) rv.getAdapter()).getItem(2);
        RecyclerView strip = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rv_show);
        // Compares the strip's card count with the row's video list, so cards from an earlier
        // binding of the strip row must not remain.
        assertEquals(row.getVideoList().size(), strip.getAdapter().getItemCount());
    }

    @Test
    public void switchingColumnShowsThatColumnsPosts() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        PostCatesFragment young = openTab(screen.get(), com.zenrirel.android.R.id.tab_young, 1);
        TabLayout tabs = young.getView().findViewById(R.id.tablayout);
        // Selecting the second column moves the pager to that column's page, which lists five
        // school posts.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = currentList(young);
        List<String> school = List.of("校园资讯第1篇", "校园资讯第2篇", "校园资讯第3篇", "校园资讯第4篇", "校园资讯第5篇");
        assertEquals(school, titles(rv));
        // the screen recreated by the system: its restored lists keep their columns
        screen.recreate();
        // The recreated activity is a new object, so the tab and column are reached again from
        // screen.get().
        young = openTab(screen.get(), com.zenrirel.android.R.id.tab_young, 1);
        ((TabLayout) young.getView().findViewById(R.id.tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(school, titles(currentList(young)));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sport tab's first column mixes video, article and web rows, each opening a different
        // screen.
        RecyclerView rv = currentList(openTab(main, com.zenrirel.android.R.id.tab_sport, 3));
        List<String> rows = titles(rv);
        int video = rows.indexOf("足球视频集锦");
        rv.scrollToPosition(video);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(video).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("com.milelio.xapp.post.video.VideoDetailActivity", open.getComponent().getClassName());
        // The video screen receives the post's id as a long extra; the key spelling is kept
        // exactly as the app uses it.
        assertEquals(1053L, open.getLongExtra("UGC_OBJCECT_ID_KEY", 0));
        int article = rows.indexOf("足球资讯第1篇");
        rv.scrollToPosition(article);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(article).itemView.performClick();
        open = shadowOf(main).getNextStartedActivity();
        assertEquals("com.milelio.xapp.post.PostDetailActivity", open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("UGC_OBJCECT_TYPE_KEY", 0));
        // Tapping the article leaves the row at its position with the same title.
        assertEquals(List.of("足球资讯第1篇"), titles(rv).subList(article, article + 1));
        int web = rows.indexOf("足球专题网页");
        rv.scrollToPosition(web);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(web).itemView.performClick();
        open = shadowOf(main).getNextStartedActivity();
        assertEquals("about:blank", open.getStringExtra("h5"));
        // Resolving the intent through the package manager, rather than reading its component,
        // confirms the web page opens in AWebActivity either way.
        assertEquals(AWebActivity.class.getName(), main.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    @Test
    public void topicRowOpensTheTopicsPosts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = currentList(openTab(main, com.zenrirel.android.R.id.tab_young, 1));
        // Position 3 is the topic row, by the young tab's first-page layout.
        rv.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialListActivity.class.getName(), open.getComponent().getClassName());
        // Building the topic screen from the started intent gives it the extras the row put there;
        // it then loads three posts.
        SpecialListActivity topic = Robolectric.buildActivity(SpecialListActivity.class, open).setup().get();
        SuperRecyclerView ry = topic.findViewById(R.id.superRy);
        waitFor(() -> ry.getRecyclerView().getAdapter().getItemCount() == 3);
        assertEquals(List.of("青少年资讯第1篇", "青少年资讯第2篇", "青少年资讯第3篇"), titles(ry.getRecyclerView()));
    }

    @Test
    public void searchFromTheTabFindsPostsAndVideosByKeyword() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostCatesFragment sport = openTab(main, com.zenrirel.android.R.id.tab_sport, 3);
        sport.getView().findViewById(R.id.et_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<SearchPostActivity> screen = Robolectric.buildActivity(SearchPostActivity.class, open).setup();
        SearchPostActivity search = screen.get();
        // The result tabs stay invisible until a search runs.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.root_tab).getVisibility());
        EditText input = search.findViewById(R.id.et_post);
        input.setText("足球");
        // Triggers the field's editor action as the keyboard's search key would, starting the
        // search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.findViewById(R.id.root_tab).getVisibility());
        ViewPager pager = search.findViewById(R.id.viewPager);
        // Fragment 0 is the all-results tab and fragment 1 is the video tab, in the order the
        // fragment manager holds them.
        RecyclerView all = ((SuperRecyclerView) search.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.superRy)).getRecyclerView();
        waitFor(() -> all.getAdapter().getItemCount() > 0);
        List<String> rows = titles(all);
        // the posts that hold the word, then one strip row with the matching micro videos
        assertTrue(rows.containsAll(List.of("足球视频集锦", "足球图集", "足球资讯第5篇")));
        assertFalse(rows.contains("篮球资讯第1篇"));
        // The micro-video strip is appended after the posts, so it is the last row; its object
        // type and three videos identify it.
        PostListBean strip = (PostListBean) ((com.raldenex.base.adapter.base.WrapperRcAdapter<?>) all.getAdapter()).getItem(rows.size() - 1);
        assertEquals(62, strip.getObject_type());
        assertEquals(3, strip.getVideoList().size());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView videos = ((SuperRecyclerView) search.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.superRy)).getRecyclerView();
        waitFor(() -> videos.getAdapter().getItemCount() > 0);
        assertEquals("足球视频集锦", titles(videos).get(0));
        // The video tab holds only two rows, against the three videos in the all-results strip.
        assertEquals(2, videos.getAdapter().getItemCount());
        // the screen recreated by the system searches through its restored tabs, the video tab still videos only
        screen.recreate();
        search = screen.get();
        input = search.findViewById(R.id.et_post);
        input.setText("足球");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After recreation the fragments are restored ones, and the video tab must still search
        // videos only.
        RecyclerView restored = ((SuperRecyclerView) search.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.superRy)).getRecyclerView();
        waitFor(() -> restored.getAdapter().getItemCount() > 0);
        assertEquals("足球视频集锦", titles(restored).get(0));
        assertEquals(2, restored.getAdapter().getItemCount());
        TextView cancel = search.findViewById(R.id.btn_cancel);
        cancel.performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchRouteOpensTheSearchScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // navigation() is called without a context, so the route is started from the application
        // context and read from the application's shadow below.
        ARouter.getInstance().build("/post/search").navigation();
        Intent open = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(SearchPostActivity.class.getName(), open.getComponent().getClassName());
    }

    /** Opens the column editor from the tab's manage button. */
    private static ChannelActivity openEditor(MainActivity main, PostCatesFragment page) {
        page.getView().findViewById(R.id.iv_management).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The editor receives channel id 4 from the young tab; the ChannelActivity is built from
        // this same intent.
        assertEquals(4, open.getIntExtra("channel_id", 0));
        ChannelActivity editor = Robolectric.buildActivity(ChannelActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void editorAddsAColumnToTheTabsAndKeepsItForTheUser() throws Exception {
        // A stored user with an id and token makes the editor treat the session as signed in; Gson
        // fills the fields from the JSON keys.
        UserManager.saveUser(new Gson().fromJson("{\"user_id\":7,\"token\":\"t\"}", User.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostCatesFragment young = openTab(main, com.zenrirel.android.R.id.tab_young, 1);
        ChannelActivity editor = openEditor(main, young);
        RecyclerView all = editor.findViewById(R.id.rv_all);
        // Tapping the first entry of all columns adds it as a third tab on the fragment that is
        // already showing, without reopening it.
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("推荐", "校园", "成长"), tabNames(young));
        editor.findViewById(R.id.iv_back).performClick();
        assertTrue(editor.isFinishing());

        // A fresh main screen still shows three columns, so the added column outlives this
        // activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("推荐", "校园", "成长"), tabNames(openTab(again, com.zenrirel.android.R.id.tab_young, 1)));
    }

    @Test
    public void editorRemovesATabWhenSignedOutButKeepsTheLastOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostCatesFragment young = openTab(main, com.zenrirel.android.R.id.tab_young, 1);
        ChannelActivity editor = openEditor(main, young);
        RecyclerView current = editor.findViewById(R.id.tv_current);
        // While signed out, tapping a current column removes it; the first tap drops the first
        // column.
        current.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("校园"), tabNames(young));
        // A second tap on the only remaining column leaves it in place, so the tabs never become
        // empty.
        current.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("校园"), tabNames(young));
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.rv_all)).getAdapter().getItemCount());
        // the pager's one page now lists the remaining column, not the removed one
        assertEquals("校园资讯第1篇", titles(currentList(young)).get(0));
    }

    /**
     * Stops the server so a reload fails, then expects the rows kept at 24 and the spinner turned
     * off.
     */
    @Test
    public void aFailedRefreshKeepsTheRowsAndStopsTheSpinner() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = currentList(openTab(main, com.zenrirel.android.R.id.tab_young, 1));
        SwipeRefreshLayout pull = (SwipeRefreshLayout) rv.getParent();
        // The port is saved before stopping because the app keeps the server URL in statics, so
        // the restart must reuse it.
        int port = server.port();
        server.stop();
        try {
            PostListFragment list = (PostListFragment) main.getSupportFragmentManager().findFragmentByTag("tab1")
                    .getChildFragmentManager().getFragments().get(0);
            // handleData is called on the column's list fragment directly; the spinner must
            // already be on when it returns.
            list.handleData();
            assertTrue(pull.isRefreshing());
            waitFor(() -> !pull.isRefreshing());
            assertEquals(24, rv.getAdapter().getItemCount());
        } finally {
            // Restarting in finally keeps the server reachable by later tests even when an
            // assertion above fails; the data file path is relative to the working directory.
            server = StubServer.start(port, Path.of("../stubs/server/data.json"));
        }
    }

    /** The row with this title tapped, and the screen it opens. */
    private static Intent tap(MainActivity main, RecyclerView rv, String title) throws InterruptedException {
        // Finds the row by its title so the test need not know its position, then scrolls it into
        // view so a view holder exists to click.
        int row = titles(rv).indexOf(title);
        rv.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        return started(main);
    }

    /**
     * Detail screens mix row types, such as body, section headers, comments and the all-comments
     * row, so items are returned as Object and cast by each test.
     */
    private static List<Object> rows(Activity a) {
        RecyclerView rv = ((SuperRecyclerView) a.findViewById(R.id.superRy)).getRecyclerView();
        return ((com.raldenex.base.adapter.base.WrapperRcAdapter<Object>) rv.getAdapter()).getItems();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Collects share responses posted on EventBus; JUnit makes a new test instance for each test,
     * so each starts with an empty list.
     */
    private final List<BaseResp> shared = new ArrayList<>();

    /**
     * EventBus delivers every posted BaseResp to this method only while this instance is
     * registered.
     */
    @Subscribe
    public void onShared(BaseResp resp) {
        shared.add(resp);
    }

    /** The share panel that the tap showed: its first platform is picked and WeChat answers. */
    private void shareToWeChat(View button) throws InterruptedException {
        // Registration lasts only through the share, and unregistering in finally keeps a failed
        // assertion from leaving this instance subscribed.
        EventBus.getDefault().register(this);
        try {
            button.performClick();
            AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(panel.isShowing());
            // Picks the panel's first item, which the tests expect to be the first platform.
            shadowOf(panel).clickOnItem(0);
            waitFor(() -> !shared.isEmpty());
            // The panel closes once the response has arrived.
            assertFalse(panel.isShowing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void articleShowsBodyRecommendsAndCommentsAndTakesLikesAndShares() throws Exception {
        // Likes need a signed-in user, so signIn runs before the main screen opens.
        signIn(server, base);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = tap(main, currentList(openTab(main, com.zenrirel.android.R.id.tab_sport, 3)), "足球资讯第1篇");
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        // the body, "相关推荐" with four articles of the column, then two of the three comments and the way to all
        waitFor(() -> rows(a).size() == 10);
        assertTrue(((UGCWebH5) rows(a).get(0)).html.contains("足球资讯第1篇"));
        assertEquals("相关推荐", ((UGCReplyPlace) rows(a).get(1)).desc);
        assertEquals("评论", ((UGCReplyPlace) rows(a).get(6)).desc);
        assertEquals("赞一个", ((UgcReplyBean) rows(a).get(7)).getContent());
        assertEquals(3, ((UGCCommentPlace) rows(a).get(9)).allCommentNum);

        a.findViewById(R.id.ugc_consult_like).performClick();
        // The like count text changes only after the server answers, hence the wait.
        waitFor(() -> "赞同 1".equals(text(a, R.id.ugc_consult_like_num_only)));
        // the server keeps the like: the article opened again shows it
        PostDetailActivity again = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        // A second detail screen built from the same intent reads the like back from the server,
        // and its like area must be shown.
        waitFor(() -> again.findViewById(R.id.linear_ugc_like_only).isShown() && "赞同 1".equals(text(again, R.id.ugc_consult_like_num_only)));

        shareToWeChat(a.findViewById(R.id.share_mark));

        RecyclerView list = ((SuperRecyclerView) a.findViewById(R.id.superRy)).getRecyclerView();
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is the first recommended article.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1041L, started(a).getLongExtra("UGC_OBJCECT_ID_KEY", 0));
        // Opening a recommended article starts its screen with that post's id and finishes the
        // current one rather than stacking it.
        assertTrue(a.isFinishing());
    }

    @Test
    public void albumPagesThroughItsPicturesWithCaptionAndCounter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = tap(main, currentList(openTab(main, com.zenrirel.android.R.id.tab_young, 1)), "青少年图集");
        ImagePreviewActivity a = Robolectric.buildActivity(ImagePreviewActivity.class, open).setup().get();
        // The counter shows "/3" once the album's three pictures have loaded; the page number and
        // caption start at the first picture.
        waitFor(() -> "/3".equals(text(a, R.id.tv_total_pager)));
        assertEquals("1", text(a, R.id.tv_pager));
        assertEquals("青少年图集 第1张", text(a, R.id.tv_content));
        ((RecyclerView) a.findViewById(R.id.viewPager)).smoothScrollToPosition(1);
        // The counter and caption update only after the scroll settles, so the test waits for "2"
        // before checking the caption.
        waitFor(() -> "2".equals(text(a, R.id.tv_pager)));
        assertEquals("青少年图集 第2张", text(a, R.id.tv_content));
    }
}
