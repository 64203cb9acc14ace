// Stand-in for GSYVideoPlayer: a manager without decoding; it keeps the url, a play clock (position, duration, speed), mute, and the players it drives.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

/**
 * Nothing decodes in this stub, unlike the library, where the player's own engine supplies
 * position and completion events; here position is reckoned from the clock and only what callers
 * set is kept.
 */
public class GSYVideoBaseManager implements GSYVideoViewBridge {

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Context context;
    protected GSYMediaPlayerListener listener;
    protected GSYMediaPlayerListener lastListener;
    protected String playTag = "";
    protected int playPosition = -22;
    protected boolean needMute;

    protected String url;
    protected boolean playing;
    protected float speed = 1f;
    protected long duration;
    private long basePosition;
    private long startedAt;
    private int prepareToken;

    public void initContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener;
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener;
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    @Override
    public String getPlayTag() {
        return playTag;
    }

    @Override
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public String getUrl() {
        return url;
    }

    /** Takes the url and, a moment later on the main thread, tells the current listener it is prepared. */
    @Override
    public void prepare(String url, float speed) {
        this.url = url;
        this.speed = speed;
        playing = false;
        basePosition = 0;
        // Unlike the library, no player is created or loaded, so onPrepared is posted at once; the
        // token drops that callback when a later prepare or releaseMediaPlayer bumps prepareToken
        // before it runs.
        final int token = ++prepareToken;
        mainHandler.post(() -> {
            if (token == prepareToken && this.url != null && listener != null) {
                listener.onPrepared();
            }
        });
    }

    @Override
    public void start() {
        if (url == null || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public void seekTo(long time) {
        basePosition = Math.max(0, time);
        startedAt = SystemClock.uptimeMillis();
        if (listener != null) {
            final GSYMediaPlayerListener l = listener;
            mainHandler.post(l::onSeekComplete);
        }
    }

    @Override
    public long getCurrentPosition() {
        long pos = basePosition;
        if (playing) {
            // Position is the base plus elapsed uptime times speed, not read from a decoder. For
            // example, base 1000 and 1500 ms of playing at speed 2 gives 4000, which is then
            // capped at duration when the duration is known.
            pos += (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        }
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /** The length of the current video in ms (0 while unknown); nothing decodes here, so it is told. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setSpeed(float speed, boolean soundTouch) {
        if (playing) {
            basePosition = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public void releaseMediaPlayer() {
        prepareToken++;
        url = null;
        playing = false;
        basePosition = 0;
        duration = 0;
        playTag = "";
        playPosition = -22;
    }
}
