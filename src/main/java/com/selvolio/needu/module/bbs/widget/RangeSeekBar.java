package com.selvolio.needu.module.bbs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.ViewUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Two-thumb selector over [rangeMin, rangeMax]. It keeps two normalized pairs.
 * normalizedMin/normalizedMax are fractions of the view width and drive drawing.
 * normalizedMinTime/normalizedMaxTime are fractions of the width minus two thumb widths, and they
 * drive the reported values. The bitmaps and paints that onDraw needs are set by init(), which
 * the range and attribute-set constructors call.
 */
public class RangeSeekBar extends View {

    private static final String LOG_TAG = "RangeSeekBar";

    private double normalizedMinTime=0; // normalized min time value
    private double normalizedMaxTime=1; // normalized max time value
    private double normalizedMin=0; // normalized min value
    private double normalizedMax=1; // normalized max value
    /**
     * Same unit as rangeMin/rangeMax. It is the shortest selectable span, and if rangeMax is not
     * above it, onTouchEvent ignores touches entirely.
     */
    private long minCutTime=1000*3;
    private double minCutWidth=1;  //选录的最小宽度
    private Thumb pressedThumb; // pressed thumb, null if none
    private boolean notifyWhileDragging=false;
    private boolean dragging;
    private boolean reachedLimit;
    private boolean touchDown;

    private double rangeMin; // absolute minimum value of range
    private double rangeMax; // absolute maximum value of range
    private final float minOffset=0;
    private int thumbWidth; //图片的宽
    private float lastTouchX;
    private float thumbTopY=0;//上下边框的Y
    private float thumbPressedY=0;
    private int touchSlop;
    /**
     * Starts as 255 until ACTION_DOWN records a real pointer id.
     */
    private int activePointerId=MAX_ALPHA;
    private float thumbHalfWidth;
    private Bitmap thumbLeft;
    private Bitmap thumbNormal;
    private Bitmap thumbPressed;
    private Paint bitmapPaint;
    private Paint linePaint;
    private Paint shadowPaint;

    private OnRangeSeekBarChangeListener listener;
    public static final int POINTER_INDEX_SHIFT = 8;
    public static final int MAX_ALPHA = 255;
    public static final int POINTER_INDEX_MASK = 0xFF00;

    public RangeSeekBar(final Context context) {
        super(context);
    }

    public RangeSeekBar(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RangeSeekBar(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RangeSeekBar(final Context context, final long rangeMin, final long rangeMax) {
        super(context);
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;

        setFocusable(true);
        setFocusableInTouchMode(true);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        thumbLeft = BitmapFactory.decodeResource(getResources(), R.drawable.posting_video_icon_tailoring_left);

        int oldWidth = thumbLeft.getWidth();
        int oldHeight = thumbLeft.getHeight();

        int newWidth = ViewUtils.dpToPx(getContext(), 10);
        int newHeight = ViewUtils.dpToPx(getContext(), 55);
        Matrix matrix = new Matrix();
        // Scales the source bitmap to exactly 10x55 dp. For example, at density 2 the target is
        // 20x110 px, so a 40 px wide source gets a factor of 0.5.
        matrix.postScale((newWidth*1.0f / oldWidth), newHeight*1.0f / oldHeight);

        thumbLeft = Bitmap.createBitmap(thumbLeft, 0,
                0, oldWidth, oldHeight, matrix, true);

        CcpLogHelper.error("xx","width="+oldWidth+" | thumbImageLeft ="+thumbLeft.getWidth());

        // All three states share one bitmap, so a pressed thumb looks like a normal one.
        thumbNormal = thumbLeft;
        thumbPressed = thumbLeft;
        thumbWidth =  newWidth;
        // Integer division, so a 21 px thumbWidth gives 10.
        thumbHalfWidth = thumbWidth / 2;
        bitmapPaint= new Paint(Paint.ANTI_ALIAS_FLAG);

        linePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.parseColor("#ffffff"));

        shadowPaint=new Paint();
        int shadow= getContext().getResources().getColor(R.color.shadow_color);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(shadow);
    }

    /**
     * Registers given listener callback to notify about changed selected values.
     *
     * @param listener The listener to notify about changed selected values.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener  listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // Fall back to a default size when the spec is unspecified

        final int minW = 300;

        // Falls back to 300x120 px only when a dimension is unspecified; otherwise the given size
        // is taken as-is.
        int w = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(widthMeasureSpec) : minW;
        int minH = 120;
        int h = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(heightMeasureSpec) : minH;


        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        float paddingRight= getWidth()- getPaddingRight();
        float start=normalizedToPixel(normalizedMin);
        float end=normalizedToPixel(normalizedMax);

       //左边阴影
        Rect  rect1=new Rect(0, this.getHeight(),(int)start, 0);
        //右边阴影
        Rect rect2=new Rect((int)end, this.getHeight(),(int) paddingRight, 0);
        canvas.drawRect(rect1, shadowPaint);
        canvas.drawRect(rect2,shadowPaint);
        //上边框
        canvas.drawRect(start,thumbTopY,end, thumbTopY+ViewUtils.dpToPx(getContext(),2), linePaint);
        //下边框
        canvas.drawRect(start, getHeight()-ViewUtils.dpToPx(getContext(),2), end,  getHeight(), linePaint);

        // The left bitmap starts at its pixel and the right bitmap ends at its pixel, so both
        // thumbs sit inside the selection.
        drawThumb(normalizedToPixel(normalizedMin), false, canvas,true);
        drawThumb(normalizedToPixel(normalizedMax), false, canvas,false);
    }

    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas, boolean isLeft) {
        Bitmap buttonToDraw;
        if (pressed) {
            buttonToDraw = thumbPressed;
        }else {
            buttonToDraw=isLeft ? thumbLeft : thumbNormal;
        }
        canvas.drawBitmap(buttonToDraw, screenCoord-(isLeft ? 0 : thumbWidth), pressed ? thumbPressedY : thumbTopY, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Guards in order: an external touchDown flag, multi-touch, disabled view, and a range no
        // longer than minCutTime. Each one hands the event to super without moving a thumb.
        if (touchDown){
            return super.onTouchEvent(event);
        }
        if (event.getPointerCount() > 1) {
            return super.onTouchEvent(event);
        }
        if (!isEnabled()){
            return false;
        }
        if (this.rangeMax<=minCutTime){
            return super.onTouchEvent(event);
        }
        int pointerIndex;
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                // Remember where the motion event started
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(activePointerId);

                lastTouchX = event.getX(pointerIndex);
                pressedThumb = getPressedThumb(lastTouchX);

                // Only handle thumb presses.
                if (pressedThumb == null){
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                startDragging();
                trackTouchEvent(event);

                disallowParentIntercept();
                if (listener != null){
                    // The action argument is 0 on down, 2 while moving and 1 on up.
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(),MotionEvent.ACTION_DOWN,reachedLimit,pressedThumb);
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (pressedThumb != null){
                    if (dragging) {
                        trackTouchEvent(event);
                    } else {
                        // Scroll to follow the motion event
                        pointerIndex = event.findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);

                        if (Math.abs(x - lastTouchX) > touchSlop) {
                            setPressed(true);
                            CcpLogHelper.error("xx","没有拖住最大最小值");
                            invalidate();
                            startDragging();
                            trackTouchEvent(event);
                            disallowParentIntercept();
                        }
                    }
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(),MotionEvent.ACTION_MOVE,reachedLimit,pressedThumb);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    trackTouchEvent(event);
                    stopDragging();
                    setPressed(false);
                } else { // touch up when we never crossed the touch slop threshold	= click action
                    startDragging();
                    trackTouchEvent(event);
                    stopDragging();
                }

                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(),MotionEvent.ACTION_UP,reachedLimit,pressedThumb);
                }
                // Cleared only after the listener call, so the listener still receives the thumb
                // that was released.
                pressedThumb = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIndex = event.getPointerCount() - 1;
                lastTouchX = event.getX(pointerIndex);
                activePointerId = event.getPointerId(pointerIndex);
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    stopDragging();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 多个触点按下时，只有第一个触点才有用
     */
    private void onSecondaryPointerUp(final MotionEvent ev) {
        // The pointer index sits in bits 8 to 15 of the action. For example, action 0x0106 gives
        // index 1.
        final int pointerIndex = (ev.getAction() & POINTER_INDEX_MASK) >> POINTER_INDEX_SHIFT;

        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            //最终保留的触点，一定是按下状态的触点，这里是选择第一个触点
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private void trackTouchEvent(MotionEvent event) {
        // Positions from multi-touch events are never applied.
        if(event.getPointerCount() > 1){
            return;
        }
        CcpLogHelper.error("xx","trackTouchEvent: "+event.getAction() +" x: "+event.getX());
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float x;
        try {
            // findPointerIndex returns -1 for an unknown id, and getX then throws, so the event is
            // dropped.
            x = event.getX(pointerIndex);
        }catch (Exception e){
            return;
        }

        if (Thumb.MIN.equals(pressedThumb)){
            setNormalizedMinValue(pixelToNormalized(x, 0));
        } else if (Thumb.MAX.equals(pressedThumb)){
            setNormalizedMaxValue(pixelToNormalized(x, 1));
        }
    }

    /**
     * Returns the new pixel-based fraction for the thumb (0 = min, 1 = max). As side effects it
     * updates normalizedMinTime or normalizedMaxTime and reachedLimit. A zero width returns 0 and
     * leaves those untouched.
     */
    private double pixelToNormalized(float screenCoord, int thumb) {
        int width = getWidth();
        if (width <= 0) {
            return 0;
        }
        reachedLimit=false;
        double coord = screenCoord;
        float paddingLeft = 0;
        float thumbPaddingLeft=0;
        //选取的距离对应的时间长度
        double timeInterval=this.rangeMax-rangeMin;
        // Pixels matching minCutTime over the track between the thumbs. For example, 3000 / 60000
        // * (1000 - 2 * 30) = 47.
        double delt=(double)this.minCutTime/(timeInterval)*(width-thumbWidth*2);
        DecimalFormat fnum = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
        //当时长超过300秒后
        if (this.rangeMax > 1000 * 30*10){
          minCutWidth = Double.parseDouble(fnum.format(delt));
        }else {
            minCutWidth=Math.round(delt+0.5);//精确选取的增量是四舍五入的结果
        }

        if (thumb==0){
            // Compares against the left thumb's right edge (pixel + thumbWidth). Within a quarter
            // thumb width, the value stays put.
            if (isNearThumbOffset(screenCoord,normalizedMin,0.5d)){
                return  normalizedMin;
            }
            float thumPixel= normalizedToPixel(normalizedMax);
            float needPixel=getWidth()-thumPixel;
            float maxW=needPixel >=0 ?needPixel: 0;
            // Farthest the left thumb may go while keeping minCutWidth before the right thumb. For
            // example, width 1000, thumb 30, max at 900 and gap 48 give 940 - (100 + 48) = 792.
            double maxAllwith=getValueLength()-(maxW+minCutWidth);
            double locationLeft= normalizedToPixel(normalizedMin);

            if(coord > locationLeft){
                coord  =  locationLeft+( coord-locationLeft);
            } else if(coord <= locationLeft){
                coord =  locationLeft - (locationLeft-coord);
            }

            if (coord >  maxAllwith){
                reachedLimit=true;
                coord=maxAllwith;
            }
            double result=coord-paddingLeft;
            double resultTime=coord-thumbPaddingLeft;
            // Positions within two thirds of a thumb width of the left edge snap to 0. With
            // integer math, 30 gives 20.
            if (resultTime< thumbWidth*2/3){
                resultTime=result=0;
            }
            // Divides by the track without both thumbs, while the return value divides by the full
            // width, so the reported and drawn fractions differ.
            normalizedMinTime= Math.min(1d, Math.max(0d, resultTime/(width-thumbWidth*2)));
            return Math.min(1d, Math.max(0d, result/(width-paddingLeft)));
        }
        if (isNearThumb(screenCoord,normalizedMax,0.5d)){
            return normalizedMax;
        }
        float thumpMixPixel=normalizedToPixel(normalizedMin);
        int maxw=getValueLength();
        // Limit measured from the right edge: the track minus the left thumb's pixel and the
        // minimum gap.
        double maxAllwith=maxw -(thumpMixPixel + minCutWidth);
        double locationRight= normalizedToPixel(normalizedMax);
        if(coord > locationRight){
            coord  =  locationRight+( coord-locationRight);
        }else if(coord <= locationRight){
            coord =  locationRight - (locationRight-coord);
        }
        // Distance of the touch from the right edge.
        double resultPixel=getWidth()-coord;
        if (resultPixel>maxAllwith){ //当按住右边框向左移动到一定范围时
            reachedLimit=true;
            coord=getWidth()-maxAllwith;
            resultPixel=maxAllwith;
        }
        // Positions within two thirds of a thumb width of the right edge snap to the end, giving a
        // time fraction of 1.
        if (resultPixel< thumbWidth*2 /3){
            coord=getWidth();
            resultPixel=0;
        }
        double result=coord-paddingLeft;
        double resultTime=resultPixel-thumbPaddingLeft;

        resultTime= resultTime/(width-thumbWidth*2);

        CcpLogHelper.error("xx", "resultTime1 = " + resultTime);

        // Turns the distance from the right into a fraction from the left. For example, 94 / 940 =
        // 0.1 gives 0.9.
        resultTime= 1 - resultTime;
        normalizedMaxTime = Math.min(1d, Math.max(0d, resultTime));

        result = result / (width - paddingLeft);

        CcpLogHelper.error("xx","resultTime = " + resultTime + " | normalizedMaxValueTime = " + normalizedMaxTime + " | result=" + result + " | Math.min(1d, Math.max(0d, result) =" + Math.min(1d, Math.max(0d, result)));
        return Math.min(1d, Math.max(0d, result));
    }

    private int getValueLength() {
        int maxw=getWidth()-thumbWidth*2;
        return maxw;
    }

    private Thumb getPressedThumb(float touchX) {
        boolean minHit = isNearThumb(touchX, normalizedMin, 2d);
        boolean maxHit = isNearThumb(touchX, normalizedMax, 2d);

        if (minHit && maxHit) {
            // When both thumbs are hit, a touch in the right half picks MIN and one in the left
            // half picks MAX. This lets overlapping thumbs pull apart.
            return (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minHit) {
            return Thumb.MIN;
        } else if (maxHit) {
            return Thumb.MAX;
        }
        return  null;
    }

    private boolean isNearThumb(float touchX, double normalizedThumbValue,double p) {
        // p scales the half width, so p = 2 allows one full thumb width.
        return Math.abs(touchX - normalizedToPixel(normalizedThumbValue)) <= (double)(thumbHalfWidth)*p;
    }
    private boolean isNearThumbOffset(float touchX, double normalizedThumbValue,double p) {
        double distance=Math.abs(touchX - normalizedToPixel(normalizedThumbValue)-thumbWidth) ;
        double limit=(double)(thumbHalfWidth)*p;

        return distance<=limit;
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    void startDragging() {
        dragging = true;
    }

    void stopDragging() {
        dragging = false;
    }

    public void setMinCutTime(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    /**
     * Maps 0..1 onto the width inside the left and right padding.
     */
    private float normalizedToPixel(double normalized) {
        int width = getWidth();
        float paddingLeft = getPaddingLeft();
        float paddingRight = getPaddingRight();
        return (float) (paddingLeft + normalized * (width - paddingLeft - paddingRight));
    }

    private double valueToNormalized(long value) {
        if (0 == rangeMax - rangeMin) {
            return 0;
        }
        return (value - rangeMin) / (rangeMax - rangeMin);
    }

    /**
     * Sets the currently selected minimum value. The Seekbar's display will be updated
     * on next call to onDraw.
     *
     * @param value New absolute minimum value
     */
    public void setSelectedMinValue(long value) {
        if (0 == rangeMax - rangeMin) { // prevent division by zero, simply use 0.
            setNormalizedMinValue(0d);
        }else {
            setNormalizedMinValue(valueToNormalized(value));
        }
        normalizedMinTime = normalizedMin;
    }

    /**
     * Sets the currently selected maximum value. The Seekbar's display will be updated
     * on next call to onDraw.
     *
     * @param value New absolute maximum value
     */
    public void setSelectedMaxValue(long value) {
        if (0 == rangeMax - rangeMin) { // prevent division by zero, simply use 1.
            setNormalizedMaxValue(1d);
        }else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
        normalizedMaxTime = normalizedMax;
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1.
     * The View will get invalidated when calling this method.
     *
     * @param value The new normalized min value to set.
     */
    public void setNormalizedMinValue(double value) {
        // Clamped to [0, normalizedMax], so the thumbs never cross.
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
        invalidate();
    }

    /**
     * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1.
     * The View will get invalidated when calling this method.
     *
     * @param value The new normalized max value to set.
     */
    public void setNormalizedMaxValue(double value) {
        // Clamped to [normalizedMin, 1].
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
        invalidate();
    }

    /**
     * Returns the absolute minimum value of the range that has been selected by the user.
     *
     * @return The absolute minimum value of the range that has been selected by the user.
     */
    public long getSelectedMinValue() {
        // Reads normalizedMinTime, which touches and setSelectedMinValue update.
        return normalizedToValue(normalizedMinTime);
    }

    /**
     * Returns the absolute maximum value of the range that has been selected by the user.
     *
     * @return The absolute maximum value of the range that has been selected by the user.
     */
    public long getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxTime);
    }

    private long normalizedToValue(double normalized) {
        // Truncates toward zero. For example, 0.25 over 0..60000 gives 15000.
        return (long) (rangeMin + normalized * (rangeMax - rangeMin));
    }

    /**
     * Returns true if the selected min and max values should be reported while the selected min and max value is
     * dragged in the view, not only when the dragged UI element is released.
     *
     * @return True if the currently selected min and max values should be reported while dragging.
     */
    public boolean isNotifyWhileDragging() {
        return notifyWhileDragging;
    }

    /**
     * Should the widget notify the listener callback while the user is still dragging a UI element?
     * <p/>
     * Default is false.
     *
     * @param flag Whether the listener  should be notified about intermediate value during dragging.
     */
    public void setNotifyWhileDragging(final boolean flag) {
        notifyWhileDragging = flag;
    }

    public void setTouchDown(boolean touchDown) {
        this.touchDown = touchDown;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        bundle.putDouble("MIN_TIME", normalizedMinTime);
        bundle.putDouble("MAX_TIME", normalizedMaxTime);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable parcel) {
        // Expects the Bundle built by onSaveInstanceState.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
        normalizedMinTime = bundle.getDouble("MIN_TIME");
        normalizedMaxTime = bundle.getDouble("MAX_TIME");
    }

    public enum Thumb {MIN, MAX}
    /**
     * A callback that gets notified when selected min/max time values changed.
     */
    public interface OnRangeSeekBarChangeListener {
        /**
         * action is 0 for down, 2 for move and 1 for up. reachedLimit is true when the drag was
         * clamped to keep the minimum span.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minTime, long maxTime,int action,boolean reachedLimit,Thumb pressedThumb);
    }
}
