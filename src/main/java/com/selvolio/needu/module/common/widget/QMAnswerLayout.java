/*
 * Custom view that draws an answer option as a pill: a left label in every mode, and in result
 * mode a right label plus a foreground fill. The fill's length is progress times the view width,
 * and its ends are rounded to a radius of half the height. Nothing is drawn until init has built
 * the paints, because needDraw checks backgroundExtPaint and onDraw dereferences both text paints.
 * Callers switch between click mode, which is clickable and shows only the left text, and result
 * mode, which is not clickable and adds the fill and the right text. Each setter stores its values
 * and calls invalidate, so all drawing happens in onDraw.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class QMAnswerLayout extends View {
    private Paint leftTextPaint;
    private Paint rightTextPaint;
    private int leftTextColor;
    private int rightTextColor;
    /**
     * Background color paint, used in onDraw only to mask the right end of a nearly full fill.
     */
    private Paint backgroundExtPaint;
    private int backgroundColor;
    private Paint foregroundPaint;
    private int foregroundColor;
    /**
     * Fraction of the width to fill; 0 or less draws no fill.
     */
    private float progress;
    private String leftText;
    private String rightText;
    /**
     * Horizontal inset in pixels for both labels.
     */
    private int padding;

    public static final int MODE_CLICK = 0;
    public static final int MODE_RESULT = 1;

    /**
     * MODE_CLICK or MODE_RESULT; the default 0 is MODE_CLICK, but clickability is set only by the
     * mode setters.
     */
    private int mode;

    public QMAnswerLayout(Context context) {
        super(context);
    }

    public QMAnswerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QMAnswerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(21)
    public QMAnswerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 初始化
     *
     * @param leftTextColor
     * @param leftTextSize
     * @param leftStokeWidth
     * @param rightTextColor
     * @param rightTextSize
     * @param rightStokeWidth
     * @param backgroundColor
     * @param foregroundColor
     * @param elevation
     * @param padding
     */
    public void init(int leftTextColor, int leftTextSize, int leftStokeWidth, int rightTextColor,
                     int rightTextSize, int rightStokeWidth, int backgroundColor, int foregroundColor,
                     int elevation, int padding) {
        // Must be called before the view can draw, since needDraw stays false until the paints
        // exist; text sizes and stroke widths are in pixels, as Paint takes them.
        this.leftTextColor = leftTextColor;
        this.rightTextColor = rightTextColor;
        leftTextPaint = new Paint();
        leftTextPaint.setAntiAlias(true);
        // Set a dithered drawing on the canvas -- color accuracy is improved
        leftTextPaint.setDither(true);
        // Set text color
        leftTextPaint.setColor(this.leftTextColor);
        // Set text font size
        leftTextPaint.setTextSize(leftTextSize);
        // Set the text thickness
        leftTextPaint.setStrokeWidth(leftStokeWidth);

        rightTextPaint = new Paint();
        rightTextPaint.setAntiAlias(true);
        // Set a dithered drawing on the canvas -- color accuracy is improved
        rightTextPaint.setDither(true);
        // Set text color
        rightTextPaint.setColor(this.rightTextColor);
        // Set text font size
        rightTextPaint.setTextSize(rightTextSize);
        // Set the text thickness
        rightTextPaint.setStrokeWidth(rightStokeWidth);

        this.backgroundColor = backgroundColor;
        backgroundExtPaint = new Paint();
        backgroundExtPaint.setAntiAlias(true);
        backgroundExtPaint.setDither(true);
        backgroundExtPaint.setColor(this.backgroundColor);
        backgroundExtPaint.setStyle(Paint.Style.FILL);

        this.foregroundColor = foregroundColor;
        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setDither(true);
        foregroundPaint.setColor(this.foregroundColor);
        foregroundPaint.setStyle(Paint.Style.FILL);

        // 形成阴影
        ViewCompat.setElevation(this, elevation);

        this.padding = padding;
        invalidate();
    }

    public void setForeground(int foregroundColor, float progress) {
        this.foregroundColor = foregroundColor;
        // The paint is null before init, so only the field is updated then; init later sets the
        // paint from its own argument.
        if (foregroundPaint != null) foregroundPaint.setColor(foregroundColor);
        this.progress = progress;
        invalidate();
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        invalidate();
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Clickability follows the mode: only MODE_CLICK accepts clicks.
        if (mode == MODE_CLICK) {
            setClickable(true);
        } else {
            setClickable(false);
        }
        invalidate();
    }

    public void setModeResult(String leftText, String rightText, int foregroundColor, float progress) {
        mode = MODE_RESULT;
        setClickable(false);
        this.leftText = leftText;
        this.rightText = rightText;
        this.foregroundColor = foregroundColor;
        if (foregroundPaint != null) foregroundPaint.setColor(foregroundColor);
        this.progress = progress;
        invalidate();
    }

    public void setModeClick(String leftText) {
        mode = MODE_CLICK;
        setClickable(true);
        this.leftText = leftText;
        // Right text is cleared, though it is drawn only in result mode anyway.
        this.rightText = "";
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (needDraw()) {
            // Integer division happens before the float conversion: a height of 45 gives a radius
            // of 22, not 22.5.
            float measuredHeightRoundParam = getMeasuredHeight() / 2;

            if (mode == MODE_RESULT) {
                // The fill length L is compared with the radius r in three cases. Inside the left
                // cap, a filled arc without its center is the segment cut off by a vertical chord.
                // With r = 20 and L = 10, acos(0.5) is 60 degrees, so the arc starts at 120 and
                // sweeps 120, and both ends lie at x = 20 - 10 = 10 = L.
                if (progress > 0) {
                    // 画前景进度，进度乘以总宽度即为进度条的长度
                    float progressLength = getMeasuredWidth() * progress;
                    // 只留左半部背景
                    if (progressLength < measuredHeightRoundParam) {
                        // 求弧度，假设对边代表长度，临边等于半径，那么求得点击位置的，对角弧度
                        float progressRadio = (float) Math.toDegrees(Math.acos((measuredHeightRoundParam - progressLength) / measuredHeightRoundParam));
                        // 画出半圆
                        canvas.drawArc(new RectF(0, 0, measuredHeightRoundParam * 2, measuredHeightRoundParam * 2), 180 - progressRadio, progressRadio * 2, false, foregroundPaint);
                    }
                    // 只留中部背景
                    else if (progressLength < getMeasuredWidth() - measuredHeightRoundParam) {
                        // Middle case: the whole left circle plus a rectangle from the cap center
                        // to the fill end, which covers the right half of that circle.
                        canvas.drawCircle(measuredHeightRoundParam, measuredHeightRoundParam, measuredHeightRoundParam, foregroundPaint);
                        canvas.drawRect(measuredHeightRoundParam, 0, progressLength, getMeasuredHeight(), foregroundPaint);
                    }
                    // 只留右半部背景
                    else {
                        // 求弧度，假设对边代表长度，临边等于半径，那么求得点击位置的，对角弧度
                        float progressRadio = (float) Math.toDegrees(Math.acos((progressLength - (getMeasuredWidth() - measuredHeightRoundParam)) / measuredHeightRoundParam));

                        // 左
                        canvas.drawCircle(measuredHeightRoundParam, measuredHeightRoundParam, measuredHeightRoundParam, foregroundPaint);
                        // Near-full case: the left circle, this rectangle and the right circle
                        // paint the whole pill, then the backgroundExtPaint arc covers the part of
                        // the right cap past L. With width 200, r = 20 and L = 190, acos((190 -
                        // 180) / 20) is 60 degrees, so the mask spans -60 to 60 degrees with its
                        // chord at x = 180 + 10 = 190.
                        canvas.drawRect(measuredHeightRoundParam, 0, getMeasuredWidth() - measuredHeightRoundParam, getMeasuredHeight(), foregroundPaint);
                        // 右
                        canvas.drawCircle(getMeasuredWidth() - measuredHeightRoundParam, measuredHeightRoundParam, measuredHeightRoundParam, foregroundPaint);
                        // 遮罩，右边形成半圆
                        canvas.drawArc(new RectF(getMeasuredWidth() - measuredHeightRoundParam * 2, 0, getMeasuredWidth(), measuredHeightRoundParam * 2), -progressRadio, progressRadio * 2, false, backgroundExtPaint);
                    }
                }
                // The right label is drawn only in result mode and is skipped when null or empty.
                if (!TextUtils.isEmpty(rightText)) {
                    // 矩形区域，空对象
                    Rect rightTextBounds = new Rect();
                    // 测量文字占位
                    rightTextPaint.getTextBounds(rightText, 0, rightText.length(), rightTextBounds);
                    // 用总宽度，去掉文本宽度和间距就是文本的起始位置X
                    float rightPositionX = getMeasuredWidth() - rightTextBounds.width() - padding;
                    // 文字垂直居中的基线位置
                    Paint.FontMetricsInt fontMetrics = rightTextPaint.getFontMetricsInt();
                    int rightPositionY = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                    canvas.drawText(rightText, rightPositionX, rightPositionY, rightTextPaint);
                }
            }

            // The left label is drawn in both modes and after the fill, so it stays on top of it.
            if (!TextUtils.isEmpty(leftText)) {
                float leftPositionX = padding;
                Paint.FontMetricsInt fontMetrics = leftTextPaint.getFontMetricsInt();
                // Same centering formula as the right label, using the left paint's metrics.
                int leftPositionY = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                // 直接画
                canvas.drawText(leftText, leftPositionX, leftPositionY, leftTextPaint);
            }
        }

        super.onDraw(canvas);
    }

    private boolean needDraw() {
        // A zero size occurs before the first layout, and a null background paint means init has
        // not run.
        return getMeasuredWidth() > 0 && getMeasuredHeight() > 0 && backgroundExtPaint != null;
    }
}
