/*
 * A RecyclerView that clips all its drawing to a rounded rectangle whose corner radius is half the
 * measured height, giving fully rounded ends. After each measure it builds an alpha mask of that
 * shape. draw then renders the list into an offscreen layer and keeps only the pixels under the
 * mask.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CornerRecyclerView extends RecyclerView {
    private Paint paint;
    private PorterDuffXfermode mXfermode;
    private Bitmap mask;
    private int corner = 0;

    public CornerRecyclerView(Context context) {
        super(context);
        init();
    }

    public CornerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CornerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffff0000);
        // DST_IN keeps the list pixels already drawn only where the mask is opaque, scaled by the
        // mask's alpha.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius is half the height; for example, a 40 px tall list gets 20 px corners, so the
        // short sides become semicircles.
        corner = getMeasuredHeight() / 2;
        createMask();
    }

    @Override
    public void draw(Canvas canvas) {
        // An offscreen layer is needed so that DST_IN affects only this view's drawing, not
        // whatever lies beneath it on the canvas.
        int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        paint.setXfermode(mXfermode);
        canvas.drawBitmap(mask, 0, 0, paint);
        // Clearing the mode keeps the shared paint drawing normally when createMask fills the next
        // mask shape.
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    private void createMask() {
        // The mask is built from the nonzero measured size and rebuilt whenever that size changes.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (mask != null && mask.getWidth() == width && mask.getHeight() == height){
            return;
        }

        if (width > 0 && height > 0) {
            // ALPHA_8 stores only alpha, which is all DST_IN reads, so the paint's colour has no
            // effect.
            mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(mask);

            RectF rect = new RectF(0, 0, width, height);
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
    }
}
