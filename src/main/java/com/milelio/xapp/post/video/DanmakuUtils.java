/*
 * Hosts a DanmakuView over a video player and feeds it scrolling comments in batches. initDanmaku
 * must run first: it builds and configures the view, and its draw callback drives the cycle,
 * asking IDanmakuCallback for the next batch once the danmaku clock leaves the span of the current
 * one. addDanmakuList places each batch just ahead of the current clock, or caches it until the
 * view is prepared. startTime, endTime, isReceived and delay are the state shared by these paths
 * and restart, and they are changed together under lock.
 */
package com.milelio.xapp.post.video;

import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;

import com.milelio.xapp.live.home.video.DanamakuAdapter;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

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

/**
 * 1、发送弹幕
 * 1.1 实时发弹幕
 * 1.2 历史发弹幕消息移除
 * 2、开始播放，暂停，进度条拖动（拿弹幕，清除老数据）
 * 2.1 已经播放的？没播放的？
 * 3、当前发布人的弹幕颜色需要区分
 */
public class DanmakuUtils {
    private static final String TAG = "DanmakuUtils";

    /**
     * Empty parser, so the view starts with no danmaku and everything arrives through
     * addDanmakuList; its displayer's density also sizes the text in getDanmaku.
     */
    public BaseDanmakuParser mParser;

    public DanmakuContext mDanmakuContext;
    public DanmakuView danmakuView;
    /**
     * Latest batch that arrived before the view was prepared; a newer one replaces it, and
     * prepared() flushes it once.
     */
    private List<LiveDanmakuBean> cached;
    private IDanmakuCallback callback;

    private GSYBaseVideoPlayer gsyPlayer;

    /**
     * Display times of the first and last danmaku in the current batch. 0 marks a request in
     * flight, and 1 marks an empty batch or a restart.
     */
    private long startTime;
    private long endTime;

    /**
     * Spaces the batch out from the danmaku clock: the first item lands 500 ms ahead, and each
     * later one a random 0–1999 ms after the previous. With the clock at 10000 and gaps of 800 and
     * 1500, items show at 10500, 11300 and 12800, which gives startTime 10500 and endTime 12800.
     * isReceived is set before anything else, so updateTimer can issue the next request even when
     * this batch is cached or empty.
     */
    public void addDanmakuList(List<LiveDanmakuBean> data) {
        synchronized (lock) {
            isReceived = true;
            if (danmakuView == null || !danmakuView.isPrepared()) {
                cached = data;
                Log.i(TAG, "addDanmakuList: cached");
                return;
            }

            if (data == null || data.size() == 0) {
                Log.i(TAG, "addDanmakuList: is null");
                startTime = 1;
                endTime = 1;
                return;
            }

            long currentTime = danmakuView.getCurrentTime();
            long offset = 500;
            for (LiveDanmakuBean bean : data) {
                // The caller's bean has its displayTime overwritten here, so the bounds below come
                // from the rescheduled times.
                bean.displayTime = currentTime + offset;
                offset += random.nextInt(2000);

                BaseDanmaku baseDanmaku = getDanmaku(bean.displayTime, bean.content, bean.isSelf);
                if (baseDanmaku != null) {
                    danmakuView.addDanmaku(baseDanmaku);
                }
            }

            startTime = data.get(0).displayTime;
            if (data.size() > 1) {
                endTime = data.get(data.size() - 1).displayTime;
            } else {
                endTime = startTime;
            }
            Log.i(TAG, "addDanmakuList: " + data.size() + "|" + startTime + "|" + endTime + "|" + danmakuView.getCurrentTime());
        }
    }

    /**
     * Removes every danmaku when playback ends; does nothing before initDanmaku has created the
     * view.
     */
    protected void onCompletion() {
        Log.i(TAG, "onCompletion clear");
        if (danmakuView != null) {
            danmakuView.removeAllDanmakus(true);
        }
    }

    /**
     * Acts only on a prepared view; resume below also requires the view to be paused, so the two
     * calls pair up.
     */
    protected void danmakuOnPause() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            Log.i(TAG, "danmakuOnPause: ");
            danmakuView.pause();
        }
    }

    protected void danmakuOnResume() {
        if (danmakuView != null
                && danmakuView.isPrepared()
                && danmakuView.isPaused()) {
            Log.i(TAG, "danmakuOnResume: ");
            danmakuView.resume();
        }
    }

    /**
     * Needs initDanmaku to have run, because danmakuView is used here without a null check; the
     * isShown checks avoid repeating a show or a hide.
     */
    public void showDanmaku(boolean show) {
        if (show) {
            if (!danmakuView.isShown()) {
                danmakuView.show();
            }
        } else {
            if (danmakuView.isShown()) {
                danmakuView.hide();
            }
        }
    }

    /**
     * Builds a right-to-left scrolling danmaku at the given time, or returns null when the factory
     * gives none or the view is gone. Text size is 18 × (density − 0.6), which is 43.2 at density
     * 3.0; own comments also get a green border.
     */
    private BaseDanmaku getDanmaku(long time, String text, boolean isSelf) {
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || danmakuView == null) {
            return null;
        }
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = true;
        danmaku.setTime(time);
        danmaku.textSize = 18 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        if (isSelf) {
            danmaku.borderColor = Color.GREEN;
        }
        return danmaku;
    }

    /**
     * Creates the view hidden, adds it to the container and prepares it with the empty parser;
     * nothing happens when the container is null. The callback passed here receives every
     * next-batch request, and the player's state is read on each timer tick.
     */
    public void initDanmaku(GSYBaseVideoPlayer player, ViewGroup contanier, IDanmakuCallback callback) {
        if (contanier == null) {
            return;
        }
        this.callback = callback;
        this.gsyPlayer = player;

        danmakuView = new DanmakuView(contanier.getContext());
        danmakuView.hide();

        contanier.addView(danmakuView);

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 4); // 滚动弹幕最大显示4行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        DanamakuAdapter adapter = new DanamakuAdapter(danmakuView);

        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), adapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair).setDanmakuMargin(20);

        mParser = createParser();

        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

                gsyPlayer.getCurrentPositionWhenPlaying();

                long danmakuCurrentTime = danmakuView.getCurrentTime();

                // Only a playing player may trigger a request; pause, completion and any other
                // state return early.
                int currentState = gsyPlayer.getCurrentState();
                if (currentState == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) { // 暂停
                    return;
                }
                if (currentState == GSYBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) { // 完成
                    return;
                }

                if (currentState != GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) { // 播放中
                    return;
                }

                // A value of 0 means the batch was just requested and has not arrived. restart()
                // and an empty batch set both to 1, so a request goes out once the clock passes
                // 1 ms.
                if (startTime == 0 || endTime == 0) {
                    return;
                }

                // 当前批次弹幕仍在显示区间内，不请求下一批
                if (danmakuCurrentTime > (startTime - 3000) && danmakuCurrentTime < endTime) {
                    return;
                }

                synchronized (lock) {
                    // isReceived blocks a second request until addDanmakuList answers the last
                    // one; zeroing the bounds also makes the earlier check return until then.
                    if (!isReceived) {
                        return;
                    }

                    Log.i(TAG, "updateTimer: " + danmakuCurrentTime + "|" + isReceived + "--" + startTime + "|" + endTime);
                    isReceived = false;
                    startTime = 0;
                    endTime = 0;
                    // delay is false only for the first request after restart, so that request
                    // asks without waiting and every later one asks with delay.
                    DanmakuUtils.this.callback.nextDanmaku(delay);
                    delay = true;
                }
            }

            @Override
            public void drawingFinished() {
                Log.i(TAG, "drawingFinished: ");
                danmakuView.removeAllDanmakus(false);

                if (DanmakuUtils.this.callback != null) {
                    DanmakuUtils.this.callback.nextDanmaku(true);
                }
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                // Starts the clock, then flushes any batch cached before preparation; cached is
                // cleared afterwards so that batch is added only once.
                if (danmakuView != null) {
                    danmakuView.start();
                    Log.i(TAG, "prepared");

                    if (cached != null) {
                        addDanmakuList(cached);
                        cached = null;
                    }
                }
            }
        });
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


    private Random random = new Random();
    /**
     * Starts false, so no request is made until the first addDanmakuList or restart.
     */
    private volatile boolean isReceived = false;
    private boolean delay = true;
    private final Object lock = new Object();

    /**
     * Runs release on a new thread rather than on the caller's.
     */
    public void releaseDanmaku() {
        if (danmakuView != null) {
            Debuger.printfError("release Danmaku!");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (danmakuView != null) {
                        danmakuView.release();
                    }
                }
            }).start();
        }
    }

    /**
     * Moves this view between two players' layouts. The target adopts the current player's
     * DanmakuUtils if it has none, and gsyPlayer is re-pointed so updateTimer reads the target's
     * state.
     */
    public void changeDanmakuViewParent(ConsultDetailVideo currentPlayer, ConsultDetailVideo targetPlayer) {
        if (targetPlayer.danmakuUtils == null && currentPlayer.danmakuUtils != null) {
            targetPlayer.danmakuUtils = currentPlayer.danmakuUtils;
        }

        if (targetPlayer.danmakuUtils != null) {
            targetPlayer.danmakuUtils.gsyPlayer = targetPlayer;
        }

        currentPlayer.danmakuLayout.removeView(danmakuView);
        targetPlayer.danmakuLayout.addView(danmakuView);
    }

    /**
     * Does nothing until the view is prepared. After 200 ms it rewinds the danmaku clock to 0 and
     * resets the request state, so the first tick after the clock passes 1 ms asks for a batch
     * with delay false.
     */
    public void restart() {
        if (!danmakuView.isPrepared()) {
            return;
        }

        Log.i(TAG, "onPrepared: ");
        danmakuView.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    isReceived = true;
                    delay = false;
                    startTime = 1;
                    endTime = 1;
                    danmakuView.start(0);
                }
            }
        }, 200);
    }
}
