/*
 * Replaces a span of text with a tag: a rounded rectangle in a background colour with the text
 * drawn centred on it. getSize measures the content at the span's own text size, adds horizontal
 * padding and margin, and caches the result in mSize, which draw then uses for the rectangle
 * width, so draw depends on getSize having run first. Padding and margin arrays use indices 0 and
 * 2 horizontally and 1 and 3 vertically, and a null array becomes all zeros.
 */
package com.selvolio.needu.module.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

public class RadiusBackgroundSpan extends ReplacementSpan {

    /**
     * Total width from the last getSize call, including margin; drawing takes the margin back off.
     */
    private int mSize;
    private int mBgColor;
    private int mColor;
    private CharSequence mContent;
    private int[] mPadding;
    private int[] mMargin;
    private float mTextSizePx;
    private int mRadius;

    public RadiusBackgroundSpan(int color, int bgColor, float textSizePx, int radius, String content, int[] padding, int[] margin) {
        this(bgColor, textSizePx, radius, content, padding, margin);
        // Text colour; 0, as left by the other constructor, means the paint's incoming colour is
        // used.
        this.mColor = color;
    }

    public RadiusBackgroundSpan(int bgColor, float textSizePx, int radius, String content, int[] padding, int[] margin) {
        mBgColor = bgColor;
        mTextSizePx = textSizePx;
        mRadius = radius;
        mContent = content;
        mPadding = padding == null ? new int[]{0, 0, 0, 0} : padding;
        mMargin = margin == null ? new int[]{0, 0, 0, 0} : margin;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end,
                       @Nullable Paint.FontMetricsInt fm) {
        try {
            paint.setTextSize(mTextSizePx);

            // Without explicit content the tag shows the spanned text itself, and that text is
            // kept for later calls.
            if (TextUtils.isEmpty(mContent)) {
                mContent = text;
            }

            int lTagPadding = mPadding == null ? 0 : mPadding[0] + mPadding[2];
            int lTagMargin = mMargin == null ? 0 : mMargin[0] + mMargin[2];
            // For example, text measuring 40 px with padding {6, 2, 6, 2} and margin {0, 0, 4, 0}
            // gives 40 + 12 + 4 = 56.
            mSize = (int) paint.measureText(mContent, 0, mContent.length()) + lTagPadding + lTagMargin;
            return mSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception the span takes up no width.
        return 0;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end,
                     float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        try {
            if (TextUtils.isEmpty(mContent)) {
                mContent = text;
            }

            drawTagText(canvas, mContent, x, 0, mContent.length(), y, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paint settings are changed here, and only the colour is set back afterwards, to the text
     * colour.
     */
    private void drawTagText(Canvas canvas, CharSequence text, float x, int start, int end,
                             int y, Paint paint) {
        int paintColor = paint.getColor();
        paint.setTextSize(mTextSizePx);
        paint.setColor(mBgColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        int lTagPadding = mPadding == null ? 0 : mPadding[1] + mPadding[3];
        int lTagMargin = mMargin == null ? 0 : mMargin[0] + mMargin[2];
        // Continuing the example, the rectangle runs from x to x + 52, and with vertical padding
        // of 4 it reaches 2 px above the ascent and 2 px below the descent.
        RectF rect = new RectF(
                x,
                (y + paint.ascent()) - (lTagPadding / 2),
                (x + mSize - lTagMargin),
                y + paint.descent() + (lTagPadding / 2));

        canvas.drawRoundRect(
                rect,
                mRadius,
                mRadius,
                paint);

        paint.setColor(mColor != 0 ? mColor : paintColor);
        // With centre alignment the text is drawn at the middle of the rectangle, x + 26 in the
        // example.
        canvas.drawText(text.subSequence(start, end).toString(), x + ((mSize - lTagMargin) / 2), y, paint);
    }

}
