/*
 * Draws outlined text by rendering itself twice per frame: first with its own paint set to stroke
 * in the outline colour and width, then filled in its original colours on top. Outline width and
 * colour come from styled attributes and default to 6 and white.
 */
package com.melvevan.libs.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.melvevan.libs.ResourceIds;

public class StrokeTextView extends AppCompatTextView {

    private final float strokeWidth;
    private final int strokeColor;
    /**
     * Replaced in onDraw by the view's own paint, so the settings below change the paint the
     * TextView itself draws with.
     */
    TextPaint strokePaint = new TextPaint();

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray type = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.StyleableIds.StrokeStyleable, 0, 0);
        // getDimension returns pixels, so the default of 6 is 6 px.
        strokeWidth = type.getDimension(ResourceIds.StyleableIds.StrokeStyleable_strokeWidthMe, 6);
        strokeColor = type.getColor(ResourceIds.StyleableIds.StrokeStyleable_strokeColorMe, Color.WHITE);
        type.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saved before the outline pass so the original colours can be restored for the fill pass.
        ColorStateList states = getTextColors();
        strokePaint = getPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeMiter(10);

        // The outline is drawn first, so the fill pass covers the inner half of the stroke.
        setTextColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        super.onDraw(canvas);

        strokePaint.setStyle(Paint.Style.FILL);
        // Restoring the saved ColorStateList keeps per-state colours for the fill pass.
        setTextColor(states);
        super.onDraw(canvas);

    }
}
