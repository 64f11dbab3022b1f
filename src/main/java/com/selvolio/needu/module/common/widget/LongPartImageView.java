/*
 * Image view that treats images taller than 2.5 times their width as long. It scales them by
 * matrix to cover the view from the top and restores the earlier scale type once a normal image is
 * set. onMeasure decides the mode, setFrame builds the matrix for the new frame, and onDraw
 * overlays a dark corner tag with a label when imageType equals the dynamicImg code.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.config.ImageKind;

public class LongPartImageView extends AppCompatImageView {
    public static final float singleImageScaleRatio = 1.2f;//view显示大图放大比例
    /**
     * Threshold used by onMeasure: a 400×1200 image is long because 1200 > 400 × 2.5 = 1000.
     */
    public static final float longImageRatio = 2.5f; //单图定义为长宽比1：2.5
    public static final float longImageHeightRatio = 1.2f; //显示图只取高度的前1.2屏为长图
    private boolean isLongImage =false;
    private ImageView.ScaleType normalScaleType;
    /**
     * Default tag size and font, which init replaces with dimension resources.
     */
    private int width = 96;
    private int height = 64;
    private Paint longImagePaint;
    private Paint textPaint;
    private int fontSize = 14;
    /**
     * Compared with ImageKind.dynamicImg.code in onDraw to decide whether to draw the tag; it
     * starts as 0.
     */
    private int imageType;

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public LongPartImageView(Context context) {
        super(context);
        init();
    }

    public LongPartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LongPartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if(drawable!=null){
            int w = drawable.getIntrinsicWidth();
            if(drawable.getIntrinsicHeight()>w*longImageRatio){
                // Saves the scale type only when entering long mode. Moving from one long image to
                // another keeps the first saved type for later restore.
                if(!isLongImage){
                    normalScaleType = getScaleType();
                }
                isLongImage = true;
                // MATRIX makes the view use the image matrix that setFrame builds.
                setScaleType(ImageView.ScaleType.MATRIX);
            }else if(isLongImage){
                isLongImage = false;
                setScaleType(normalScaleType);
            }
        }
        // The mode switch runs before super.onMeasure so measuring and the following setFrame see
        // the new scale type.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(){
        fontSize = getResources().getDimensionPixelSize(R.dimen.long_image_tag_fontsize);
        width = getResources().getDimensionPixelSize(R.dimen.long_image_tag_width);
        height = getResources().getDimensionPixelSize(R.dimen.long_image_tag_height);
        longImagePaint = new Paint();
        longImagePaint.setColor(getResources().getColor(R.color.black_tr_60));
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.text_content_qv));
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(longImagePaint!=null&&imageType == ImageKind.dynamicImg.code){
            canvas.drawRect(getMeasuredWidth()-width,getMeasuredHeight()-height,getMeasuredWidth(),getMeasuredHeight(),longImagePaint);
            // Tag text position. With view 300×200, tag 96×64 and font 28: x = 300 − 56 − (96 −
            // 56)/2 = 224, y = 200 − (64 − 28) × 2/3 = 176.
            int offX = getMeasuredWidth()-fontSize*2-(width-2*fontSize)/2;
            int offY = getMeasuredHeight()-(height-fontSize)*2/3;
            canvas.drawText(ImageKind.dynamicImg.label,offX,offY,textPaint);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if(isLongImage) {
            if (getDrawable() == null) {
                return super.setFrame(l, t, r, b);
            }
            final Matrix matrix = getImageMatrix();
            // Takes the larger ratio so the image covers both axes. Example: view 300×300 with
            // image 400×1200 gives w_rate 0.75 and h_rate 0.25, so rate 0.75. The result is
            // 300×900, showing the top part, since there is no vertical shift.
            float w_rate =  getMeasuredWidth() / (float) getDrawable().getIntrinsicWidth();
            float h_rate =  getMeasuredHeight() / (float) getDrawable().getIntrinsicHeight();
            float rate = w_rate>h_rate?w_rate:h_rate;
            matrix.setScale(rate, rate, 0, 0);
            // When the height ratio wins, the scaled image is wider than the frame, so it shifts
            // left by half the overflow to centre it horizontally.
            if(rate == h_rate){
                //缩放后图片在页内居中
                float fewX = -((getDrawable().getIntrinsicWidth()*rate-(r-l))/2f);
                matrix.postTranslate(fewX,0);
            }
            setImageMatrix(matrix);
        }
            // Both modes end in super.setFrame, which applies the new bounds.
            return super.setFrame(l, t, r, b);
    }
}
