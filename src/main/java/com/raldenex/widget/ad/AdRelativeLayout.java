/*
 * A RelativeLayout with only the XML inflation constructor, so it is made from layouts and not in
 * code.
 */
package com.raldenex.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The frame of a card. */
public class AdRelativeLayout extends RelativeLayout {

    public AdRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
