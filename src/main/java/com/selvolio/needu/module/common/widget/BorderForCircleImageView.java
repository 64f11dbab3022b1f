/*
 * Image view that draws a circular stroke over its image, with the width and colour taken from XML
 * attributes or from the setters. onMeasure enlarges the view by the border width and pads the
 * image once so the ring has room. draw paints the circle after the normal image drawing, so the
 * ring sits on top of the picture.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import me.czhd.venus.R;

/**
 * 圆形图片边框控件
 */
public class BorderForCircleImageView extends AppCompatImageView {
    //边框宽度
    private int border;
    /**
     * 边框颜色, -1代表无
     */
    private int borderColor = -1;
    private Paint paint;
    //是否是第一次测量
    private boolean isFirstMeasure;

    public BorderForCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BorderForCircleImageView(Context context) {
        this(context, null);
    }
    public BorderForCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BorderForCircleImageView);
            // Attribute index 0 is the border width in pixels and index 1 is the colour. A colour
            // of -1 means none was given, and the paint then keeps its default colour.
            border = a.getDimensionPixelSize(0, 0);
            borderColor = a.getColor(1, -1);
            a.recycle();
        }
        isFirstMeasure = true;
        paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        if (borderColor != -1)
            paint.setColor(borderColor);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (border > 0) {
            // Adds the border once in each axis; e.g. an 80 px measured image with a 4 px border
            // becomes 84 px.
            setMeasuredDimension(getMeasuredWidth() + border, getMeasuredHeight() + border);
            //由于是在原有图片的基础上加边框，所以图片的四周要留有边框的位置
            if (isFirstMeasure) {
                // Padding grows only on the first measure, since each later pass would otherwise
                // add the border again.
                isFirstMeasure = false;
                setPadding(getPaddingLeft() + border, getPaddingTop() + border, getPaddingRight() + border, getPaddingBottom() + border);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 设置边框宽度
     */
    public void setBorder(int border) {
        this.border = border;
        if (paint != null)
            paint.setStrokeWidth(border);
        // A width change triggers a relayout only when a colour has been set.
        if (borderColor != -1)
            requestLayout();
    }

    /**
     * 设置边框颜色
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        if (paint != null)
            paint.setColor(borderColor);
        if (border > 0)
            invalidate();
    }

    /**
     * 在super.draw()之后绘制，圆形边框会在图片的上面
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Both centre coordinates come from the width; with a width of 100 and a border of 4, the
        // circle is centred at (50, 50) with radius 46.
        if (border > 0 && getDrawable() != null)
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - border, paint);
    }


}
