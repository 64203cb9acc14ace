/*
 * Extends Material's TabLayout so the selected-tab indicator can have a fixed width, centred in
 * each tab. setTabIndicatorWidth and setTabIndicatorWidthFixed set the options.
 * setSelectedTabIndicator keeps the plain drawable. onSizeChanged wraps that drawable in side
 * insets computed from the new width. The options and the drawable must therefore be set before
 * the view is laid out.
 */
package com.raldenex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;

/** Material's TabLayout with an indicator of a set width, centred under each tab. */
public class TabLayout extends com.google.android.material.tabs.TabLayout {
    private int indicatorWidth;
    private boolean indicatorWidthFixed;
    private Drawable indicator;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabIndicatorWidth(int width) {
        indicatorWidth = width;
    }

    /** true: every indicator is setTabIndicatorWidth wide, whatever the tab's width. */
    public void setTabIndicatorWidthFixed(boolean fixed) {
        indicatorWidthFixed = fixed;
        // Full-width indicators are turned off while the width is fixed.
        setTabIndicatorFullWidth(!fixed);
    }

    @Override
    public void setSelectedTabIndicator(Drawable drawable) {
        // Keeps the unwrapped drawable, so every resize insets the original and never a wrapper of
        // an earlier inset.
        indicator = drawable;
        super.setSelectedTabIndicator(drawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Needs the fixed mode, a drawable, at least one tab (the width is divided by the tab
        // count) and a positive width.
        if (indicatorWidthFixed && indicator != null && getTabCount() > 0 && indicatorWidth > 0) {
            // Assumes tabs of equal width. With w = 1080, 4 tabs and a width of 60, each side gets
            // (270 - 60) / 2 = 105 px. A tab narrower than the indicator gets 0.
            int inset = Math.max(0, (w / getTabCount() - indicatorWidth) / 2);
            // Calls super directly so the stored original drawable is not replaced by the wrapper.
            super.setSelectedTabIndicator(new InsetDrawable(indicator, inset, 0, inset, 0));
        }
    }
}
