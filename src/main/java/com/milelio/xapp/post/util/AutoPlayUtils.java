/*
 * Drives autoplay in a RecyclerView of Jzvd players from scroll callbacks. onScrollPlayVideo picks
 * the first row whose player is wholly visible and stores that row's adapter position in the
 * shared positionInList. onScrollReleaseAllVideos reads that position and releases the current
 * video once its row leaves the visible range or is hidden past the given share. Each release
 * resets positionInList to -1, so the next play call can choose a row again.
 */
package com.milelio.xapp.post.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

/** Plays the first fully shown list video when scrolling stops; releases the playing one once it leaves. */
public class AutoPlayUtils {
    /**
     * Adapter position of the row last picked. -1 means none, and the release call then returns at
     * once.
     */
    public static int positionInList = -1;

    public static void onScrollPlayVideo(RecyclerView recyclerView, int jzvdId, int firstVisiblePosition, int lastVisiblePosition) {
        // The code treats child i as adapter position firstVisiblePosition + i. For example,
        // visible positions 5 to 8 give i from 0 to 3.
        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            View child = recyclerView.getChildAt(i);
            View view = child == null ? null : child.findViewById(jzvdId);
            if (view instanceof Jzvd) {
                Jzvd player = (Jzvd) view;
                Rect rect = new Rect();
                // Only a fully shown player counts: its visible rect must exist and be as tall as
                // the whole view.
                if (player.getLocalVisibleRect(rect) && rect.height() == player.getHeight()) {
                    // A player that is already playing or paused is not clicked but still becomes
                    // the tracked row. A player in the normal or error state is started through
                    // its start button.
                    if (player.state == Jzvd.STATE_NORMAL || player.state == Jzvd.STATE_ERROR) {
                        player.startButton.performClick();
                    }
                    positionInList = firstVisiblePosition + i;
                    return;
                }
            }
        }
    }

    /** percent: the share of the playing row that may be hidden before it is released. */
    public static void onScrollReleaseAllVideos(int firstVisiblePosition, int lastVisiblePosition, float percent) {
        Jzvd current = Jzvd.CURRENT_JZVD;
        if (current == null || positionInList < 0) return;
        if (positionInList < firstVisiblePosition || positionInList > lastVisiblePosition) {
            Jzvd.releaseAllVideos();
            positionInList = -1;
            return;
        }
        Rect rect = new Rect();
        current.getLocalVisibleRect(rect);
        // With a height of 600 and percent 0.3, the video is released once fewer than 420 pixels
        // show. The height check skips a view that has not been laid out yet.
        if (current.getHeight() > 0 && rect.height() < current.getHeight() * (1 - percent)) {
            Jzvd.releaseAllVideos();
            positionInList = -1;
        }
    }
}
