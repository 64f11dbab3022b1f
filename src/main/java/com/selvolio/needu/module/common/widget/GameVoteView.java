/*
 * Draws a vertical stack of rows, one for each string given to setPoints. Each string has the form
 * "p1,p2,...:r". The result icon picked by r sits at the right edge with the shared "to" icon left
 * of it. The icons picked by p1, p2 and so on fill a grid to their left and wrap onto extra lines
 * when the width runs out. onMeasure works out the height with the same icons-per-line arithmetic
 * that drawLine uses to draw. Icon sizes are read in init when the view is attached. Bitmaps are
 * decoded lazily into cache arrays and recycled on detach.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.selvolio.needu.R;

/**
 * 赛场vote界面的个人weight view
 */

public class GameVoteView extends View {
    // 指字分隔
    private String splitParam = ",";
    // 结果分隔
    private String splitResult = ":";

    /**
     * One row per entry; null or empty leaves measuring to the default and draws nothing.
     */
    private String[] points;
    /**
     * Indexed by a parameter value minus posOffset, so "1" selects the first icon; values that
     * land past the end are skipped in drawLine.
     */
    private int[] resIds = new int[]{
            R.drawable.home_icon_tp1, R.drawable.home_icon_tp2, R.drawable.home_icon_tp3, R.drawable.home_icon_tp4,
            R.drawable.home_icon_tp5, R.drawable.home_icon_tp6, R.drawable.home_icon_tp7, R.drawable.home_icon_tp8
    };

    /**
     * Indexed directly by the number after ':', so "0" selects the first icon here.
     */
    private int[] resultIds = new int[]{
            R.drawable.home_icon_tps0, R.drawable.home_icon_tps1, R.drawable.home_icon_tps2, R.drawable.home_icon_tps3,
            R.drawable.home_icon_tps4, R.drawable.home_icon_tps5, R.drawable.home_icon_tps6, R.drawable.home_icon_tps7,
            R.drawable.home_icon_tps8
    };

    private Bitmap[] resBitmaps;   // 参赛人员头像的图标数组
    private Bitmap[] resultBitmaps;   // 参赛人员头像的结果图标数组
    private Bitmap resToBitmap;   // 到各个赛点的图标
    private int resToId = R.drawable.home_icon_tp;   // 到各个赛点的图标ID

    /**
     * Taken from the first parameter icon; every parameter and result icon is positioned with
     * these sizes.
     */
    private int[] resOps = new int[2]; // 0，width  1,height
    private int[] resToOps = new int[2]; // 0,width  1,height


    /**
     * Half of this gap separates wrapped lines inside one row, and the full gap separates rows.
     */
    private int resVLineDiv = 20;
    /**
     * Half of this gap separates parameter icons; the full gap surrounds the result and "to"
     * icons.
     */
    private int resHLineDiv = 20;

    /**
     * Turns the 1-based parameter values into array indexes.
     */
    private int posOffset = 1;

    public GameVoteView(Context context) {
        super(context);
        resBitmaps = new Bitmap[resIds.length];
        resultBitmaps = new Bitmap[resultIds.length];
    }

    public GameVoteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        resBitmaps = new Bitmap[resIds.length];
        resultBitmaps = new Bitmap[resultIds.length];
    }

    public GameVoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resBitmaps = new Bitmap[resIds.length];
        resultBitmaps = new Bitmap[resultIds.length];
    }

    @RequiresApi(api = 21)
    public GameVoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        resBitmaps = new Bitmap[resIds.length];
        resultBitmaps = new Bitmap[resultIds.length];
    }

    /**
     * requestLayout is needed because the height depends on the rows and icon counts, and
     * postInvalidate redraws with the new data.
     */
    public void setPoints(String[] points) {
        this.points = points;
        requestLayout();
        postInvalidate();
    }

    /**
     * Decodes the first parameter icon and the "to" icon only to record their sizes, which every
     * measure and layout formula reads; until then both size arrays hold zeros.
     */
    private void init() {
        resBitmaps[0] = BitmapFactory.decodeResource(getResources(), resIds[0]);
        resOps[0] = resBitmaps[0].getWidth();
        resOps[1] = resBitmaps[0].getHeight();

        resToBitmap = BitmapFactory.decodeResource(getResources(), resToId);
        resToOps[0] = resToBitmap.getWidth();
        resToOps[1] = resToBitmap.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (points == null || points.length <= 0 || width <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int height = getCalculateHeight(width);

            // Same as width; only the height is replaced by the computed one.
            int measureWidthSpec = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            setMeasuredDimension(measureWidthSpec, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (points == null || points.length <= 0 || canvas == null) {
                return;
            }

            // Rows are stacked downward, and each drawLine call returns the top of the next row.
            int top = getPaddingTop();
            for (int i = 0; i < points.length; i++) {
                top = drawLine(canvas, points[i], top);
            }
            canvas.restore();
        } catch (Exception ex) {
        }
    }

    /**
     * 每一行绘制Bitmap
     *
     * @param top
     * @return 返回下一行的top值
     */
    private int drawLine(Canvas canvas, String point, int top) {
        // a[0] holds the comma-separated parameters and a[1] holds the result number.
        String[] a = split(point, splitResult);
        String[] params = split(a[0], splitParam);
        // Icons per line equal the span from the left padding to the parameter right edge divided
        // by an icon width plus half a gap: a 400 px span with 40 px icons and a 20 px gap gives
        // 400/50 = 8.
        int space = (int) Math.floor((getParamBitmapRight() - getPaddingLeft())
                / (float) (resOps[0] + (resHLineDiv / 2)));
        // Keeps at least one slot per line, so the division and modulo below never use zero.
        if (space == 0) {
            space = 1;
        }

        // Wrapped lines for this row: 10 parameters with 8 per line give ceil(1.25) = 2.
        int count = (int) Math.ceil(params.length / (float) space);
        int result = toInt(a[1]);
        int[] rop = getResultBitmapAxis(top);
        // The result icon goes at the row's top right, and the "to" icon sits one gap to its left,
        // vertically centred on it.
        canvas.drawBitmap(getResultBitmap(result), rop[0], rop[1], null);
        int[] rto = getToBitmapAxis(rop);
        canvas.drawBitmap(getToBitmap(), rto[0], rto[1], null);

        int k = 0;
        for (int i = 0; i < params.length; i++) {
            if (!TextUtils.isEmpty(params[i])) {
                int p = toInt(params[i]);
                p = p - posOffset;
                if (p >= resIds.length) {
                } else {
                    // k is the wrapped line index and advances each time i reaches a multiple of
                    // space.
                    if (i > 0 && i % space == 0) {
                        k++;
                    }
                    int offset = 0;
                    // On the last line, offset pushes the partial line to the right: with space 8
                    // and 10 parameters, offset is 6, so i = 8 and 9 land in slots 1 and 0, the
                    // two rightmost.
                    if (k + 1 == count) {
                        offset = (space * count) - params.length;
                    }
                    int rx = i % space;
                    drawLineParam(canvas, getParamBitmapRight(), top, k, (space - 1) - rx - offset, p);
                }
            }
        }

        // Moves down by all wrapped lines of this row plus one full gap between rows.
        top += (count * (resOps[1] + (resVLineDiv / 2)));
        top += resVLineDiv;
        return top;
    }

    /**
     * Here x counts wrapped lines downward from top and y counts slots leftward from bright, where
     * slot 0 ends at bright.
     */
    private void drawLineParam(Canvas canvas, int bright, int top, int x, int y, int parameter) {
        int left = bright - resOps[0] - (y * (resOps[0] + (resHLineDiv / 2)));
        top += (x * (resOps[1] + (resVLineDiv / 2)));
        canvas.drawBitmap(getBitmap(parameter), left, top, null);
    }

    /**
     * Decodes on first use and caches; entries nulled on detach are decoded again when next
     * needed.
     */
    private Bitmap getBitmap(int position) {
        Bitmap bipmap = resBitmaps[position];
        if (bipmap == null) {
            bipmap = BitmapFactory.decodeResource(getResources(), resIds[position]);
            resBitmaps[position] = bipmap;
        }
        return bipmap;
    }

    private Bitmap getResultBitmap(int position) {
        Bitmap bitmap = resultBitmaps[position];
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), resultIds[position]);
            resultBitmaps[position] = bitmap;
        }
        return bitmap;
    }

    private Bitmap getToBitmap() {
        Bitmap bitmap = resToBitmap;
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), resToId);
            resToBitmap = bitmap;
        }
        return bitmap;
    }

    private int getParamBitmapRight() {
        // The right edge for parameter icons: the width minus right padding, the result icon, the
        // "to" icon and three gaps.
        return getMeasuredWidth() - getPaddingRight() - resHLineDiv - resOps[0] - resHLineDiv - resToOps[0] - resHLineDiv;
    }

    /**
     * Same formula taking the width as an argument, because the measured width is not set yet
     * while onMeasure runs.
     */
    private int getParamBitmapRightByDefault(int width) {
        return width - getPaddingRight() - resHLineDiv - resOps[0] - resHLineDiv - resToOps[0] - resHLineDiv;
    }

    private int[] getResultBitmapAxis(int top) {
        int x = getMeasuredWidth() - getPaddingRight() - resOps[0] - resHLineDiv;
        int y = top;
        return new int[]{x, y};
    }

    private int[] getToBitmapAxis(int[] axis) {
        int x = axis[0] - resHLineDiv - resToOps[0];
        // Centres the "to" icon on the result icon: heights 40 and 20 place it 10 px lower.
        int y = axis[1] + ((resOps[1] - resToOps[1]) / 2);
        return new int[]{x, y};
    }

    /**
     * Mirrors drawLine's line count but adds the row gap only between rows, not after the last
     * one.
     */
    private int getCalculateHeight(int width) {
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int height = 0;
        for (int j = 0; j < points.length; j++) {
            String point = points[j];
            String[] a = point.split(splitResult);
            String aa = a[0];
            String[] params = aa.split(splitParam);

            int space = (int) Math.floor((getParamBitmapRightByDefault(width) - getPaddingLeft())
                    / (float) (resOps[0] + (resHLineDiv / 2)));
            if (space == 0) {
                space = 1;
            }
            int count = (int) Math.ceil(params.length / (float) space);
            height += (count * (resOps[1] + (resVLineDiv / 2)));
            if (j != points.length - 1) {
                height += resVLineDiv;
            }
        }
        return (paddingTop + paddingBottom + height);
    }

    /**
     * Returns 0 for null or non-numeric text, so a bad result selects the first result icon.
     */
    private int toInt(String str) {
        int g = 0;
        try {
            g = Integer.valueOf(str);
        } catch (Exception ex) {
        }
        return g;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles each live bitmap and nulls its slot, so the lazy getters decode fresh copies if
        // the view is used again.
        if (resBitmaps != null) {
            for (int i = 0; i < resBitmaps.length; i++) {
                Bitmap bitmap = resBitmaps[i];
                if (bitmap == null) {
                    continue;
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    resBitmaps[i] = null;
                }
            }
        }

        if (resultBitmaps != null) {
            for (int i = 0; i < resultBitmaps.length; i++) {
                Bitmap bitmap = resultBitmaps[i];
                if (bitmap == null) {
                    continue;
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    resultBitmaps[i] = null;
                }
            }
        }

        if (resToBitmap != null) {
            if (!resToBitmap.isRecycled()) {
                resToBitmap.recycle();
                resToBitmap = null;
            }
        }
    }

    /**
     * Trims the text, drops one leading and one trailing separator, then splits with String.split:
     * " ,1,2, " becomes ["1","2"]. Empty or null input returns null.
     */
    public String[] split(String path, String s) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        path = path.trim();
        if (path.startsWith(s)) {
            path = path.substring(s.length());
        }
        if (path.endsWith(s)) {
            path = path.substring(0, path.lastIndexOf(s));
        }
        return path.split(s);
    }
}
