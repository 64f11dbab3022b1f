/*
 * Draws an image inside text so that the line's height fits the drawable and the image is centred
 * vertically in the line. getSize rewrites the line's font metrics and reports the drawable's
 * width, and draw then positions the drawable within the line bounds it is given.
 */
package com.selvolio.needu.module.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class WeTopImageSpan extends ImageSpan {

    public WeTopImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * ascent / top     = -(dr_height/2 + txt_height/4)
     * descent / bottom =   dr_height/2 - txt_height/4
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        Drawable d = getDrawable();
        Rect bounds = d.getBounds();

        // fm is null when only the width is requested. Example: a drawable 40 pixels tall with
        // text metrics 20 tall gives top 15 and bottom 25, so ascent is -25 and descent 15, a span
        // of 40, the drawable's height.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fmTextHeight = fmPaint.bottom - fmPaint.top;

            int drHeight = bounds.bottom - bounds.top;
            int top = drHeight / 2 - fmTextHeight / 4;
            int bottom = drHeight / 2 + fmTextHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width is bounds.right, so the caller must set the drawable's bounds; a drawable's
        // bounds start out empty, which would make the span zero wide.
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Centres the drawable between the line's top and bottom. Example: top 0, bottom 60 and a
        // drawable bottom of 40 give transY = (60 - 0 - 40) / 2 + 0 = 10.
        int transY = (bottom - top - b.getBounds().bottom)/2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
