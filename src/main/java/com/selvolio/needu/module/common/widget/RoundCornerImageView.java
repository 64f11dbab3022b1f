/*
 * Draws an ImageView's content with rounded corners by compositing an alpha mask over it. Either
 * all four corners are rounded, or only the two on one side. setParams picks the side and the
 * radius; draw builds or reuses the mask through createMask, then clips the drawn image to it.
 * HalfType NONE, or having no drawable, draws the plain image.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * description: 可设置圆角大小，只设置单侧圆角的ImageView。<br/>
 */
public class RoundCornerImageView extends android.support.v7.widget.AppCompatImageView {

    public enum HalfType {
        LEFT, RIGHT, TOP, BOTTOM, ALL, NONE
    }

    ;
    /**
     * NONE by default, so the view behaves like a plain ImageView until setParams is called.
     */
    private HalfType halfType = HalfType.NONE;
    private Paint paint;
    private int corner = 0;//圆角大小
    /**
     * DST_IN keeps the already drawn image only where the mask is opaque, scaling its alpha by the
     * mask's alpha.
     */
    private PorterDuffXfermode mXfermode;
    private Bitmap mask;
    /**
     * Type and radius of the cached mask. createMask compares them with the current ones to decide
     * whether to rebuild.
     */
    private HalfType oldHalfType;
    private int oldCorner;

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    /**
     * The mask is rebuilt on the next draw when the type, the corner or the view's size changes.
     */
    public void setParams(HalfType halfType, int corner) {
        this.halfType = halfType;
        this.corner = corner;
        requestLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        if (halfType == HalfType.NONE || getDrawable() == null) {
            super.draw(canvas);
            return;
        }
        //mask只有在类型、圆角或尺寸变化时才需要重建
        if (getMeasuredWidth() > 0) {
            createMask();
        }

        //Step 1：用透明图像设置图层
        final int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        //Step 2：将需要修改的部分绘制到上层
        super.draw(canvas);//将原始ImageView内容绘制到上层
        //Step 3: 设置皇遮罩模式，然后绘制遮罩效果
        paint.setXfermode(mXfermode);
        // Drawn at the view's origin. The mask has the measured size, so it lines up with the
        // view's own bounds.
        canvas.drawBitmap(mask, 0, 0, paint);
        //step 4: 从图层上移除遮罩模式
        paint.setXfermode(null);
        //Step 5 将以修改的内容贴到下层
        canvas.restoreToCount(saveCount);
    }

    /**
     * Returns early when the cached mask already matches the current type, radius and measured
     * size. Otherwise it allocates a new ALPHA_8 bitmap of the measured size, where only coverage
     * counts, and paints the mask with the white anti-aliased paint.
     */
    private void createMask() {
        // The cache key is the type, the corner and the size.
        if ((mask != null && oldHalfType == halfType && oldCorner == corner
                && mask.getWidth() == getMeasuredWidth() && mask.getHeight() == getMeasuredHeight())
                || halfType == HalfType.NONE) {
            return;
        }
        oldHalfType = halfType;
        oldCorner = corner;
        mask = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        //绘制一般的圆角图片
        canvas.drawRoundRect(rect, corner, corner, paint);
        //如果有需要, 把其中两个角绘制成直角
        if (halfType == HalfType.LEFT) {
            // For LEFT, corner-sized squares fill the two right corners back to square, leaving
            // the left ones round. With corner 20 on a 100-wide view, they span x from 80 to 100.
            // RIGHT, TOP and BOTTOM fill the opposite pair the same way; ALL adds nothing, so all
            // four corners stay round.
            canvas.drawRect(rect.right - corner, rect.top, rect.right, rect.top + corner, paint);
            canvas.drawRect(rect.right - corner, rect.bottom - corner, rect.right, rect.bottom, paint);
        } else if (halfType == HalfType.RIGHT) {
            canvas.drawRect(rect.left, rect.top, rect.left + corner, rect.top + corner, paint);
            canvas.drawRect(rect.left, rect.bottom - corner, rect.left + corner, rect.bottom, paint);
        }else if (halfType == HalfType.TOP) {
            canvas.drawRect(rect.left, rect.bottom - corner, rect.left + corner, rect.bottom, paint);
            canvas.drawRect(rect.right - corner, rect.bottom - corner, rect.right, rect.bottom, paint);
        }else if (halfType == HalfType.BOTTOM) {
            canvas.drawRect(rect.left, rect.top, rect.left + corner, rect.top + corner, paint);
            canvas.drawRect(rect.right - corner, rect.top, rect.right, rect.top +  corner, paint);
        }
    }
}
