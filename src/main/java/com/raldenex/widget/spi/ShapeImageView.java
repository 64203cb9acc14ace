/*
 * An AppCompatImageView with only the XML inflation constructor that adds no drawing of its own.
 */
package com.raldenex.widget.spi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view (the avatar). */
public class ShapeImageView extends AppCompatImageView {

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
