// Stand-in for DanmakuFlameMaster: a plain overlay view that keeps the danmaku added and its prepared/started/paused/shown state, runs a clock and reports it; no rendering engine.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * The clock is a base position plus the uptime since the last start or resume, and a 100 ms
 * main-thread tick reports it through updateTimer only while prepared, started and not paused. The
 * callbacks danmakuShown and drawingFinished are never called here.
 */
public class DanmakuView extends View {

    private static final int TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Paint paint = new Paint();
    private DrawHandler.Callback callback;
    private DanmakuContext danmakuContext;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean shown = true;
    private boolean drawingCache;
    private long basePosition;
    private long startedAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isRunning()) {
                return;
            }
            timer.update(getCurrentTime());
            if (callback != null) {
                callback.updateTimer(timer);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0x33FFFFFF);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's danmaku and settings; prepared() follows on the main thread. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        danmakuContext = config;
        final float density = getResources().getDisplayMetrics().density;
        parser.setDisplayer(() -> density);
        synchronized (danmakus) {
            danmakus.addAll(parser.getDanmakus().getItems());
        }
        handler.post(() -> {
            prepared = true;
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        start(0);
    }

    /** Starts the clock at the given ms. */
    public void start(long position) {
        if (!prepared) {
            return;
        }
        started = true;
        paused = false;
        basePosition = position;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (isRunning()) {
            basePosition = getCurrentTime();
        }
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!prepared) {
            return;
        }
        if (!started) {
            start();
            return;
        }
        if (paused) {
            paused = false;
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    private boolean isRunning() {
        return prepared && started && !paused;
    }

    /** The clock in ms: where it was started, plus the time it has run since. */
    public long getCurrentTime() {
        // Example: after start(5000) and 300 ms of running this gives 5300, pause keeps 5300, and
        // resume counts on from it.
        return isRunning() ? basePosition + SystemClock.uptimeMillis() - startedAt : basePosition;
    }

    public void addDanmaku(BaseDanmaku item) {
        synchronized (danmakus) {
            danmakus.add(item);
        }
        postInvalidate();
    }

    /**
     * The argument is ignored, and every kept item is dropped either way.
     */
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        synchronized (danmakus) {
            danmakus.clear();
        }
        postInvalidate();
    }

    /** A copy of the danmaku added and not removed. */
    public List<BaseDanmaku> getAddedDanmakus() {
        synchronized (danmakus) {
            return new ArrayList<>(danmakus);
        }
    }

    public DanmakuContext getConfig() {
        return danmakuContext;
    }

    public void show() {
        shown = true;
        invalidate();
    }

    public void hide() {
        shown = false;
        invalidate();
    }

    /** Whether the danmaku layer is shown (show/hide). */
    @Override
    public boolean isShown() {
        // Unlike View.isShown, which also checks window attachment and the visibility of the
        // parents, only the show/hide flag counts here.
        return shown;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public boolean isDanmakuDrawingCacheEnabled() {
        return drawingCache;
    }

    /** Stops the clock and drops the danmaku. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        started = false;
        paused = false;
        basePosition = 0;
        synchronized (danmakus) {
            danmakus.clear();
        }
        postInvalidate();
    }

    /** A faint band across the top while danmaku are shown. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean any;
        synchronized (danmakus) {
            any = !danmakus.isEmpty();
        }
        if (shown && any) {
            float band = Math.min(getHeight(), 24 * getResources().getDisplayMetrics().density);
            canvas.drawRect(0, 0, getWidth(), band, paint);
        }
    }
}
