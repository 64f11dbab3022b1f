package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 连送按钮: a round button with a ring that fills once per round of progress (0 to 400). After the
 * given number of rounds it counts as stopped, until reset.
 */
public class GiftContinueView extends View {

    private static final int PROGRESS_MAX = 400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private int circleColor = Color.RED;
    private int ringBgColor = Color.TRANSPARENT;
    private int ringColor = Color.WHITE;
    private int progress = 0;
    private int repeatCount = 0;
    private int maxRepeatCount = 1;
    private VisibilityCallback visibleCallback;

    public interface VisibilityCallback {
        void visible(int visibility);
    }

    public GiftContinueView(Context context) {
        super(context);
    }

    public GiftContinueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftContinueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVisibleCallback(VisibilityCallback callback) {
        this.visibleCallback = callback;
    }

    public void setMaxRepeatCount(int maxRepeatCount) {
        this.maxRepeatCount = maxRepeatCount;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
        invalidate();
    }

    public void setRingBgColor(int color) {
        this.ringBgColor = color;
        invalidate();
    }

    public void setRingColor(int color) {
        this.ringColor = color;
        invalidate();
    }

    /** A value below the last one starts a new round. */
    public void setProgress(int progress) {
        if (progress < this.progress) {
            repeatCount++;
        }
        this.progress = progress;
        invalidate();
    }

    public boolean isStop() {
        return repeatCount >= maxRepeatCount;
    }

    public void reset() {
        progress = 0;
        repeatCount = 0;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibleCallback != null) {
            visibleCallback.visible(visibility);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(ringBgColor);
        canvas.drawArc(ringRect, 0, 360, false, paint);
        paint.setColor(ringColor);
        canvas.drawArc(ringRect, -90, 360f * Math.min(progress, PROGRESS_MAX) / PROGRESS_MAX, false, paint);
    }
}
