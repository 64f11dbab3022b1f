/*
 * Draws a recording indicator: an icon bitmap on the left and, to its right, a column of up to six
 * volume bars. updateVolume keeps the level between 1 and 6 and redraws, and onDraw draws the icon
 * and that many bars from the bottom up. The view's size comes from the bitmap and the volume
 * area, not from the parent's measure specs.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.selvolio.needu.R;

public class RecordView extends View {

    public int defaultImageResId = R.drawable.voice_icon_recording;
    public int defaultVolumeColor = R.color.volume_color;
    /**
     * Highest number of bars; updateVolume caps the level here.
     */
    public static final int maxVolumeRowCount = 6;
    /**
     * Width of the bar column, read from layout attributes only; a view built without attributes
     * keeps 0 here and in volumeBlockHeight.
     */
    private int volumeAreaWidth;
    private int volumeBlockHeight;

    /**
     * 0 until updateVolume is first called, so no bars are drawn before then.
     */
    private int currentVolume;

    private int iconImageResId;
    private Bitmap recodeBitmap;
    private Paint volumePaint;

    private int volumeMarginBottom;
    private int hMargin;
    private int widthOffset;
    private int heightOffset;

    public RecordView(Context context) {
        super(context);
        initWithAttrs(context, null);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWithAttrs(context, attrs);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithAttrs(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithAttrs(context, attrs);
    }

    protected void initWithAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    me.czhd.venus.R.styleable.RecordView_LayoutParams);
            // Styled attribute index 0 is the icon, 1 the bar height (20 px if unset) and 2 the
            // column width (100 px if unset).
            this.iconImageResId = typedArray.getResourceId(0, defaultImageResId);
            this.volumeAreaWidth = typedArray.getDimensionPixelSize(2, 100);
            this.volumeBlockHeight = typedArray.getDimensionPixelSize(1, 20);
            typedArray.recycle();
        }
        if (iconImageResId == 0) iconImageResId = defaultImageResId;
        this.recodeBitmap = BitmapFactory.decodeResource(context.getResources(), iconImageResId);

        volumePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        volumePaint.setColor(ContextCompat.getColor(context, defaultVolumeColor));
        volumePaint.setDither(true);
        volumePaint.setStyle(Paint.Style.FILL);

        initParams();
    }

    public void updateVolume(int volume) {
        if (volume < 1) volume = 1;
        // For example, 0 becomes 1 and 9 becomes 6, so at least one bar shows once a level is set.
        this.currentVolume = (volume > maxVolumeRowCount) ? maxVolumeRowCount : volume;
        this.invalidate();
    }


    private void initParams() {
        this.volumeMarginBottom = dip2px(getContext(), 8);
        this.hMargin = dip2px(getContext(), 5);
        this.widthOffset = dip2px(getContext(), 4);
        this.heightOffset = dip2px(getContext(), 4);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the bitmap, then the column with hMargin on each side; height is just the
        // bitmap's.
        setMeasuredDimension(
                recodeBitmap.getWidth() + volumeAreaWidth + hMargin * 2,
                recodeBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        canvas.drawBitmap(recodeBitmap, 0, 0, null);
        drawVolume(canvas, this.currentVolume);

        canvas.restore();
    }

    // Volume bars are stacked upward from the bottom, each row narrower than the one below
    private void drawVolume(Canvas canvas, int value) {
        for (int index = 0; index < value; index++) {
            int width = this.getItemWidth(index);
            int l = recodeBitmap.getWidth() + hMargin + (volumeAreaWidth - width) / 2;
            // Each row's bottom moves up by one bar height plus two heightOffset; with a 120 px
            // bitmap, 8 px bottom margin, 20 px bars and 4 px offset, row 0 spans 92 to 112 and
            // row 1 spans 64 to 84.
            int b = recodeBitmap.getHeight() - volumeMarginBottom - (this.volumeBlockHeight + this.heightOffset * 2) * index;
            canvas.drawRect(l, b - volumeBlockHeight, l + width, b, this.volumePaint);
        }
    }

    /**
     * Width grows with the row index: with a 100 px column and 4 px offset, row 0 is 76 px and row
     * 5 is 96 px; drawVolume centres each one in the column.
     */
    private int getItemWidth(int row) {
        return volumeAreaWidth - (maxVolumeRowCount - row) * this.widthOffset;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; 5 dp at density 1.5 gives 7.5 +
     * 0.5, which is 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
