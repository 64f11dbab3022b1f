/*
 * Plays an eight-frame animation, stops on its last frame and then paints one of nine numbered
 * images over it. The number is picked at random in the constructor as frameIndex (1..9) and can
 * be overwritten with setFrameIndex. animAfterStopDraw decodes that image, scales it by the ratio
 * of the view's measured width to the drawable's intrinsic width, and places it at fixed fractions
 * of the view's size. When removeWhenDone is set, animDone detaches the view before the listener
 * is told that it ended.
 */
package com.selvolio.needu.module.chat.helper.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.AnimGifImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 结束后在最后一帧上叠加随机编号图片的动画
 */
public class ChipAnimation extends BaseChatAnimation {
    private static int maxRandom = 9;

    private static final int[] shuffleOrder = new int[] { 9, 2, 5, 1, 7, 3, 8, 4, 6 };

    private static final List<Integer> indexPool = new ArrayList<>();

    private float scale;

    // 编号图片相对于视图宽、高的绘制位置比例
    private double[] anchorRatios = new double[] { 0.2783018867924528, 0.16037735849056603 };

    private int[] bitmapResIds = new int[] { R.drawable.ani_choumaixu_no_1, R.drawable.ani_choumaixu_no_2,
            R.drawable.ani_choumaixu_no_3, R.drawable.ani_choumaixu_no_4, R.drawable.ani_choumaixu_no_5,
            R.drawable.ani_choumaixu_no_6, R.drawable.ani_choumaixu_no_7, R.drawable.ani_choumaixu_no_8,
            R.drawable.ani_choumaixu_no_9 };

    static {
        for (int i = 0; i < shuffleOrder.length; i++) {
            indexPool.add(i);
        }
    }

    private int frameIndex;

    public ChipAnimation(AnimationController listenner, boolean removeWhenDone, boolean isMe) {
        super(listenner, removeWhenDone, isMe);
        // Assigned after the base constructor has run initConfig, which does not set frameDelays.
        this.frameDelays = new long[] { 200 };
        this.listener = listenner;
        this.frameIndex = randomIndex();
    }

    @Override
    protected void initConfig() {
        if (removeWhenDone) {
            durations = new int[] { 2000, 90, 2000 };
        } else {
            durations = new int[] { 2000, 90, 300 };
        }
        this.frameIds = new int[] { R.drawable.ani_choumaixu_1, R.drawable.ani_choumaixu_2, R.drawable.ani_choumaixu_3,
                R.drawable.ani_choumaixu_4, R.drawable.ani_choumaixu_5, R.drawable.ani_choumaixu_6,
                R.drawable.ani_choumaixu_7, R.drawable.ani_choumaixu_8 };
        this.mode = 2;
    }

    @Override
    public void animStop(ImageView imageView) {
        // Leaves the last frame showing, so animAfterStopDraw can size the number from that
        // drawable.
        imageView.setImageResource(frameIds[frameIds.length - 1]);
    }

    @Override
    public void animAfterStopDraw(ImageView imageView, Canvas canvas, int firedFrameIndex) {

        // Without a drawable there is no intrinsic width to scale against, so nothing is drawn.
        if (imageView.getDrawable() == null) {
            return;
        }

        try {
            // Scale example: a view measured at 300 px wide over a drawable 150 px wide gives 2.0,
            // so the number image is scaled to twice its decoded size.
            scale = (float) imageView.getMeasuredWidth() / imageView.getDrawable().getIntrinsicWidth();
            Bitmap bitmap = null;
            // A negative firedFrameIndex skips the overlay entirely.
            if (firedFrameIndex >= 0) {
                // frameIndex is 1-based; a value outside 1..9 throws here and is only logged by
                // the catch below, so the frame shows no number.
                bitmap = BitmapFactory.decodeResource(imageView.getResources(), bitmapResIds[frameIndex - 1]);
                bitmap = AnimGifImageView.scaleBitmap(bitmap, scale);
                // For a 300 x 300 view the number's top-left corner lands at (int)(300 *
                // 0.2783...) = 83 and (int)(300 * 0.1603...) = 48.
                canvas.drawBitmap(bitmap, (int) (imageView.getMeasuredWidth() * anchorRatios[0]),
                        (int) (imageView.getMeasuredHeight() * anchorRatios[1]), null);
            }
            // The bitmap is decoded anew on each draw and recycled right after, so none is kept
            // between calls.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void animDone(ImageView imageView) {
        if (removeWhenDone) {
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
        }
        this.notifyStop();
    }

    public static int randomIndex() {
        // Same rounding as the other random pickers: the ceil of a value in [0, 9) gives 1..9, and
        // the exact 0 case is mapped to 1.
        int ret = (int) Math.ceil(Math.random() * maxRandom);
        return ret == 0 ? 1 : ret;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }
}
