/*
 * Overlays a DanmakuView on a video player and feeds it batches of live comments, asking an
 * IDanmakuCallback for more as each batch plays out. initDanmaku must run first: it builds the
 * view, its DanmakuContext and an empty parser, then prepares the view. Batches that arrive before
 * the view reports prepared are held in cached and replayed from the prepared callback.
 * addDanmakuList spreads each batch forward from the view's clock and records its span in
 * startTime and endTime, which the timer callback compares with the current time to decide when to
 * request the next batch. lock guards isReceived, the span and delay across addDanmakuList, the
 * timer callback and restart.
 */
package com.milelio.xapp.live.home.video;

import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;

import com.milelio.xapp.live.bean.LiveDanmakuBean;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuUtils {
    private static final String TAG = "DanmakuUtils";
    private GSYBaseVideoPlayer gsyPlayer;
    private List<LiveDanmakuBean> cached;
    public DanmakuView danmakuView;
    public DanmakuContext mDanmakuContext;
    private Random random = new Random();
    /**
     * Set when a batch arrives or when restart arms a request, and cleared by updateTimer when it
     * asks for the next batch, so the timer makes no further request until it is set again.
     */
    private volatile boolean isReceived = false;
    /**
     * Display time of the first danmaku in the current batch; a zero here or in endTime disables
     * the timer's request check.
     */
    private long startTime;
    private long endTime;
    /**
     * Passed to nextDanmaku by updateTimer; restart sets it false, and updateTimer resets it to
     * true right after the next request.
     */
    private boolean delay = true;
    private final Object lock = new Object();
    public BaseDanmakuParser mParser;
    private IDanmakuCallback callback;

    public void addDanmakuList(List<LiveDanmakuBean> list) {
        synchronized (lock) {
            this.isReceived = true;
            // Before the view is prepared, the list replaces any earlier cached one and is
            // replayed by prepared(); isReceived is set in both branches.
            if (danmakuView == null || !danmakuView.isPrepared()) {
                this.cached = list;
                Log.i(TAG, "addDanmakuList: cached");
            } else {
                // A null or empty list returns here and leaves startTime and endTime as they were.
                if (list == null || list.size() == 0) {
                    Log.i(TAG, "addDanmakuList: is null");
                    return;
                }
                // Times are offsets from the view's clock and are written back into each bean.
                // With currentTime 10000 and random draws 700 and 1200, three items show at 10500,
                // 11200 and 12400, so each item comes 0 to 1999 ms after the previous one.
                long currentTime = danmakuView.getCurrentTime();
                long add = 500;
                for (LiveDanmakuBean liveDanmakuBean : list) {
                    liveDanmakuBean.displayTime = currentTime + add;
                    add += random.nextInt(2000);
                    BaseDanmaku danmaku = getDanmaku(liveDanmakuBean.displayTime, liveDanmakuBean.content, liveDanmakuBean.isSelf);
                    if (danmaku != null) {
                        danmakuView.addDanmaku(danmaku);
                    }
                }
                // Offsets never decrease, so the first item is the earliest and the last is the
                // latest; in the example above the span is 10500 to 12400.
                startTime = list.get(0).displayTime;
                if (list.size() > 1)
                    endTime = list.get(list.size() - 1).displayTime;
                else
                    endTime = startTime;
                Log.i(TAG, "addDanmakuList: " + list.size() + "|" + startTime + "|" + endTime + "|" + danmakuView.getCurrentTime());
            }
        }
    }

    protected void onCompletion() {
        Log.i(TAG, "onCompletion clear");
        if (danmakuView != null) {
            danmakuView.removeAllDanmakus(true);
        }
    }


    protected void danmakuOnPause() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            Log.i(TAG, "danmakuOnPause: ");
            danmakuView.pause();
        }
    }

    protected void danmakuOnResume() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            Log.i(TAG, "danmakuOnResume: ");
            danmakuView.resume();
        }
    }

    public void showDanmaku(boolean isShow) {
        if (isShow) {
            if (!danmakuView.isShown())
                danmakuView.show();
        } else {
            if (danmakuView.isShown())
                danmakuView.hide();
        }
    }

    /**
     * Builds a right-to-left scrolling live item; it returns null when the factory creates none or
     * the view was never created, and the caller skips null.
     */
    private BaseDanmaku getDanmaku(long time, String content, boolean isSelf) {
        BaseDanmaku baseDanmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (baseDanmaku == null || danmakuView == null) {
            return null;
        }
        baseDanmaku.text = content;
        baseDanmaku.padding = 5;
        baseDanmaku.priority = 1;  // 一定会显示, 一般用于notice
        baseDanmaku.isLive = true;
        baseDanmaku.setTime(time);
        // Scales with display density: density 3.0 gives 18 × 2.4 = 43.2, and density 2.0 gives
        // 25.2.
        baseDanmaku.textSize = 18 * (mParser.getDisplayer().getDensity() - 0.6f);
        baseDanmaku.textColor = Color.WHITE;
        baseDanmaku.textShadowColor = Color.BLACK; // 重要：如果有图文混排，最好不要设置描边(shadow),否则会进行height的重复测量，严重影响性能
        // The sender's own messages get a green border.
        if (isSelf) {
            baseDanmaku.borderColor = Color.GREEN;
        }
        return baseDanmaku;
    }

    public void initDanmaku(GSYBaseVideoPlayer player, ViewGroup parent, IDanmakuCallback nextDanmaku) {
        // With no parent nothing is created, so danmakuView stays null and the methods that
        // null-check it do nothing.
        if (parent == null) return;
        this.callback = nextDanmaku;
        this.gsyPlayer = player;
        danmakuView = new DanmakuView(parent.getContext());
        // Starts hidden; showDanmaku(true) makes it visible.
        danmakuView.hide();
        parent.addView(danmakuView);
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 4); // 滚动弹幕最大显示4行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Overlap prevention is enabled for scrolling and top-fixed items.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        DanamakuAdapter danamakuAdapter = new DanamakuAdapter(danmakuView);

        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), danamakuAdapter) // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair).setDanmakuMargin(20);

        // The parser supplies no items, so all content enters through addDanmakuList.
        mParser = createParser();
        danmakuView.setCallback((new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
                gsyPlayer.getCurrentPositionWhenPlaying();
                long currentTime = danmakuView.getCurrentTime();
                // Requests happen only while the player reports the playing state.
                if (gsyPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
                    return;
                }
                if (gsyPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_AUTO_COMPLETE) {
                    return;
                }
                if (gsyPlayer.getCurrentState() != GSYVideoView.CURRENT_STATE_PLAYING) {
                    return;
                }
                // 当前这批弹幕已播完（或时间已回退）时请求下一批
                if (startTime != 0 && endTime != 0 && (currentTime <= startTime - 3000 || currentTime >= endTime)) {
                    // The flag is rechecked under the lock so that a concurrent addDanmakuList or
                    // restart is seen consistently and each arming yields one request.
                    synchronized (lock) {
                        if (isReceived) {
                            Log.i(TAG, "updateTimer: " + currentTime + "|" + isReceived + "--" + startTime + "|" + endTime);
                            isReceived = false;
                            // Zeroing the span keeps later ticks from passing the check until the
                            // next batch sets it again.
                            startTime = 0L;
                            endTime = 0L;
                            // The current delay goes out, then delay returns to true, so a false
                            // set by restart applies to one request.
                            callback.nextDanmaku(delay);
                            delay = true;
                        }
                    }
                }
            }

            @Override
            public void drawingFinished() {
                // Asks for a new batch with delay true, regardless of isReceived and the span.
                Log.i(TAG, "drawingFinished: ");
                //清空队列里的弹幕，释放内存
                danmakuView.removeAllDanmakus(false);
                //重新请求弹幕

                if (callback != null) {
                    callback.nextDanmaku(true);
                }
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                // Starts the view and replays any batch that arrived before preparation, then
                // drops the reference.
                if (danmakuView != null) {
                    danmakuView.start();
                    Log.i(TAG, "prepared");
                    if (cached != null) {
                        addDanmakuList(cached);
                        cached = null;
                    }
                }
            }
        }));
        // Preparation uses the empty parser and the context built above; until the prepared
        // callback runs, addDanmakuList only caches.
        danmakuView.prepare(mParser, mDanmakuContext);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    private BaseDanmakuParser createParser() {
        return new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    public void releaseDanmaku() {
        if (danmakuView != null) {
            Debuger.printfError("release Danmaku!");
            //在子线程中释放弹幕
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads danmakuView again on the new thread before releasing it.
                    if (danmakuView != null)
                        danmakuView.release();
                }
            }).start();
        }
    }

    /**
     * Moves this view from the full-screen player's layout into the small player's layout. If the
     * small player has no utility it shares the full player's, and that utility's gsyPlayer is
     * pointed at the small player so the timer reads its state.
     */
    public void changeDanmakuViewParent(LiveDetailVideo videoFull, LiveDetailVideo videoSmall) {
        //videoSmall没有弹幕工具时，沿用videoFull的弹幕工具
        if (videoSmall.danmakuUtils == null && videoFull.danmakuUtils != null) {
            videoSmall.danmakuUtils = videoFull.danmakuUtils;
        }
        if (videoSmall.danmakuUtils != null) {
            videoSmall.danmakuUtils.gsyPlayer = videoSmall;
        }
        // The view is removed first because Android refuses to add a view that still has a parent.
        videoFull.danmaku_layout.removeView(danmakuView);
        videoSmall.danmaku_layout.addView(danmakuView);
    }

    /**
     * Clears all items, then after 200 ms restarts the clock at 0 and arms one request with delay
     * false. With startTime and endTime both 1 the nonzero check passes, and the first tick at
     * view time 1 or later satisfies currentTime >= endTime. Does nothing if the view is not
     * prepared.
     */
    public void restart() {
        if (danmakuView.isPrepared()) {
            danmakuView.removeAllDanmakus(true);
            Log.i(TAG, "onPrepared: ");
            danmakuView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        isReceived = true;
                        delay = false;
                        startTime = 1;
                        endTime = 1; // 让updateTimer立即请求下一批弹幕
                        danmakuView.start(0);
                    }
                }
            }, 200);
        }
    }
}
