package com.raldenex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** Material's tab strip whose indicator may keep a fixed width under the selected tab. */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    private int tabIndicatorWidth;
    private boolean tabIndicatorWidthFixed;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabIndicatorWidth(int width) {
        tabIndicatorWidth = width;
    }

    public void setTabIndicatorWidthFixed(boolean fixed) {
        tabIndicatorWidthFixed = fixed;
        setTabIndicatorFullWidth(!fixed);
    }

    @Override
    public void setSelectedTabIndicator(Drawable drawable) {
        if (drawable != null && tabIndicatorWidthFixed && tabIndicatorWidth > 0) {
            drawable = new android.graphics.drawable.InsetDrawable(drawable, 0) {
                @Override
                public int getIntrinsicWidth() {
                    return tabIndicatorWidth;
                }
            };
        }
        super.setSelectedTabIndicator(drawable);
    }
}
