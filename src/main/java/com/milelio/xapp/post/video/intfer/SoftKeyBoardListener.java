/*
 * Watches the global layout passes of the activity's decor view and compares each visible window
 * height with the last accepted one. The first pass only records a baseline. A later change above
 * the threshold fires keyBoardShow or keyBoardHide with the size of the change and becomes the new
 * baseline. Smaller changes are ignored and leave the baseline as it was, so a slow series of
 * small shifts is never reported.
 */
package com.milelio.xapp.post.video.intfer;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from the change of the window's visible height.
 */
public class SoftKeyBoardListener {

    private final View rootView;
    /**
     * A value of 0 means no baseline yet; the first layout pass fills it in.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        onSoftKeyBoardChangeListener = listener;
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // Because the first pass only sets the baseline, a keyboard that is already open
                // at that moment is not reported.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // A drop of more than 200 pixels is the keyboard coming up; a rise as large is it going.
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    // The listener can be replaced or cleared through the setter at any time, so
                    // it is checked again on each change.
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // Only a reported change moves the baseline. Example: from a baseline of 1920,
                    // a pass at 1100 reports a show of 820 and stores 1100; a later pass at 1920
                    // then reports a hide of 820.
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        onSoftKeyBoardChangeListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
