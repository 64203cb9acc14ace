/*
 * Shows a round-cornerless head image, or, when no drawable is set, draws the first character of
 * the full name in white, centred, at half the view's height. setFullName stores the name and
 * redraws; onDraw draws the letter over the base image view's output.
 */
package com.raldenex.widget.charhead;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A round head: the image when one is set, else the first character of the full name. */
public class CharHeadView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String fullName = "";

    public CharHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFullName(String fullName) {
        // null is stored as "", so onDraw can test isEmpty without a null check.
        this.fullName = fullName == null ? "" : fullName;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null && !fullName.isEmpty()) {
            // The text size is half the view's height, so a 100 px view draws a 50 px letter.
            paint.setTextSize(getHeight() / 2f);
            // substring(0, 1) takes the first UTF-16 char. The baseline is the centre minus half
            // of (descent + ascent), and ascent is negative. For example, a height of 100 with
            // ascent -46 and descent 12 gives a baseline of 50 + 17 = 67, which centres the glyph
            // vertically.
            canvas.drawText(fullName.substring(0, 1), getWidth() / 2f,
                    getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
