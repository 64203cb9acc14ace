/*
 * Draws a horizontal two-colour bar whose split reflects two counts, home on the left and guest on
 * the right, with rounded outer ends and a slanted seam where they meet. updateProgress turns the
 * counts into pixel widths, clamping each non-empty side to a minimum, and triggers a redraw. draw
 * renders each side either as a full shape or, when the side sits at exactly capWidth, as an end
 * cap in the other side's colour. Sizes come from getAWidth and getAHeight, which return fixed
 * values in the layout editor and the measured size otherwise.
 */
package com.milelio.xapp.live.ui.livenotice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    /**
     * Pixel widths of the home and guest parts. A value equal to capWidth marks that side as
     * collapsed.
     */
    private int leftWidth;
    private int rightWidth;
    /**
     * Corner radius of the rounded ends and the width a collapsed side keeps.
     */
    private int capWidth = 20;
    /**
     * Horizontal offset of the seam between the top and bottom edges.
     */
    private int lineWidth = 20;

    public ProgressView(Context context) {
        super(context);
        // In the layout editor a sample split of all home, none guest is drawn at the 500x100
        // preview size.
        if (isInEditMode()) {
            updateProgress(1, 0);
        }
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            updateProgress(1, 0);
        }
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            updateProgress(1, 0);
        }
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (isInEditMode()) {
            updateProgress(1, 0);
        }
    }

    /**
     * Used when the home side is collapsed: a rounded end two caps wide, in the guest colour, so
     * the left end blends into the guest bar.
     */
    private void drawLeftCap(Canvas canvas) {
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = capWidth * 2;
        rectF.top = 0;
        rectF.bottom = getAHeight();

        //画圆角矩形
        Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint.setAntiAlias(true);
        leftPaint.setColor(0xFFFF2569);
        canvas.drawRoundRect(rectF, capWidth, capWidth, leftPaint);
    }

    /**
     * Mirror of drawLeftCap for a collapsed guest side, painted in the home colour.
     */
    private void drawRightCap(Canvas canvas) {
        RectF rectF = new RectF();
        rectF.left = leftWidth + rightWidth - capWidth * 2;
        rectF.right = leftWidth + rightWidth;
        rectF.top = 0;
        rectF.bottom = getAHeight();

        //画圆角矩形
        Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint.setAntiAlias(true);
        rightPaint.setColor(0xFF316DB5);
        canvas.drawRoundRect(rectF, capWidth, capWidth, rightPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (leftWidth != capWidth) {
            drawLeft(canvas);
        } else {
            drawLeftCap(canvas);
        }
        if (rightWidth != capWidth) {
            drawRight(canvas);
        } else {
            drawRightCap(canvas);
        }
    }

    /**
     * Built from three overlapping pieces: a rounded end, a square patch over that end's inner
     * corners, and a trapezoid from capWidth to the seam.
     */
    private void drawLeft(Canvas canvas) {
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = capWidth * 2;
        rectF.top = 0;
        rectF.bottom = getAHeight();

        //画圆角矩形
        Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint.setAntiAlias(true);
        leftPaint.setColor(0xFF316DB5);
        canvas.drawRoundRect(rectF, capWidth, capWidth, leftPaint);

        Paint recPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        recPaint.setAntiAlias(true);
        recPaint.setColor(0xFF316DB5);
        canvas.drawRect(capWidth, 0, capWidth * 2, getAHeight(), recPaint);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(0xFF316DB5);
        Path path = new Path();
        path.moveTo(capWidth, 0);
        path.lineTo(leftWidth, 0);
        // The seam's bottom sits lineWidth left of its top. For example, leftWidth 375 gives a top
        // at 375 and a bottom at 355. When the guest side is collapsed the edge is vertical, so
        // the cap in the home colour meets it squarely.
        path.lineTo(leftWidth - (rightWidth == capWidth ? 0 : lineWidth), getAHeight());
        path.lineTo(capWidth, getAHeight());
        path.lineTo(capWidth, 0);
        canvas.drawPath(path, paint);
    }

    private void drawRight(Canvas canvas) {
        RectF rectF = new RectF();
        rectF.left = leftWidth + rightWidth - capWidth * 2;
        rectF.right = leftWidth + rightWidth;
        rectF.top = 0;
        rectF.bottom = getAHeight();

        //画圆角矩形
        Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint.setAntiAlias(true);
        rightPaint.setColor(0xFFFF2569);
        canvas.drawRoundRect(rectF, capWidth, capWidth, rightPaint);

        Paint recPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        recPaint.setAntiAlias(true);
        recPaint.setColor(0xFFFF2569);
        // Square patch over the inner corners of the right rounded end.
        canvas.drawRect(leftWidth + rightWidth - capWidth * 2, 0, leftWidth + rightWidth - capWidth, getAHeight(), recPaint);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(0xFFFF2569);
        Path path = new Path();
        path.moveTo(leftWidth + rightWidth - capWidth, 0);
        path.lineTo(leftWidth, 0);
        // Follows the same seam as drawLeft, top at leftWidth and bottom at leftWidth minus
        // lineWidth, so the two parts meet without a gap or overlap.
        path.lineTo(leftWidth - (leftWidth == capWidth ? 0 : lineWidth), getAHeight());
        path.lineTo(leftWidth + rightWidth - capWidth, getAHeight());
        path.lineTo(leftWidth + rightWidth - capWidth, 0);
        canvas.drawPath(path, paint);
    }

    /**
     * Before measurement the measured width is 0, so widths computed then are based on zero.
     */
    public int getAWidth() {
        if (isInEditMode()) {
            return 500;
        } else {
            return getMeasuredWidth();
        }
    }

    public int getAHeight() {
        if (isInEditMode()){
            return 100;
        }else {
            return getMeasuredHeight();
        }
    }

    /**
     * With width 500: 3 vs 1 gives 375 and 125. 1 vs 99 gives 5, raised to 20 and then to 40, with
     * 460 on the right. 0 vs 5 collapses home to 20, with 480 for guest.
     */
    public void updateProgress(int home, int guest) {
        // Two zero counts are shown as an even split, which also avoids dividing by zero.
        if (home == 0 && guest == 0) {
            home = 1;
            guest = 1;
        }
        float homeLeft = (float) home / (home + guest);
        float homeRight = 1 - homeLeft;

        // Truncation can leave the sum one pixel short of the width, e.g. 1 vs 2 gives 166 and
        // 333.
        int l = (int) (getAWidth() * homeLeft);
        int r = (int) (getAWidth() * homeRight);
        // A zero-pixel share collapses that side to capWidth, which draw renders as a cap in the
        // other colour.
        if (l == 0) {
            leftWidth = capWidth;
            rightWidth = getAWidth() - capWidth;
            invalidate();
            return;
        }
        if (r == 0) {
            rightWidth = capWidth;
            leftWidth = getAWidth() - capWidth;
            invalidate();
            return;
        }
        // Non-zero shares are raised first to capWidth, then to capWidth plus lineWidth so the
        // slant fits. Each raise takes its pixels from the other side.
        if (l < capWidth) {
            l = capWidth;
            r = getAWidth() - capWidth;
        }
        if (r < capWidth) {
            r = capWidth;
            l = getAWidth() - capWidth;
        }
        if (l - capWidth < lineWidth) {
            l = capWidth + lineWidth;
            r = getAWidth() - l;
        }
        if (r - capWidth < lineWidth) {
            r = capWidth + lineWidth;
            l = getAWidth() - r;
        }
        leftWidth = l;
        rightWidth = r;
        invalidate();
    }
}
