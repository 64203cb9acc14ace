// Stand-in for HeartLayout: a plain layout that counts the hearts added and shows the last one as a solid dot; no animation.
package tyrantgit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HeartLayout extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int heartCount;
    private int lastColor;

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * The library's addHeart adds a heart that floats up with an animation. Here it only counts
     * the heart and redraws one dot.
     */
    public void addHeart(int color) {
        heartCount++;
        lastColor = color;
        invalidate();
    }

    public int getHeartCount() {
        return heartCount;
    }

    public int getLastHeartColor() {
        return lastColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (heartCount > 0) {
            float r = 8 * getResources().getDisplayMetrics().density;
            paint.setColor(lastColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() - r, r, paint);
        }
    }
}
