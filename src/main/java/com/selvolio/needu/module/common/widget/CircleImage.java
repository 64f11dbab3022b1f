/*
 * Image view that paints a filled circle of a fixed radius and colour over its image, centred in
 * the view. The centre is recomputed on each measure pass, so the circle follows size changes
 * while the radius stays the given number of pixels.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;

public class CircleImage extends AppCompatImageView {

    private int radius;
    private int cx, cy;
    private Paint paint;
    public CircleImage(Context context, int color, int radius) {
        super(context);
        this.radius = radius;
        this.paint = new Paint();
        paint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        cx = getMeasuredWidth()/2;
        cy = getMeasuredHeight()/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
