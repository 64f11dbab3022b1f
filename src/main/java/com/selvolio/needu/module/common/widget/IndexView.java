/*
 * Draws a vertical column of index labels, centred as a group in the padded height, and reports
 * which label the finger is over. Labels come from the default list or from update().
 * calculateParams, run after every measure and every update, fits the row height into the space
 * and works out the y of the first row. onDraw and dispatchTouchEvent both use firstTop and
 * itemHeight, so a touch maps to the row drawn at that spot, and pressPos picks the label painted
 * in the pressed colour.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import me.czhd.venus.R;

/**
 * 右侧索引栏
 */

public class IndexView extends View {
    /**
     * Default labels: "#" followed by A to Z, 27 entries, used until update() supplies others.
     */
    public static String[] DEFAULTS_ARGS = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y","Z"};
    private String[] args = DEFAULTS_ARGS;
    /**记录按下项*/
    private int pressPos = -1;
    /**第一个item的绘制起始y*/
    private float firstTop = 0;
    /**字体大小*/
    private int fontSize;
    /**字体间高度份数*/
    private float heightFontRate = 1.2f;
    /**字体颜色*/
    private int fontColor;

    /**
     * Height of one row in pixels. It starts as the attribute value or fontSize × heightFontRate,
     * and calculateParams lowers it when all rows would not fit.
     */
    private int itemHeight;

    private int fontPressColor;
    private TouchCallback callback;
    private Paint textPaint;

    public interface TouchCallback {
        void touch(String[] args, int pos);
    }

    public IndexView(Context context) {
        super(context);
        init(null);
    }

    public IndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public IndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = 21)
    public IndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Replaces the labels and the callback, then recomputes layout and redraws. A null array
     * becomes an empty one, so onDraw draws nothing and no touch index is ever in range for the
     * callback.
     */
    public void update(String[] args,TouchCallback callback){
        this.callback = callback;
        if(args==null){
             this.args = new String[0];
        }else{
            this.args = args;
        }
        calculateParams();
        invalidate();
    }

    /**
     * 值的初始化
     */
    private void init(AttributeSet attrs) {
        if(attrs!=null){
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.IndexView);
            fontSize = ta.getDimensionPixelSize(R.styleable.IndexView_fontSize, 0);
            if(fontSize==0){
                fontSize =  getResources().getDimensionPixelSize(com.selvolio.needu.R.dimen.text_normal);
            }
            // The default row height is fontSize × 1.2, e.g. 30 px text gives (int) 36.0 = 36 px
            // rows.
            itemHeight = ta.getDimensionPixelSize(R.styleable.IndexView_itemHeight, (int) (fontSize*heightFontRate));
            // -1 marks "not set", so an attribute colour whose int value is exactly -1 (opaque
            // white) also falls back to the resource colour.
            fontColor = ta.getColor(R.styleable.IndexView_fontColor, -1);
            if(fontColor==-1){
                fontColor =  ContextCompat.getColor(getContext(),com.selvolio.needu.R.color.text_content_gray);
            }
            fontPressColor = ta.getColor(R.styleable.IndexView_fontPressColor, -1);
            if(fontPressColor==-1){
                fontPressColor =  ContextCompat.getColor(getContext(),com.selvolio.needu.R.color.main_bg_color);
            }
            ta.recycle();
        }else{
            fontSize = getResources().getDimensionPixelSize(com.selvolio.needu.R.dimen.text_normal);
            itemHeight = (int) (fontSize*heightFontRate);
            fontColor = ContextCompat.getColor(getContext(),com.selvolio.needu.R.color.text_content_gray);
            fontPressColor = ContextCompat.getColor(getContext(),com.selvolio.needu.R.color.main_bg_color);

        }
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(fontColor);
        textPaint.setTextSize(fontSize);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateParams();
    }
    private void calculateParams(){
        // Skipped before the first measure, so firstTop stays 0 and itemHeight keeps its initial
        // value until onMeasure runs.
        if(getMeasuredHeight()>0){
            // Example: measured height 500 with 10 px top and bottom padding gives a show height
            // of 480. 27 labels at 20 px need 540, so itemHeight becomes 480/27 = 17 (integer
            // division). Then firstTop = 240 + 10 − 13.5 × 17 = 20.5.
            if(getShowHeight()<=args.length*itemHeight){
                itemHeight = getShowHeight()/args.length;
            }
            firstTop= getShowHeight()/2+getPaddingTop()-args.length/2f*itemHeight;
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(args==null||args.length==0)return ;
        for(int i=0;i<args.length;i++){
            RectF rectf = getDrawRectF(i);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int textWidth = getTextWidth(args[i]);
            // Places the baseline so the text, from font top (negative) to font bottom, is
            // vertically centred in the row: centerY minus the average of top and bottom.
            float textY = rectf.centerY()-fontMetrics.top/2-fontMetrics.bottom/2;
            //重置颜色
            if(pressPos==i){
                // The paint is shared by all rows, so its colour is set again for every label.
                textPaint.setColor(fontPressColor);
            }else{
                textPaint.setColor(fontColor);
            }
            // Centres the label horizontally using getTextWidth; textWidth/2 is integer division.
            canvas.drawText(args[i],rectf.centerX()-textWidth/2,textY,textPaint);
        }

    }

    private int getShowHeight(){
        return getMeasuredHeight()-getPaddingBottom()-getPaddingTop();
    }

    private RectF getDrawRectF(int pos){
        float top = firstTop+pos*itemHeight;
        float width = getWidth();
        return new RectF(0,top,width,top+itemHeight);
    }

    /**
     * 返回指定笔的文字宽度
     */
    public int getTextWidth(String text) {
        // Adds each character's width, each rounded up, so the result can be slightly wider than
        // the plain measured width. Null or empty text gives 0.
        int iRet = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            textPaint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Row from y: floor((y − firstTop) / itemHeight). For example, y = 60 with
                // firstTop 20.5 and itemHeight 17 gives floor(2.32) = 2, the "B" row. Touches
                // above or below the column give −1 or lower, or at least args.length.
                int tempPos = (int) Math.floor((event.getY()-firstTop)/ itemHeight);

                // The callback fires only when the finger enters a different row, not on every
                // move. Out-of-range rows still update pressPos and redraw, but they skip the
                // callback.
                if(pressPos!=tempPos){
                    pressPos = tempPos;
                    invalidate();
                    if(callback!=null&&pressPos>=0&&pressPos<args.length){
                        callback.touch(args,pressPos);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing pressPos to −1 on release or cancel removes the highlight.
                pressPos = -1;
                invalidate();
                break;
        }

        // super.dispatchTouchEvent is never called, so OnTouchListeners and onTouchEvent of this
        // view get nothing. Every event counts as consumed, even outside the labels.
        return true;
    }
}
