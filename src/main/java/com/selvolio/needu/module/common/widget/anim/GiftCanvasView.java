/*
 * Lets the user draw one finger stroke into an offscreen bitmap, hands the cropped drawing to a
 * DrawCallback, and can then shrink the view and move it toward a target point. Calls go in order:
 * initPosition sizes and places the view, startDraw creates the backing bitmap and allows drawing,
 * and then touch events follow. A down event clears and starts the path, moves extend it with
 * smoothed curves, and an up event crops the stroke's bounding box through getDrawBitmap and
 * disables drawing. drawPos holds that box, which drawEndAnimation uses to land the drawing on
 * endPos, and clearAll erases, recycles and restores the start placement.
 */
package com.selvolio.needu.module.common.widget.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvolio.needu.R;

public class GiftCanvasView extends View {
    private Bitmap canvasBitmap;
    private float lastX, lastY;
    private Path path;
    private Paint paint;
    /**
     * Stroke width, held in dp until init converts it to pixels; calculatePos also pads the box by
     * it.
     */
    private int size = 5;
    private int paintColor;
    private Canvas drawCanvas;
    /**
     * Bounding box of the current stroke as left, top, right, bottom in view pixels; a 0 entry
     * means not yet set.
     */
    private float[] drawPos = new float[4];
    private DrawCallback drawCallback;
    private int[] startPos = new int[2];
    private int[] endPos = new int[2];
    private AnimatorSet animatorSet;
    /**
     * True only between startDraw or setDrawEnable(true) and the end of the next stroke.
     */
    private boolean drawEnable = false;

    public interface DrawCallback {
        void drawStart();

        /**
         * 绘画结束
         *
         * @param canvasSize 视图原始画布大小
         * @param drawBitmap 绘制内容结果
         */
        void drawEnd(int[] canvasSize, Bitmap drawBitmap);
    }

    public GiftCanvasView(Context context) {
        super(context);
        init();
    }

    public GiftCanvasView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftCanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GiftCanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Converted in place, so this must run only once per instance; 5 dp at density 3 becomes
        // 15 px.
        size = dip2px(getContext(), size);
        paintColor = ContextCompat.getColor(getContext(), R.color.white);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(paintColor);
        paint.setStrokeWidth(size);
        // Round joins and caps let a tap show as a dot and keep the joins between curve pieces
        // smooth.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        path = new Path();
    }

    /**
     * Sizes the view to the rectangle from startPos to endPos and moves it to startPos, so the
     * view must already have layout params. startPos is also where clearAll moves the view back
     * to.
     */
    public void initPosition(int[] startPos, int[] endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
        getLayoutParams().width = endPos[0] - startPos[0];
        getLayoutParams().height = endPos[1] - startPos[1];
        setX(startPos[0]);
        setY(startPos[1]);
        requestLayout();
    }

    private void initParams(int w, int h) {
        // Created only once. The view needs a non-zero size here, because createBitmap rejects 0.
        // After a resize, the old bitmap is kept until clearAll recycles it and clears the field.
        if (canvasBitmap == null) {
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            drawCanvas = new Canvas(canvasBitmap);
        }
    }

    public void startDraw() {
        initParams(getWidth(), getHeight());
        drawEnable = true;
    }

    /**
     * Scales by totalScale around the view's top-left corner, so a local point p appears at
     * translation + totalScale * p. The view then moves so that the box's top-left lands at
     * endPos, relative to the layout position. For example, scale 0.5, box top-left (200, 100) and
     * endPos (300, 600) give a translation of (200, 550). Both pairs start together and last 1000
     * ms.
     */
    public void drawEndAnimation(float totalScale, int[] endPos, final IAnimCallback animCallback) {
        float[] currentSize = new float[]{drawPos[0] * totalScale, drawPos[1] * totalScale};
        float[] pos = new float[]{endPos[0] - currentSize[0], endPos[1] - currentSize[1]};
        animatorSet = new AnimatorSet();
        setPivotX(0);
        setPivotY(0);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, totalScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, totalScale);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this, "translationX", startPos[0], pos[0]);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", startPos[1], pos[1]);
        scaleXAnimator.setDuration(1000);
        scaleYAnimator.setDuration(1000);
        translationXAnimator.setDuration(1000);
        translationYAnimator.setDuration(1000);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.play(translationXAnimator).with(translationYAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Called when the scale and move finish; clearAll removes the listeners first, so
                // stopping the set there gives no callback.
                if (animCallback != null) {
                    animCallback.onAnimationEnd(animator);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    public void clearAll() {
        path.reset();
        drawPos[0] = drawPos[1] = drawPos[2] = drawPos[3] = 0f;
        if (drawCanvas != null) {
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // Listeners go first, so ending the set here does not report completion.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        // Recycled and nulled, so the next startDraw makes a fresh bitmap at the current size.
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
        drawEnable = false;
        setScaleX(1f);
        setScaleY(1f);
        // Translation goes back to startPos, the value drawEndAnimation starts from.
        setTranslationX(startPos[0]);
        setTranslationY(startPos[1]);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xPos = event.getX();
        float yPos = event.getY();

        // 0 serves as "no previous point", so the first event uses its own position and no curve
        // jumps from the corner. A real coordinate of 0 is treated the same way.
        lastX = lastX == 0f ? xPos : lastX;
        lastY = lastY == 0f ? yPos : lastY;

        boolean response = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                response = actionDown(xPos, yPos);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                response = actionUp(xPos, yPos);
                break;
            case MotionEvent.ACTION_MOVE:
                response = actionMove(xPos, yPos);
                break;
            default:
                break;
        }
        // Stored after handling, so actionMove and actionUp see the previous event's point.
        lastX = xPos;
        lastY = yPos;
        // Returning true while drawing keeps the following move and up events coming to this view.
        return response || super.onTouchEvent(event);
    }

    private boolean actionDown(float x, float y) {
        if (canvasBitmap != null && drawEnable) {
            //第一次绘制，并且记录绘制的位置信息
            drawPos[0] = drawPos[1] = drawPos[2] = drawPos[3] = 0f;
            path.reset();
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // A 0.1 px segment lets a tap without movement still leave a round dot of stroke
            // width.
            path.moveTo(x - 0.1f, y - 0.1f);
            path.lineTo(x, y);
            drawCanvas.drawPath(path, paint);
            calculatePos(x, y);
            invalidate();
            if (drawCallback != null) {
                drawCallback.drawStart();
            }
            return true;
        }
        return false;
    }

    private boolean actionMove(float x, float y) {
        if (canvasBitmap != null && drawEnable) {
            //继续绘制，并且记录绘制的位置信息
            float midX = (lastX + x) / 2f;
            float midY = (lastY + y) / 2f;
            path.quadTo(lastX, lastY, midX, midY);
            drawCanvas.drawPath(path, paint);
            calculatePos(x, y);
            invalidate();
            return true;
        }
        return false;
    }

    public void setDrawCallback(DrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }

    private boolean actionUp(float x, float y) {
        if (canvasBitmap != null && drawEnable) {
            //结束绘制，并且记录绘制的位置信息
            float midX = (lastX + x) / 2f;
            float midY = (lastY + y) / 2f;
            path.quadTo(lastX, lastY, midX, midY);
            drawCanvas.drawPath(path, paint);
            calculatePos(x, y);
            invalidate();
            // The callback receives the full view size along with the cropped stroke. Drawing then
            // stays off until startDraw or setDrawEnable(true).
            if (drawCallback != null) {
                Bitmap drawBitmap = getDrawBitmap();
                drawCallback.drawEnd(new int[]{getWidth(), getHeight()}, drawBitmap);
            }
            drawEnable = false;
            return true;
        }
        return false;
    }

    public Bitmap getDrawBitmap() {
        // Copies the box region of the backing bitmap into a new bitmap exactly the box's size. At
        // least one point must be recorded since the last reset, because an all-zero box gives
        // size 0, which createBitmap rejects. If the backing bitmap is gone, the result stays
        // blank.
        Bitmap bitmap = Bitmap.createBitmap((int) (drawPos[2] - drawPos[0]), (int) (drawPos[3] - drawPos[1]), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Rect srcRect = new Rect();
        srcRect.left = (int) drawPos[0];
        srcRect.top = (int) drawPos[1];
        srcRect.right = (int) drawPos[2];
        srcRect.bottom = (int) drawPos[3];
        Rect desRect = new Rect();
        desRect.top = 0;
        desRect.left = 0;
        desRect.right = (int) (drawPos[2] - drawPos[0]);
        desRect.bottom = (int) (drawPos[3] - drawPos[1]);
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvas.drawBitmap(canvasBitmap, srcRect, desRect, null);
        }
        return bitmap;
    }

    /**
     * Grows the box to include the point, padding right and bottom by size. With size 15, point
     * (100, 200) gives left 100, right 115, top 200, bottom 215; a following point (50, 260) moves
     * left to 50 and bottom to 275.
     */
    private void calculatePos(float x, float y) {
        // A 0 edge counts as unset, which starts the box at the first point.
        if (drawPos[0] == 0f) {
            drawPos[0] = x;
            drawPos[2] = x + size;
        }
        if (drawPos[1] == 0f) {
            drawPos[1] = y;
            drawPos[3] = y + size;
        }
        if (x < drawPos[0]) {
            drawPos[0] = x;
        }
        if (x > drawPos[2]) {
            drawPos[2] = x + size;
        }
        if (y < drawPos[1]) {
            drawPos[1] = y;
        }
        if (y > drawPos[3]) {
            drawPos[3] = y + size;
        }
    }

    public void setDrawEnable(boolean drawEnable) {
        this.drawEnable = drawEnable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shows the backing bitmap 1:1 at the view origin; scale and translation from
        // drawEndAnimation apply on top.
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvas.drawBitmap(canvasBitmap, 0, 0, null);
        }
    }

    /**
     * Adds 0.5 before truncating, so positive dp values round to the nearest whole pixel.
     */
    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
