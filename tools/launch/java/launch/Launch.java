/*
 * Runs the app's launcher activity inside Robolectric as a JUnit test. launch() first creates
 * every service the manifest declares and registers each one's binder for binding. It then opens
 * the first activity through start() and keeps polling for newly started activities and services,
 * sending each to the matching service instance or screen. When the time runs out, print() walks
 * the last screen's view tree and the screen is drawn to a PNG. The services map is shared by the
 * setup and the polling loop: a declared service is created once, so later start requests reach
 * the instance that is already bound.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the module's program the way a launcher does (-Dactivity names another start activity),
 * against the server that -Dserver.url names: runs the main looper in step with the clock for
 * -Dseconds (8), opening each activity and service the program starts or binds, then prints the visible
 * texts and writes target/start.png. -Dlog=true prints the program's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case. A
        // null stream makes ShadowLog drop the app's log.
        ShadowLog.stream = Boolean.getBoolean("log") ? System.out : null;
        Context app = RuntimeEnvironment.getApplication();
        // setClassName keeps the launch intent's action and categories but replaces its component,
        // so -Dactivity starts another screen as the launcher would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("activity") != null) {
            intent.setClassName(app, System.getProperty("activity"));
        }
        // Android creates a service when it is first bound; Robolectric hands bindService the binder registered here.
        Map<String, Service> services = new HashMap<>();
        // PackageInfo.services is null when the manifest declares no service, hence the
        // empty-array fallback on the next line.
        ServiceInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo s : declared == null ? new ServiceInfo[0] : declared) {
            // Each declared service is built and created up front, before any activity asks to
            // bind it, so a bindService call from the first screen already finds a binder.
            Service service = Robolectric.buildService(Class.forName(s.name).asSubclass(Service.class)).create().get();
            services.put(s.name, service);
            // Robolectric answers bindService for this component with the given binder and does
            // not create the service itself.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(app, s.name), service.onBind(new Intent()));
        }
        // start() prints the intent and returns the activity after create, start and resume.
        Activity current = start(intent);
        // The run time is wall-clock milliseconds. Long.getLong reads -Dseconds, so -Dseconds=20
        // gives 20000 ms and the default gives 8000 ms.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the paused main looper's clock 50 ms ahead and runs the tasks that
            // fall due. The real 50 ms sleep gives background threads, such as network calls, time
            // to finish, so simulated and real time advance together: 8 s is about 160 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // getNextStartedActivity takes one intent off the queue of recorded starts. If several
            // are queued, the rest are handled in later rounds. The newest screen becomes current,
            // and earlier ones are not destroyed.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                current = start(next);
            }
            // A started service that was declared gets onStartCommand on its already bound
            // instance, with start id 1. Any other service is built fresh from the intent for each
            // start.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && services.containsKey(service.getComponent().getClassName())) {
                services.get(service.getComponent().getClassName()).onStartCommand(service, 0, 1);
            } else if (service != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
        }
        // Only the last activity opened is printed and drawn.
        View decor = current.getWindow().getDecorView();
        System.out.println("== " + current.getClass().getSimpleName());
        print(decor);
        // With the configured 360 × 640 dp screen at xhdpi (2×), a full-screen decor gives about a
        // 720 × 1280 px bitmap. GraphicsMode NATIVE makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // getExtras() is null for an intent without extras and then prints as "null".
        System.out.println("-> " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and makes the window visible, so the
        // decor view has been laid out before anything is read from it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void print(View view) {
        // isShown() is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // For a WebView, HTML handed to loadDataWithBaseURL is printed with each tag replaced by a
        // space and the ends trimmed, for example "<p>Hi</p>" prints "Hi". Otherwise the last URL
        // it loaded is printed, or null if it loaded none.
        if (view instanceof android.webkit.WebView) {
            ShadowWebView page = shadowOf((android.webkit.WebView) view);
            System.out.println("[page] " + (page.getLastLoadDataWithBaseURL() != null
                    ? page.getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").trim() : page.getLastLoadedUrl()));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // TextView subclasses, such as buttons and edit boxes, print here too, but only when
            // their text is not empty.
            System.out.println(((TextView) view).getText());
        }
        // Children are visited depth first, in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
