/*
 * Draws a circular control whose ring is cut into equal pie sectors, one per added RoundMenu, with
 * a round core button on top, and maps touches back to those parts. Drawing and hit-testing use
 * the same geometry: the radius is half the shorter side, each sector spans 360 divided by the
 * menu count, and sector 0 starts half a sweep before 180 degrees. A press stores the part under
 * the finger in pressed, which onDraw reads to choose fill colours. A release over that same part
 * fires the part's listener.
 */
package com.milelio.component.casttotv.projection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A round remote: the ring is split into equal sectors, one per added menu (the first centred at
 * the left, then clockwise), with a round core button in the middle. A pressed part is drawn in its
 * selected colour; a tap calls its listener.
 */
public class RoundMenuView extends View {

    /**
     * A plain holder the caller fills in; onDraw uses selectSolidColor only while its sector is
     * pressed, uses strokeColor for the outline, and draws icon if it is not null.
     */
    public static class RoundMenu {
        public int selectSolidColor;
        public int strokeColor;
        public Bitmap icon;
        public View.OnClickListener onClickListener;
    }

    private final List<RoundMenu> menus = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int coreColor;
    private int coreSelectColor;
    private int coreStrokeColor;
    private int strokeWidth;
    /**
     * Core radius as a fraction of the view radius: 0.4 on a 100-pixel radius gives a 40-pixel
     * core, and touches inside it go to the core rather than to a sector.
     */
    private double coreRatio;
    private Bitmap coreIcon;
    private View.OnClickListener coreListener;
    /** -2: nothing pressed, -1: core, else the sector index. */
    private int pressed = -2;

    public RoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRoundMenu(RoundMenu menu) {
        menus.add(menu);
        invalidate();
    }

    public void setCoreMenu(int color, int selectColor, int strokeColor, int strokeWidth, double radiusRatio, Bitmap icon, View.OnClickListener listener) {
        coreColor = color;
        coreSelectColor = selectColor;
        coreStrokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        coreRatio = radiusRatio;
        coreIcon = icon;
        coreListener = listener;
        invalidate();
    }

    public void changeCoreImage(Bitmap icon) {
        coreIcon = icon;
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float sweep() {
        // Reached only when there is at least one menu, because partAt returns early on an empty
        // list and onDraw's loop does not run.
        return 360f / menus.size();
    }

    /** Which part lies under (x, y): -1 the core, a sector index, or -2 outside. */
    private int partAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        float r = radius();
        if (distance > r) {
            return -2;
        }
        if (distance <= r * coreRatio) {
            // A core with no listener counts as outside, so it can't be pressed or highlighted.
            return coreListener != null ? -1 : -2;
        }
        if (menus.isEmpty()) {
            return -2;
        }
        // Sector 0 is centred at 180 degrees (left); angles grow clockwise on screen.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) - 180 + sweep() / 2 + 720) % 360;
        return (int) (angle / sweep());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = partAt(event.getX(), event.getY());
                invalidate();
                // Returning false when the press lands outside lets the gesture go elsewhere, and
                // this view then gets no UP for it.
                return pressed != -2;
            case MotionEvent.ACTION_UP:
                int part = partAt(event.getX(), event.getY());
                // A tap counts only if the finger lifts over the same part it went down on;
                // sliding off drops the click.
                if (part == pressed) {
                    if (part == -1) {
                        // A part of -1 at both press and release means coreListener was non-null,
                        // because partAt reports the core only then.
                        coreListener.onClick(this);
                    } else if (part >= 0 && menus.get(part).onClickListener != null) {
                        menus.get(part).onClickListener.onClick(this);
                    }
                }
                pressed = -2;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = -2;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The sectors are inset by strokeWidth so that their outline stays inside the view bounds.
        float r = radius() - strokeWidth;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        for (int i = 0; i < menus.size(); i++) {
            RoundMenu menu = menus.get(i);
            float start = 180 - sweep() / 2 + i * sweep();
            paint.setStyle(Paint.Style.FILL);
            // Unpressed sectors share the core's normal colour; only the pressed sector uses its
            // own selectSolidColor.
            paint.setColor(pressed == i ? menu.selectSolidColor : coreColor);
            canvas.drawArc(oval, start, sweep(), true, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(menu.strokeColor);
            canvas.drawArc(oval, start, sweep(), true, paint);
            if (menu.icon != null) {
                double mid = Math.toRadians(start + sweep() / 2);
                // Icons sit about midway between the core edge and the ring edge: with r 100 and
                // coreRatio 0.4, d = 100 × 1.4 / 2 = 70.
                float d = (float) (r * (1 + coreRatio) / 2);
                canvas.drawBitmap(menu.icon, cx + d * (float) Math.cos(mid) - menu.icon.getWidth() / 2f,
                        cy + d * (float) Math.sin(mid) - menu.icon.getHeight() / 2f, null);
            }
        }
        // The core is drawn after all sectors so it covers their pointed inner ends. Unlike the
        // sectors, it uses the radius without the stroke inset.
        float core = (float) (radius() * coreRatio);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed == -1 ? coreSelectColor : coreColor);
        canvas.drawCircle(cx, cy, core, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(coreStrokeColor);
        canvas.drawCircle(cx, cy, core, paint);
        if (coreIcon != null) {
            canvas.drawBitmap(coreIcon, cx - coreIcon.getWidth() / 2f, cy - coreIcon.getHeight() / 2f, null);
        }
    }
}
