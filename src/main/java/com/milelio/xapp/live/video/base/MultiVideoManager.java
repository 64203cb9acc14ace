/*
 * Keeps a static registry of video managers keyed by string, so each player key gets its own media
 * player and listeners. getCustomManager creates a manager on first use, the static helpers act on
 * the manager for a key, and removeManager drops it from the registry.
 */
package com.milelio.xapp.live.video.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/** One video manager per key, so several players can play side by side. */
public class MultiVideoManager extends GSYVideoBaseManager {

    public static final int FULLSCREEN_ID = 0x00ff0201;
    public static final int SMALL_ID = 0x00ff0202;

    /**
     * Read and written only inside the synchronized getCustomManager and removeManager.
     */
    private static final Map<String, MultiVideoManager> managers = new HashMap<>();

    public static synchronized MultiVideoManager getCustomManager(String key) {
        MultiVideoManager manager = managers.get(key);
        if (manager == null) {
            manager = new MultiVideoManager();
            managers.put(key, manager);
        }
        return manager;
    }

    /**
     * Returns true only if a view with FULLSCREEN_ID exists under the activity content, and in
     * that case first asks the key's last listener to leave full screen. Calling it with an
     * unknown key creates an empty manager for that key.
     */
    public static boolean backFromWindowFull(Context context, String key) {
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup content = activity == null ? null : activity.findViewById(android.R.id.content);
        View full = content == null ? null : content.findViewById(FULLSCREEN_ID);
        if (full == null) {
            return false;
        }
        GSYMediaPlayerListener last = getCustomManager(key).lastListener();
        if (last != null) {
            last.onBackFullscreen();
        }
        return true;
    }

    public static void releaseAllVideos(String key) {
        MultiVideoManager manager = getCustomManager(key);
        GSYMediaPlayerListener current = manager.listener();
        // The listener is read before the release so it can still be told onCompletion afterwards.
        // Both listeners are then cleared so the manager keeps no reference to them.
        manager.releaseMediaPlayer();
        if (current != null) {
            current.onCompletion();
        }
        manager.setListener(null);
        manager.setLastListener(null);
    }

    public static synchronized void removeManager(String key) {
        // Only removes the registry entry and does not call releaseMediaPlayer; a later
        // getCustomManager with the same key builds a new manager.
        managers.remove(key);
    }
}
