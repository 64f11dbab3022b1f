/*
 * Draws a mention inside text as a span in its own color and size, in place of the characters it
 * covers; both its width and its drawing come from the mention text. getSize measures the width
 * and stores it in mSize, and draw uses that value to center the text, so measuring must happen
 * before drawing.
 */
package com.selvolio.needu.module.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.selvolio.needu.module.chat.helper.AtMentionHelper;

public class AtSpan extends ReplacementSpan {
    private int mColor;
    private float mTextSizePx;
    private int mSize;
    /**
     * Filled lazily from the whole CharSequence given to getSize or draw and then kept, so a span
     * reused on other text keeps its first mention.
     */
    private CharSequence mContent;

    public AtSpan(int color, float textSize) {
        this.mColor = color;
        this.mTextSizePx = textSize;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, @IntRange(from = 0L) int i, @IntRange(from = 0L) int i1, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        try {
            paint.setTextSize(mTextSizePx);
            if (TextUtils.isEmpty(mContent)) {
                mContent = AtMentionHelper.extractMentionText(charSequence);
            }
            // Any exception thrown here gives the span a width of 0.
            mSize = (int) paint.measureText(mContent, 0, mContent.length());
            return mSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, @IntRange(from = 0L) int i, @IntRange(from = 0L) int i1, float x, int i2, int y, int i3, @NonNull Paint paint) {
        try {
            if (TextUtils.isEmpty(mContent)) {
                mContent = AtMentionHelper.extractMentionText(charSequence);
            }
            drawTagText(canvas, mContent, x, 0, mContent.length(), y, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawTagText(Canvas canvas, CharSequence text, float x, int start, int end, int y, Paint paint) {
        // These settings change the Paint passed in by the layout, not a copy of it.
        paint.setTextSize(mTextSizePx);
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        // Center alignment moves x by half the measured width: x 40 with mSize 60 draws around 70,
        // filling 40 to 100.
        int centerX = (int) x + mSize / 2;
        canvas.drawText(text.subSequence(start, end).toString(), centerX, y, paint);
    }
}
