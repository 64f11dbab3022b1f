package com.selvolio.needu.module.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * Draws its text at fontSizePx and centres it vertically in the line. getSize leaves fm untouched,
 * so the line height stays that of the surrounding text.
 */
public class VerticalCenterSpan extends ReplacementSpan {
    private float fontSizePx;

    public VerticalCenterSpan(float fontSizePx) {
        super();
        this.fontSizePx = fontSizePx;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is measured with the custom size, so the layout reserves the space the draw call
        // uses.
        CharSequence word = text.subSequence(start,end);
        TextPaint clonedPaint = getCustomTextPaint(paint);
        return (int) clonedPaint.measureText(word.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        CharSequence word = text.subSequence(start,end);
        // Get the new paint and clone it
        TextPaint clonedPaint = getCustomTextPaint(paint);
        // Calculate the position for the text
        Paint.FontMetricsInt fm = clonedPaint.getFontMetricsInt();

        // Adjust the text to be in the center vertically
        int transY = y - (((y + fm.descent) + (y + fm.ascent)) / 2) + ((bottom + top) / 2);

        // Example: top 0, bottom 40, y 30, ascent -20, descent 5 gives a glyph midpoint of 22 and
        // transY = 30 - 22 + 20 = 28. The glyph spans 8 to 33, centred near 20.
        canvas.drawText(word.toString(), x, transY, clonedPaint);
    }

    /**
     * Get a new paint from the origin one with the altered font size
     */
    private TextPaint getCustomTextPaint(Paint paint) {
        TextPaint clonedPaint = new TextPaint(paint);
        // Update the text size
        clonedPaint.setTextSize(this.fontSizePx);
        return clonedPaint;
    }
}
