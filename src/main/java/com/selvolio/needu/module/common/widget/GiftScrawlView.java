/*
 * Lets the user stamp a chosen gift's picture again and again across the view by touch, while
 * keeping per-gift counts and a running price. setSendVgiftsInfo loads the gift image
 * asynchronously, and only when it arrives does that gift become current and the stamp bitmap and
 * spacing get set. onTouchEvent places one stamp on touch-down, then addPoint fills stamps along
 * the drag path at a fixed spacing. Every stamp passes through addScrawl, which uses up backpack
 * stock and counts the gift, up to 100 stamps in all. setScrawl switches drawing mode with a
 * fading dark background, and viewSaveToImage writes the stamps to a PNG file.
 */
package com.selvolio.needu.module.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.util.BitmapUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ScreenshotHelper;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.lover.model.GiftScrawl;
import com.selvolio.needu.module.lover.model.GiftScrawlInfo;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftScrawlView extends AppCompatImageView {

    /**
     * Stamps in the order they were drawn. The last one is the anchor from which addPoint measures
     * the next drag position, and the size never grows past MAX_COUNT.
     */
    private List<GiftScrawl> mPoints = new ArrayList<>();
    private Bitmap mBitmap;
    private Paint mPaint;
    /**
     * Counts for cost type 0 gifts, keyed as vgId-costType.
     */
    private Map<String, GiftScrawlInfo> mGiftInfo = new HashMap<>();

    /**
     * Running price of the accepted stamps. Stamps of cost type 2 add nothing to it.
     */
    private int mTotalPrice = 0;
    private OnScrawlListener mOnScrawlListener;
    private SendVgiftsInfo mSendVgiftsInfo;
    /**
     * The gift most recently asked for. The image-load callback compares against it, so a slower,
     * earlier load cannot replace a later choice.
     */
    private SendVgiftsInfo mRequestedVgiftsInfo;

    /**
     * Gap in pixels between filled-in stamps. setBitmap resets it to 32dp, and because it is
     * static every instance shares it.
     */
    private static double DISTANCE = 100;

    private boolean isScrawl = false;

    private static final int MAX_COUNT = 100;  // 最多能画的涂鸦数量

    /**
     * True while the dark background is not showing. showBackground returns early when this is
     * false, so repeated calls do not restart the fade.
     */
    private boolean isBackgroundTransparent = true;

    private AlphaAnimation mShowBackgroundAnimation;
    private AlphaAnimation mShowHindAnimation;

    public GiftScrawlView(Context context) {
        super(context);
    }

    public GiftScrawlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftScrawlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside drawing mode, every touch sends cancel to the listener and falls back to the
        // default handling.
        if (!isScrawl) {
            if (mOnScrawlListener != null) {
                mOnScrawlListener.cancel();
            }
            return super.onTouchEvent(event);
        }

        // A backpack gift (cost type 1) with no stock left draws nothing.
        if (mSendVgiftsInfo != null && mSendVgiftsInfo.getCost_type() == 1 && mSendVgiftsInfo.getAmount() == 0) {
            return super.onTouchEvent(event);
        }

        if (MAX_COUNT <= mPoints.size()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removes the guide image as soon as drawing starts.
                setImageResource(0);
                GiftScrawl giftScrawl = new GiftScrawl();
                giftScrawl.setX((int) event.getX());
                giftScrawl.setY((int) event.getY());
                giftScrawl.setScrawl(mBitmap);

                // The price is added and reported only when addScrawl accepts the stamp.
                // mSendVgiftsInfo cannot be null here, because addScrawl rejects a null gift.
                if (addScrawl(giftScrawl)) {
                    if (mSendVgiftsInfo.getCost_type() != 2) {
                        mTotalPrice += mSendVgiftsInfo.getPrice();
                    }

                    if (mOnScrawlListener != null) {
                        mOnScrawlListener.onScrawlListener(mTotalPrice);
                    }
                }

                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Move and up events never stamp at the touch point. They let addPoint fill the
                // gap from the last stamp, and they are ignored outside the view or before the
                // first stamp exists.
                GiftScrawl giftScrawl1 = new GiftScrawl();
                giftScrawl1.setX((int) event.getX());
                giftScrawl1.setY((int) event.getY());

                if (isInView(giftScrawl1) && mPoints != null && !mPoints.isEmpty()) {
                    addPoint(giftScrawl1);
                }

                invalidate();
                break;
        }
        return true;
    }

    /**
     * 判断当前座标点是否在该控件中
     */
    private boolean isInView(GiftScrawl point) {
        // The bounds are strict: a point exactly on x or y 0, or at the width or height, counts as
        // outside.
        if (0 < point.getX() && point.getX() < getWidth() && 0 < point.getY() && point.getY() < getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts one stamp for the current gift. It returns false when no gift is set or the backpack
     * stock is used up. Otherwise it takes one backpack item for cost type 1, appends the point
     * and bumps that gift's count. Cost type 2 stamps are appended but counted in neither map.
     * Example: a backpack amount of 3 becomes 2, and key 7-1 goes from 1 to 2.
     */
    private boolean addScrawl(GiftScrawl point) {
        if (mSendVgiftsInfo == null) return false;

        if (mSendVgiftsInfo.getCost_type() == 1) {
            //背包礼物
            if (mSendVgiftsInfo.getAmount() <= 0) {
                return false;
            }
            int count = mSendVgiftsInfo.getAmount() - 1;
            mSendVgiftsInfo.setAmount(count);
        }

        mPoints.add(point);

        String key = mSendVgiftsInfo.getVg_id() + "-" + mSendVgiftsInfo.getCost_type();
        if (mSendVgiftsInfo.getCost_type() == 0) {
            if (mGiftInfo.containsKey(key)) {
                GiftScrawlInfo info = mGiftInfo.get(key);
                int value = info.getVgCount();
                value = value + 1;
                info.setVgCount(value);
                mGiftInfo.put(key, info);

            } else {
                GiftScrawlInfo info = new GiftScrawlInfo();
                info.setCostType(mSendVgiftsInfo.getCost_type());
                info.setVgId(mSendVgiftsInfo.getVg_id());
                info.setVgCount(1);
                mGiftInfo.put(key, info);
            }
        } else if (mSendVgiftsInfo.getCost_type() == 1) {
            if (mBackpackGiftInfo.containsKey(key)) {
                GiftScrawlInfo info = mBackpackGiftInfo.get(key);
                int value = info.getVgCount();
                value = value + 1;
                info.setVgCount(value);
                mBackpackGiftInfo.put(key, info);

            } else {
                GiftScrawlInfo info = new GiftScrawlInfo();
                info.setCostType(mSendVgiftsInfo.getCost_type());
                info.setVgId(mSendVgiftsInfo.getVg_id());
                info.setVgCount(1);
                mBackpackGiftInfo.put(key, info);
            }
        }

        return true;
    }

    private Map<String, GiftScrawlInfo> mBackpackGiftInfo = new HashMap<>();
    /**
     * Holds the result of getGiftInfo. Every call merges both maps into this same map, and only
     * clearDraw empties it.
     */
    private Map<String, GiftScrawlInfo> giftInfoMap = new HashMap<>();

    /**
     * Returns the shared map itself, so the caller sees later changes to it.
     */
    public Map<String, GiftScrawlInfo> getGiftInfo() {
        giftInfoMap.putAll(mGiftInfo);
        giftInfoMap.putAll(mBackpackGiftInfo);
        return giftInfoMap;
    }

    /**
     * Fills stamps in a straight line from the last stamp toward the touch point, one every
     * DISTANCE pixels. distance is the gap measured in DISTANCE units. When it is above 1,
     * dividing the offset by it places a stamp exactly one step along, and the method then
     * recurses from that new stamp. Example: DISTANCE 100, last stamp (0,0), touch (250,0). A
     * distance of 2.5 gives (100,0), then 1.5 gives (200,0), then 0.5 stops. The recursion also
     * stops at MAX_COUNT or when addScrawl refuses a stamp.
     */
    private void addPoint(GiftScrawl point) {
        GiftScrawl prePoint = mPoints.get(mPoints.size() - 1);

        double distance = Math.sqrt((((prePoint.getX() - point.getX()) * (prePoint.getX() - point.getX()))
                + ((prePoint.getY() - point.getY()) * (prePoint.getY() - point.getY()))) / (DISTANCE * DISTANCE));

        if (1 < distance && mPoints.size() < MAX_COUNT) {
            int x = (int) (prePoint.getX() + (point.getX() - prePoint.getX()) / distance);
            int y = (int) (prePoint.getY() + (point.getY() - prePoint.getY()) / distance);

            GiftScrawl giftScrawl = new GiftScrawl();
            giftScrawl.setX(x);
            giftScrawl.setY(y);
            giftScrawl.setScrawl(mBitmap);
            if (addScrawl(giftScrawl)) {
                if (mSendVgiftsInfo.getCost_type() != 2) {
                    mTotalPrice += mSendVgiftsInfo.getPrice();
                }
                if (mOnScrawlListener != null) {
                    mOnScrawlListener.onScrawlListener(mTotalPrice);
                }
                addPoint(point);
            }
        }

    }

    /**
     * Entering drawing mode fades the dark background in. Leaving it clears the image and fades
     * the view back out.
     */
    public void setScrawl(boolean scrawl) {
        isScrawl = scrawl;
        if (isScrawl) {
            showBackground();
        } else {
            setImageResource(0);
            hideBackground();
        }
    }

    /**
     * 当前涂鸦的数量
     */
    public int getScrawlCount() {
        return mPoints == null ? 0 : mPoints.size();
    }

    /**
     * 设置涂鸦的画笔大小
     */
    public void setBitmap(Bitmap bitmap) {
        // Every stamp is scaled to 40dp square, and the spacing is set to 32dp, so neighbouring
        // stamps overlap slightly.
        mBitmap = BitmapUtils.scaleBitmap(bitmap, ViewUtils.dpToPx(getContext(), 40), ViewUtils.dpToPx(getContext(), 40));
        DISTANCE = ViewUtils.dpToPx(getContext(), 32);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPoints == null || mBitmap == null) {
            return;
        }

        if (mPaint == null) {
            mPaint = new Paint();
        }

        for (GiftScrawl point : mPoints) {
            // Each stamp is centred on its touch point, using half of the current 40dp bitmap's
            // size as the offset.
            canvas.drawBitmap(point.getScrawl(), point.getX() - mBitmap.getWidth() / 2, point.getY() - mBitmap.getHeight() / 2, mPaint);
        }
    }

    /**
     * 显示背景
     */
    private void showBackground() {
        if (!isBackgroundTransparent) {
            return;
        }

        // The fade-in is built once and reused: 0 to full opacity over 500 ms, played once.
        // onAnimationStart applies the dark background and marks it as shown.
        if (mShowBackgroundAnimation == null) {
            mShowBackgroundAnimation = new AlphaAnimation(0, 1);
            mShowBackgroundAnimation.setDuration(500);
            mShowBackgroundAnimation.setRepeatCount(0);
        }

        startAnimation(mShowBackgroundAnimation);
        mShowBackgroundAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setBackgroundResource(R.color.black_tr_deep_hard);
                isBackgroundTransparent = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 隐藏背景
     */
    private void hideBackground() {
        // Fades the view out over 500 ms. The background turns transparent only when the fade
        // ends.
        if (mShowHindAnimation == null) {
            mShowHindAnimation = new AlphaAnimation(1, 0);
            mShowHindAnimation.setDuration(500);
            mShowHindAnimation.setRepeatCount(0);
        }

        startAnimation(mShowHindAnimation);
        mShowHindAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On these versions the reset is posted to the message queue instead of running
                // inside the callback. onDetachedFromWindow removes that pending post.
                if (CommonUtils.isKitKatOrLollipop()) {
                    post(onAnimationEndRunnable);
                } else {
                    onAnimationEndRunnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 保存当前涂鸦画面
     */
    public String viewSaveToImage() {
        // Drops the dark background first, so the saved image holds only the stamps over
        // transparency.
        setBackgroundColor(Color.TRANSPARENT);
        isBackgroundTransparent = true;

        final Bitmap bitmap = loadBitmapFromView(this);
        Bitmap resizeBitmap;
        // Without a view bitmap, ScreenshotHelper's 720-wide capture is used instead, and a null
        // capture makes the result null.
        if (null == bitmap) {
            ScreenshotHelper.CaptureBlock captureBlock = ScreenshotHelper.getInstance().captureView(this, 720);
            if (null == captureBlock) {
                return null;
            }
            resizeBitmap = captureBlock.getBitmap();
        } else {
            // Scales to 720 px wide and keeps the aspect ratio. Example: a 1080x1920 view has a
            // ratio of 0.5625 and becomes 720x1280.
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            float height = 720 / ratio;
            resizeBitmap = ImageUtil.scaleBitmap(bitmap, 720.0, height);
        }
        // The file name is always ccp_scrawl.png under temp. The method returns null when saving
        // fails and the path when it succeeds.
        String savePath = ImageUtil.buildFilePath("ccp_scrawl.png", new String[]{"temp"});

        boolean bOk = ImageUtil.saveBitmap(resizeBitmap, savePath, 90, Bitmap.CompressFormat.PNG);
        if (!bOk) {
            return null;
        }
        return savePath;
    }

    /**
     * Makes the background transparent and re-arms showBackground.
     */
    private Runnable onAnimationEndRunnable = new Runnable() {
        @Override
        public void run() {
            setBackgroundColor(Color.TRANSPARENT);
            isBackgroundTransparent = true;

        }
    };

    /**
     * Lays the view out in place and draws it into a new ARGB_4444 bitmap of its current size,
     * filled first with colour 0.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bmp);
        c.drawColor(0);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);

        return bmp;
    }

    /**
     * Always clears the image. When stamps exist, it also empties the points, all three maps and
     * the price, restores the guide image and reports a price of 0. With no stamps it returns
     * right after clearing the image.
     */
    public void clearDraw() {
        setImageResource(0);

        if (mPoints == null || mPoints.isEmpty()) return;
        mPoints.clear();
        mGiftInfo.clear();
        mBackpackGiftInfo.clear();
        giftInfoMap.clear();
        mTotalPrice = 0;
        setImageResource(R.drawable.room_graffiti_guide);
        if (mOnScrawlListener != null) {
            mOnScrawlListener.onScrawlListener(mTotalPrice);
        }
        invalidate();
    }

    public void setOnScrawlListener(OnScrawlListener onScrawlListener) {
        mOnScrawlListener = onScrawlListener;
    }

    /**
     * Records the request at once, but the gift becomes current only when its image loads. A null
     * request clears the current gift immediately, so touches stop stamping. The guide image is
     * shown only while nothing has been drawn.
     */
    public void setSendVgiftsInfo(final SendVgiftsInfo sendVgiftsInfo) {
        mRequestedVgiftsInfo = sendVgiftsInfo;
        if (sendVgiftsInfo == null) {
            mSendVgiftsInfo = null;
            return;
        }

        if (getScrawlCount() == 0) {
            setImageResource(R.drawable.room_graffiti_guide);
        }

        ImageLoader.loadBitmap(getContext(), sendVgiftsInfo.getImg_url(), new SimpleLoadListener<Bitmap>() {
            @Override
            public void onLoadComplete(Bitmap data) {
                if (mRequestedVgiftsInfo != sendVgiftsInfo) {
                    return;
                }
                mSendVgiftsInfo = sendVgiftsInfo;
                setBitmap(data);
            }
        });
    }

    /**
     * onScrawlListener gets the running total after each accepted stamp and after clearDraw.
     * cancel is called for each touch made while drawing mode is off.
     */
    public interface OnScrawlListener {

        void onScrawlListener(int price);

        void cancel();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending background reset, which is posted only on these versions.
        if (CommonUtils.isKitKatOrLollipop() && onAnimationEndRunnable != null){
            removeCallbacks(onAnimationEndRunnable);
        }
    }
}
