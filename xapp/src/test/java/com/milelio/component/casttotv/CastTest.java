package com.milelio.component.casttotv;

import static com.zenrirel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.milelio.component.casttotv.projection.ProjectionDetailActivity;
import com.milelio.component.casttotv.projection.ProjectionViewModel;
import com.raldenex.base.activity.XFragment;
import com.raldenex.net.base.XConfig;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.android.LoopRenderer;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.support.model.TransportState;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrirel.component.casttotv.R;
import stubserver.StubServer;

/** Cast to TV: the Lebo projection screen as the players open it, and the DLNA cast screen against the in-process renderer. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    /**
     * The cast tests use this URL only as a value, comparing it with the URI the renderer
     * receives. No test fetches it.
     */
    private static final String VIDEO = "http://127.0.0.1:9/video/match.mp4";
    /**
     * The server is static so that one instance serves every test in the class.
     */
    private static StubServer server;
    /**
     * Every controller made by open() is kept here so tearDown can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * This is set only by the cast tests and stays null in the projection tests, which is why
     * tearDown checks it.
     */
    private ServiceController<PlayUpnpService> service;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, which setUp reads back with port(). The data
        // file path is relative to the working directory.
        server = StubServer.start(0, Path.of("../stubs/server/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        XConfig.baseURL = "http://127.0.0.1:" + server.port() + "/x/";
        XConfig.h5URL = XConfig.baseURL + "h5/";
    }

    @After
    public void tearDown() {
        // Controllers are closed in the order they were opened.
        for (ActivityController<?> c : activities) {
            c.pause().stop().destroy();
        }
        // ActionManager is a singleton that keeps the connected renderer, so it is disconnected
        // here and the next test starts with no device.
        ActionManager.getInstance().disconnect();
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * setup() returns a resumed activity, which is recorded before it is handed back.
     */
    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        activities.add(c);
        return c.get();
    }

    /** A player page, as the video and live players host the cast button. */
    public static class PlayerPage extends XFragment {
        /**
         * The player page needs no layout of its own: an empty View is enough for a fragment that
         * only launches the projection screen.
         */
        @Override
        public Object getContentView() {
            return new View(getContext());
        }

        @Override
        public void bindViews() {
        }
    }

    /**
     * commitNow attaches the fragment synchronously, so it already has its host and context when
     * toProjectionActivity is called on it.
     */
    private PlayerPage playerPage() {
        FragmentActivity host = open(FragmentActivity.class, new Intent());
        PlayerPage page = new PlayerPage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void projectionScreenRefusedByLicenceCheck() throws Exception {
        // A previous test may have left the SDK unbinding for a few seconds, and during that time
        // the entry point refuses to open.
        waitFor(() -> !ProjectionViewModel.IS_UN_BIND_LELINK);
        ProjectionDetailActivity.toProjectionActivity(playerPage(), VIDEO, "决赛");
        // toProjectionActivity only records a start request, so the test opens the screen itself
        // from the recorded intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProjectionDetailActivity.class.getName(), intent.getComponent().getClassName());
        ProjectionDetailActivity screen = open(ProjectionDetailActivity.class, intent);

        // The SDK refuses the placeholder app id and secret: no receiver is listed.
        waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // R.id.ry is the receiver list, which stays empty after the licence is refused.
        RecyclerView list = screen.findViewById(R.id.ry);
        assertEquals(0, list.getAdapter().getItemCount());

        // The help page comes from the server.
        String page = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        // The help page URL is h5URL followed by "lebo/lebo.htm".
        assertEquals(XConfig.h5URL + "lebo/lebo.htm", page);
        // Fetching the URL from the stub server shows the page is really served, not just named.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("投屏帮助"));
        }

        // The back key on this screen must finish it.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(screen::isFinishing);
    }

    @Test
    public void projectionEntryRefusesEmptyUrlAndWhileUnbinding() throws Exception {
        waitFor(() -> !ProjectionViewModel.IS_UN_BIND_LELINK);
        PlayerPage page = playerPage();
        // An empty URL is refused with a toast, before any screen is started.
        ProjectionDetailActivity.toProjectionActivity(page, "", "决赛");
        assertEquals("播放地址为空，无法进行投屏", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Turning the screen keeps the SDK bound; leaving it unbinds the SDK for 3 s, and a new cast waits for it.
        ProjectionDetailActivity.toProjectionActivity(page, VIDEO, "决赛");
        // This screen is built directly rather than with open(), because the test destroys it
        // itself. Through open(), tearDown would destroy it a second time.
        ActivityController<ProjectionDetailActivity> screen =
                Robolectric.buildActivity(ProjectionDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // recreate() destroys and rebuilds the activity, as a rotation does, and the SDK must stay
        // bound through it.
        screen.recreate();
        assertFalse(ProjectionViewModel.IS_UN_BIND_LELINK);
        // Destroying the screen for real starts the unbind, which sets the flag, so the very next
        // cast attempt is refused.
        screen.pause().stop().destroy();
        ProjectionDetailActivity.toProjectionActivity(page, VIDEO, "决赛");
        assertEquals("请等待3秒，再进行投屏操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The test waits for the unbind to finish so later tests find the SDK bound again.
        waitFor(() -> !ProjectionViewModel.IS_UN_BIND_LELINK);
    }

    /** Opens the cast screen by its start method with the given media and taps the renderer once it is found. */
    private CastScreenActivity castTo(String url) throws Exception {
        // The service is created by hand and its binder registered, so CastScreenActivity's
        // bindService receives it. tearDown destroys it through the service field.
        service = Robolectric.buildService(PlayUpnpService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayUpnpService.class),
                service.get().onBind(new Intent()));
        CastScreenActivity.start(app, 7L, 3L, 120, url);
        // start() only records the intent, and open() turns it into a resumed screen.
        CastScreenActivity screen = open(CastScreenActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Discovery runs asynchronously, and the test waits for exactly one row, the loopback
        // renderer.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Loopback TV", ((TextView) list.getChildAt(0)).getText().toString());
        // Tapping the row connects to the renderer and pushes the URL passed to castTo.
        list.getChildAt(0).performClick();
        return screen;
    }

    /**
     * This reads the connection status label that the cast tests compare with string resources.
     */
    private static String status(CastScreenActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_connect_status)).getText().toString();
    }

    @Test
    public void castScreenPushesUrlPlaysAndExitStops() throws Exception {
        CastScreenActivity screen = castTo(VIDEO);
        LoopRenderer tv = LoopRenderer.get();
        // Playback starts after the tap, with no further action from the test.
        waitFor(() -> tv.getState() == TransportState.PLAYING);
        assertEquals(VIDEO, tv.getUri());
        waitFor(() -> screen.getString(R.string.cast_tv_connect_success).equals(status(screen)));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The connected device's row is shown as selected, and the exit button becomes visible.
        assertTrue(list.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_exit).getVisibility());

        // Exit stops the renderer, which then reports NO_MEDIA_PRESENT, and the screen goes back
        // to choosing a device.
        screen.findViewById(R.id.tv_exit).performClick();
        waitFor(() -> tv.getState() == TransportState.NO_MEDIA_PRESENT);
        waitFor(() -> screen.getString(R.string.cast_tv_choose_device).equals(status(screen)));
        assertFalse(list.getChildAt(0).isSelected());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_exit).getVisibility());
    }

    @Test
    public void refreshSearchesTheNetworkAgain() throws Exception {
        // These are the same steps as castTo, but without tapping the renderer, so no device is
        // connected during the refresh.
        service = Robolectric.buildService(PlayUpnpService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayUpnpService.class),
                service.get().onBind(new Intent()));
        CastScreenActivity.start(app, 7L, 3L, 120, VIDEO);
        CastScreenActivity screen = open(CastScreenActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Refresh clears the list at once, asserted with no wait, and discovery then fills it
        // again.
        screen.findViewById(R.id.iv_refresh).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Because nothing was tapped, the status stays on choosing a device.
        assertEquals(screen.getString(R.string.cast_tv_choose_device), status(screen));
    }

    @Test
    public void connectedRendererTakesPauseSeekAndVolume() throws Exception {
        castTo(VIDEO);
        LoopRenderer tv = LoopRenderer.get();
        waitFor(() -> tv.getState() == TransportState.PLAYING);
        ActionManager actions = ActionManager.getInstance();
        // The seek is in seconds. The renderer keeps playing after it, so the test waits for an
        // elapsed time of at least 95 rather than exactly 95.
        actions.seek(95);
        waitFor(() -> tv.getElapsedSeconds() >= 95);
        actions.pause();
        waitFor(() -> tv.getState() == TransportState.PAUSED_PLAYBACK);
        actions.setVolume(35);
        waitFor(() -> tv.getVolume() == 35);
        // The result callback may come from another thread than the test's, so a thread-safe list
        // collects action names.
        List<String> done = new CopyOnWriteArrayList<>();
        // The listener is set only after seek, pause and setVolume, so it sees only the actions
        // that follow.
        actions.setOnResultListener(new ActionManager.OnResultListener() {
            @Override
            public void onSuccess(String actionName) {
                done.add(actionName);
            }

            @Override
            public void onFailed(ActionInvocation invocation, UpnpResponse response, String msg) {
            }
        });
        actions.getVolume();
        waitFor(() -> done.contains(ActionManager.GET_VOLUME));
        // The listener is cleared so the ActionManager singleton keeps no reference into this
        // test.
        actions.setOnResultListener(null);
    }

    @Test
    public void rendererRefusingPlayShowsOneFailureDialog() throws Exception {
        // A null URL makes the renderer refuse to play. The screen shows a time-out dialog and
        // marks the connection as failed.
        CastScreenActivity screen = castTo(null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.cast_tv_connect_time_out), shadowOf(dialog).getMessage().toString());
        // Exactly one dialog was shown, so the refusal is reported once and not once per attempt.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        waitFor(() -> screen.getString(R.string.cast_tv_connect_failed).equals(status(screen)));
    }
}
