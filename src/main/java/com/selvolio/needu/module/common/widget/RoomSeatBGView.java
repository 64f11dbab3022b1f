/*
 * Draws a team-PK overlay around nine seat views laid out by the parent: a blue and a red gradient
 * panel behind the children, a foreground badge where the two panels meet, and a rounded score
 * pill with a team icon on each PK seat. Callers first hand over the seat views with setSeatViews.
 * They then call setModeAndParam to pick the mode, the PK type and whether the host seat takes
 * part, which clears and reseeds the per-seat scores, and updateSeatIndexPkValue then changes
 * single scores. Which seat is blue and which is red comes from the static index tables chosen by
 * mode and masterJoin. Each background pass recomputes the panel rectangles from the seats' window
 * positions. Nothing is drawn unless exactly nine seat views are set and the mode is not
 * MODE_NORMAL.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 麦位背景图
 */
public class RoomSeatBGView extends LinearLayout implements IRoomSeatBGView {


    // 房间模式类型:普通模式、1vs1、2vs2、3vs3、4vs4、5vs5
    public static final int MODE_NORMAL = 0;
    /**
     * Values of setModeAndParam's pkType; MODE_NORMAL or any other value makes the seat-index
     * getters return null and suppresses all drawing.
     */
    public static final int MODE_VS_2 = 1;
    public static final int MODE_VS_4 = 2;
    public static final int MODE_VS_6 = 3;
    public static final int MODE_VS_8 = 4;
    public static final int MODE_VS_10 = 5;

    public static final String VS_2 = "1v1";
    public static final String VS_4 = "2v2";
    public static final String VS_6 = "3v3";
    public static final String VS_8 = "4v4";
    public static final String VS_10 = "5v5";

    // 有群主加入情况
    public static final int VS2_HAS_MASTER_BLUE_INDEX[] = {0};
    /**
     * With the host joining, blue seats start at index 0 and red at 4; the no-host tables below
     * shift both sides up by one, leaving seat 0 out. MODE_VS_10 has only this variant and uses it
     * whatever masterJoin is.
     */
    public static final int VS2_HAS_MASTER_RED_INDEX[] = {4};

    public static final int VS4_HAS_MASTER_BLUE_INDEX[] = {0, 1};
    public static final int VS4_HAS_MASTER_RED_INDEX[] = {4, 5};


    public static final int VS6_HAS_MASTER_BLUE_INDEX[] = {0, 1, 2};
    public static final int VS6_HAS_MASTER_RED_INDEX[] = {4, 5, 6};


    public static final int VS8_HAS_MASTER_BLUE_INDEX[] = {0, 1, 2, 3};
    public static final int VS8_HAS_MASTER_RED_INDEX[] = {4, 5, 6, 7};


    public static final int VS10_HAS_MASTER_BLUE_INDEX[] = {0, 1, 2, 3, 4};
    public static final int VS10_HAS_MASTER_RED_INDEX[] = {4, 5, 6, 7, 8};


    // 无群主加入情况
    public static final int VS2_NO_MASTER_BLUE_INDEX[] = {1};
    public static final int VS2_NO_MASTER_RED_INDEX[] = {5};

    public static final int VS4_NO_MASTER_BLUE_INDEX[] = {1, 2};
    public static final int VS4_NO_MASTER_RED_INDEX[] = {5, 6};


    public static final int VS6_NO_MASTER_BLUE_INDEX[] = {1, 2, 3};
    public static final int VS6_NO_MASTER_RED_INDEX[] = {5, 6, 7};

    public static final int VS8_NO_MASTER_BLUE_INDEX[] = {1, 2, 3, 4};
    public static final int VS8_NO_MASTER_RED_INDEX[] = {5, 6, 7, 8};


    /**
     * Values of the type field and of setModeAndParam's type argument; TYPE_RENQI selects the
     * renqi foreground and tag icons, and every other value uses the gift icons and the plain PK
     * foreground.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_RENQI = 1;
    public static final int TYPE_GIFT = 2;

    // 前景图
    private int foregroundDrawableResId;

    // 标识图(礼物)
    private int giftTypeBlueDrawableResId;
    private int giftTypeRedDrawableResId;

    // 标识图(人气)
    private int renqiTypeBlueDrawableResId;
    private int renqiTypeRedDrawableResId;


    // 圆角度数
    private int roundSize;

    // 字体大小
    private int txtSize;

    /**
     * Fixed part of each score pill's width (30dp), to which drawPkValue adds extra width for long
     * numbers and the tag icon.
     */
    private int txtWidth;

    // 用于绘制背景
    private Paint paint;

    // 用于绘制文字
    private Paint txtPaint;

    // 蓝色区域
    private RectF blueRect;
    // 蓝色-开始色值
    private int blueColorStart;
    // 蓝色-结束色值
    private int blueColorEnd;

    // 红色区域
    private RectF redRect;
    // 红色-开始色值
    private int redColorStart;
    // 红色-结束色值
    private int redColorEnd;

    // 麦位pKvalue文字背景色
    private int txtBgColor;

    // 蓝色：文字
    private int blueTxtColor;

    // 红色：文字
    private int redTxtColor;

    // 前景绘制bitmap
    private Bitmap paintBitmap;

    // 标识图：蓝
    private Bitmap tagBluePaintBitmap;

    // 标识图：红
    private Bitmap tagRedPaintBitmap;

    // 房间模式:
    private int mode;

    // 房间PK类型
    // 0-普通
    // 1-人气
    // 2-礼物
    private int type = TYPE_NORMAL;

    // 是否有群主
    private boolean masterJoin = false;

    // 房间麦位上的view
    private View[] seatViews;

    // 麦位的pk值
    private List<RoomSeatPKBean> beanList;

    /**
     * Every constructor ends in init, so the paints, colours and score list exist before any
     * setter or draw call.
     */
    public RoomSeatBGView(Context context) {
        super(context);
        init();
    }

    public RoomSeatBGView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoomSeatBGView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @RequiresApi(api = 21)
    public RoomSeatBGView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Reads sizes and colours from resources once; the bitmaps are not decoded here but lazily on
     * first draw.
     */
    private void init() {

        // 默认前景为普通pk
        foregroundDrawableResId = R.drawable.room_draw_pk;

        // 礼物类型图
        giftTypeBlueDrawableResId = R.drawable.love_beans;
        giftTypeRedDrawableResId = R.drawable.love_beans_red;

        // 人气类型图
        renqiTypeBlueDrawableResId = R.drawable.renqi_ticket_bule;
        renqiTypeRedDrawableResId = R.drawable.renqi_ticket_red;

        // 圆角size
        roundSize = ViewUtils.dpToPx(getContext(), 8.0F);

        // 字体大小
        txtSize = this.getResources().getDimensionPixelSize(R.dimen.text_small_m_m);
        txtWidth = ViewUtils.dpToPx(getContext(), 30.0F);

        // 蓝色渐变色值
        blueColorStart = ContextCompat.getColor(this.getContext(), R.color.room_vs_left_start);
        blueColorEnd = ContextCompat.getColor(this.getContext(), R.color.room_vs_left_end);

        // 红色渐变色值
        redColorStart = ContextCompat.getColor(this.getContext(), R.color.room_vs_right_start);
        redColorEnd = ContextCompat.getColor(this.getContext(), R.color.room_vs_right_end);


        txtBgColor = ContextCompat.getColor(this.getContext(), R.color.text_color_white);

        // 蓝
        blueTxtColor = ContextCompat.getColor(this.getContext(), R.color.room_blue_color);

        redTxtColor = ContextCompat.getColor(this.getContext(), R.color.room_red_color);

        // 初始化paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);


        // 初始化textP
        txtPaint = new Paint();
        txtPaint.setAntiAlias(true);
        txtPaint.setDither(true);
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setTextSize(txtSize);
        txtPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));


        beanList = new ArrayList<>();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The panels are painted before super.onDraw and before the children are drawn, so they
        // sit under the seat views; this save pairs with the restore at the end of draw.
        drawModeBg(canvas);
        canvas.save();
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs onDraw and draws the children, so the foreground badge and the score
        // pills painted afterwards appear on top of the seats.
        super.draw(canvas);
        drawModeFg(canvas);
        drawPkValue(canvas);
        canvas.restore();
    }

    /**
     * 更新麦位对应的数值
     *
     * @param pkIndex 麦位index
     * @param pkValue 新的值
     */
    public boolean updateSeatIndexPkValue(int pkIndex, int pkValue) {

        // Fails when seat views are unset or the index is past the end; an index of -1 passes this
        // check and is later drawn on seat 0.
        if (seatViews == null || seatViews.length == 0 || pkIndex >= seatViews.length) {
            return false;
        }

        putSeatIndexPkValue(pkIndex, pkValue);

        // Only requests a redraw; the pill is rebuilt from beanList in the next drawPkValue pass.
        invalidate();

        return true;
    }


    private void putSeatIndexPkValue(int pkIndex, int pkValue) {
        RoomSeatPKBean bean = null;

        // The whole list is scanned, since beans may be appended in any pkIndex order.
        if (beanList != null && !beanList.isEmpty()) {
            int size = beanList.size();
            for (int i = 0; i < size; i++) {
                RoomSeatPKBean bean1 = beanList.get(i);
                if (bean1.pkIndex == pkIndex) {
                    bean = bean1;
                    break;
                }
            }
        }

        // A new bean gets its side and text colour once, from the tables of the current mode;
        // setModeAndParam clears the list, so sides are recomputed after a mode change. If the
        // index is in neither table, pkTxtColor stays 0 and isBlue stays false, so the pill uses
        // the red tag icon.
        if (bean == null) {
            bean = new RoomSeatPKBean();
            bean.pkIndex = pkIndex;
            bean.pkValue = pkValue;
            initBeanTxtColor(pkIndex, bean);
            beanList.add(bean);
        } else {
            bean.pkValue = pkValue;
        }

    }


    /**
     * 根据位置标识认领自己属于蓝、红
     * <p/>
     * 注意：new Bean的时候进行一次
     *
     * @param pkIndex
     * @param bean
     */
    private void initBeanTxtColor(int pkIndex, RoomSeatPKBean bean) {
        // Blue is tested first, so an index listed in both tables counts as blue.
        int blueIndex[] = this.getBlueSeatIndexs();
        int redIndex[] = this.getRedSeatIndexs();
        if (NumberParser.getInstance().contains(blueIndex, pkIndex)) {
            bean.pkTxtColor = blueTxtColor;
            bean.isBlue = true;
            bean.isRed = false;
        } else if (NumberParser.getInstance().contains(redIndex, pkIndex)) {
            bean.pkTxtColor = redTxtColor;
            bean.isBlue = false;
            bean.isRed = true;
        }
    }


    /**
     * 针对当前模式，获取蓝位置标识
     *
     * @return
     */
    public int[] getBlueSeatIndexs() {
        // Returns the shared static table itself, not a copy, or null for MODE_NORMAL and unknown
        // modes. Example: MODE_VS_4 without the host gives {1, 2}.
        int[] indexs = null;
        switch (this.mode) {
            case MODE_VS_2:
                indexs = masterJoin ? VS2_HAS_MASTER_BLUE_INDEX : VS2_NO_MASTER_BLUE_INDEX;
                break;
            case MODE_VS_4:
                indexs = masterJoin ? VS4_HAS_MASTER_BLUE_INDEX : VS4_NO_MASTER_BLUE_INDEX;
                break;
            case MODE_VS_6:
                indexs = masterJoin ? VS6_HAS_MASTER_BLUE_INDEX : VS6_NO_MASTER_BLUE_INDEX;
                break;
            case MODE_VS_8:
                indexs = masterJoin ? VS8_HAS_MASTER_BLUE_INDEX : VS8_NO_MASTER_BLUE_INDEX;
                break;
            case MODE_VS_10:
                indexs = VS10_HAS_MASTER_BLUE_INDEX;
                break;
        }

        return indexs;
    }

    /**
     * 针对当前模式，获取红位置标识
     *
     * @return
     */
    public int[] getRedSeatIndexs() {
        // Mirror of getBlueSeatIndexs for the red side; MODE_VS_4 without the host gives {5, 6}.
        int indexs[] = null;
        switch (this.mode) {
            case MODE_VS_2:
                indexs = masterJoin ? VS2_HAS_MASTER_RED_INDEX : VS2_NO_MASTER_RED_INDEX;
                break;
            case MODE_VS_4:
                indexs = masterJoin ? VS4_HAS_MASTER_RED_INDEX : VS4_NO_MASTER_RED_INDEX;
                break;
            case MODE_VS_6:
                indexs = masterJoin ? VS6_HAS_MASTER_RED_INDEX : VS6_NO_MASTER_RED_INDEX;
                break;
            case MODE_VS_8:
                indexs = masterJoin ? VS8_HAS_MASTER_RED_INDEX : VS8_NO_MASTER_RED_INDEX;
                break;
            case MODE_VS_10:
                indexs = VS10_HAS_MASTER_RED_INDEX;
                break;
        }
        return indexs;
    }

    /**
     * 获取参与PK的麦位index
     *
     * @return
     */
    public int[] getPKSeatPos() {

        NumberParser parser = NumberParser.getInstance();

        int blueIndexs[] = this.getBlueSeatIndexs();
        int redIndexs[] = this.getRedSeatIndexs();

        // Null unless both sides have a table, so MODE_NORMAL and unknown modes yield null;
        // otherwise the two tables are merged by NumberParser.combine.
        if (blueIndexs != null && redIndexs != null) {
            return parser.combine(blueIndexs, redIndexs);
        }

        return null;
    }


    /**
     * 设置PK类型
     *
     * @param pkType     PK的模式： 0-普通，1-VS_2 ，2-VS_4，3-VS_6，4-VS_8，5-VS_10
     * @param type       0-普通 1-人气 2-礼物
     * @param masterJoin 0-无群主 1-有群主
     */
    public void setModeAndParam(int pkType, int type, int masterJoin) {

        // Checked before the assignment below overwrites type; only a type change discards the
        // foreground bitmap, since its resource depends on type alone.
        boolean typeChanged = this.type != type;

        this.mode = pkType;
        this.type = type;
        // Any positive value means the host is present; 0 and negative values mean no host.
        this.masterJoin = masterJoin > 0;

        this.foregroundDrawableResId = type == TYPE_RENQI ? R.drawable.room_draw_renqi_pk : R.drawable.room_draw_pk;

        // Old scores are dropped, and the tag icons are cleared so they are decoded again for the
        // new type on the next draw.
        beanList.clear();
        tagBluePaintBitmap = null;
        tagRedPaintBitmap = null;
        if (typeChanged) {
            paintBitmap = null;
        }
        // Seeds a zero score for every PK seat so the pills show 0 right away; for example,
        // MODE_VS_4 with the host seeds seats 0, 1, 4 and 5.
        int pkPos[] = this.getPKSeatPos();
        int length = pkPos == null ? 0 : pkPos.length;
        for (int i = 0; i < length; i++) {
            this.putSeatIndexPkValue(pkPos[i], 0);
        }
        invalidate();
    }


    /**
     * 模式
     *
     * @return
     */
    public int getMode() {
        return mode;
    }

    /**
     * 礼物类型/人气类型
     *
     * @return
     */
    @Override
    public int getType() {
        return type;
    }


    /**
     * Only exactly nine views enable drawing (see shouldIgnore); the index tables and
     * calculateRect address this array.
     */
    public void setSeatViews(View[] views) {
        this.seatViews = views;
        invalidate();
    }


    /**
     * Guard shared by all three draw steps; the fixed length of 9 is what lets calculateRect and
     * the tables index the array without further bounds checks.
     */
    private boolean shouldIgnore() {
        if (seatViews == null || seatViews.length != 9) return true;

        if (mode == MODE_NORMAL) return true;

        return false;
    }


    /**
     * 绘制麦位的背景色
     *
     * @param canvas
     */
    private void drawModeBg(Canvas canvas) {

        if (shouldIgnore()) return;

        // Recomputed on each background pass so the panels follow seat layout changes;
        // calculateRect leaves the previous rects as they were when the mode maps to no red seat.
        calculateRect();

        if (blueRect == null || redRect == null) return;

        // 绘制蓝色
        paint.setColor(blueColorStart);
        // The shader takes over from the solid colour for the fill: a vertical gradient from the
        // start colour at the panel top to the end colour at its bottom, clamped beyond.
        paint.setShader(new LinearGradient(blueRect.left, blueRect.top, blueRect.left, blueRect.bottom, blueColorStart, blueColorEnd, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(blueRect, roundSize, roundSize, paint);
        // The rounded rect plus two square patches over its bottom corners leaves blue with round
        // top corners and a straight edge where it meets red.
        canvas.drawRect(blueRect.left, blueRect.bottom - roundSize, blueRect.left + roundSize, blueRect.bottom, paint);
        canvas.drawRect(blueRect.right - roundSize, blueRect.bottom - roundSize, blueRect.right, blueRect.bottom, paint);


        // 绘制红色
        paint.setColor(redColorStart);
        paint.setShader(new LinearGradient(redRect.left, redRect.top, redRect.left, redRect.bottom, redColorStart, redColorEnd, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(redRect, roundSize, roundSize, paint);
        // Same for red: its top corners are squared, so only its bottom corners stay round.
        canvas.drawRect(redRect.left, redRect.top, redRect.left + roundSize, redRect.top + roundSize, paint);
        canvas.drawRect(redRect.right - roundSize, redRect.top, redRect.right, redRect.top + roundSize, paint);

    }


    /**
     * 计算蓝色、红色Rect
     */
    private void calculateRect() {
        // 蓝色默认第二个
        boolean upDownType = mode == MODE_VS_10 || masterJoin;
        // The blue panel starts at seat 0 when the host joins or in MODE_VS_10, otherwise at seat
        // 1.
        int blueViewIndex = upDownType ? 0 : 1;
        int redViewIndex = 0;
        // Picks the seat whose lower right corner closes both panels; for example, MODE_VS_6
        // without the host spans seats 1 to 7.
        switch (mode) {
            case MODE_VS_2:
                redViewIndex = masterJoin ? 4 : 5;
                break;
            case MODE_VS_4:
                redViewIndex = masterJoin ? 5 : 6;
                break;
            case MODE_VS_6:
                redViewIndex = masterJoin ? 6 : 7;
                break;
            case MODE_VS_8:
            case MODE_VS_10:
                redViewIndex = 7;
                break;
        }

        // redViewIndex stays 0 only for MODE_NORMAL or an unknown mode, and then the rects keep
        // their old values (null before the first success).
        if (redViewIndex == 0) return;

        // Only the stacked layout is used: blue on top, red below.
        calculateRectForUpDown(seatViews[blueViewIndex], seatViews[redViewIndex]);
    }


    /**
     * 左右边见面
     */
    private void calculateRectForLeftRight(View blueView, View redView) {
        // Splits the same bounding box at its horizontal midpoint instead, with blue on the left
        // and red on the right.
        int centerPos[] = new int[2];
        this.getLocationInWindow(centerPos);
        int bluePos[] = new int[2];
        int redPos[] = new int[2];
        blueView.getLocationInWindow(bluePos);
        redView.getLocationInWindow(redPos);
        redPos[0] += redView.getMeasuredWidth();
        redPos[1] += redView.getMeasuredHeight();

        // 转为自定义View中坐标
        bluePos[0] -= centerPos[0];
        bluePos[1] -= centerPos[1];
        redPos[0] -= centerPos[0];
        redPos[1] -= centerPos[1];

        // 计算中心位置
        int centerX = bluePos[0] + (redPos[0] - bluePos[0]) / 2;
        blueRect = new RectF(bluePos[0], bluePos[1], centerX, redPos[1]);
        redRect = new RectF(centerX, bluePos[1], redPos[0], redPos[1]);
    }

    /**
     * 上下边见面
     */
    private void calculateRectForUpDown(View blueView, View redView) {

        // Each view's window position minus this view's window position gives coordinates local to
        // this view, and the red view's position plus its measured size gives the box's lower
        // right corner. Example: blue at (10, 20) and red corner at (310, 220) give centerY 120,
        // so blue is (10, 20, 310, 120) and red is (10, 120, 310, 220).
        int centerPos[] = new int[2];
        this.getLocationInWindow(centerPos);
        int bluePos[] = new int[2];
        int redPos[] = new int[2];
        blueView.getLocationInWindow(bluePos);
        redView.getLocationInWindow(redPos);
        redPos[0] += redView.getMeasuredWidth();
        redPos[1] += redView.getMeasuredHeight();

        // 转为自定义View中坐标
        bluePos[0] -= centerPos[0];
        bluePos[1] -= centerPos[1];
        redPos[0] -= centerPos[0];
        redPos[1] -= centerPos[1];

        // 计算中心位置
        int centerY = bluePos[1] + (redPos[1] - bluePos[1]) / 2;
        blueRect = new RectF(bluePos[0], bluePos[1], redPos[0], centerY);
        redRect = new RectF(bluePos[0], centerY, redPos[0], redPos[1]);
    }


    /**
     * 绘制模式的前景
     *
     * @param canvas
     */
    private void drawModeFg(Canvas canvas) {

        if (shouldIgnore()) return;

        // Decoded once and kept until a type change clears it.
        if (paintBitmap == null)
            paintBitmap = BitmapFactory.decodeResource(this.getResources(), foregroundDrawableResId);

        // Normally set by drawModeBg in the same frame; computed here if that pass has not
        // produced them.
        if (blueRect == null || redRect == null) {
            calculateRect();
        }

        if (blueRect == null || redRect == null) return;

        int offsetY = ViewUtils.dpToPx(getContext(), 3.0F);

        // Centres the bitmap horizontally on the blue panel and vertically on the seam between the
        // panels, then lifts it by 3dp. Example: blueRect x 0..300, bottom 120, bitmap 60x40 gives
        // x = 120 and y = 100 minus the 3dp offset.
        int x = (int) (blueRect.left + (blueRect.right - blueRect.left) / 2 - paintBitmap.getWidth() / 2);
        int y = (int) (blueRect.bottom - paintBitmap.getHeight() / 2) - offsetY;

        if (x == -1 || y == -1) return;

        canvas.drawBitmap(paintBitmap, x, y, null);
    }

    /**
     * Lazily decodes the renqi or gift icon by current type; setModeAndParam nulls it so a new
     * type loads the matching image.
     */
    private Bitmap getTagBluePaintBitmap() {
        if (tagBluePaintBitmap == null) {
            tagBluePaintBitmap = BitmapFactory.decodeResource(this.getResources(),
                    type == TYPE_RENQI ? renqiTypeBlueDrawableResId : giftTypeBlueDrawableResId);
        }

        return tagBluePaintBitmap;
    }

    /**
     * Red counterpart of getTagBluePaintBitmap, with the same lazy decoding and reset.
     */
    private Bitmap getTagRedPaintBitmap() {
        if (tagRedPaintBitmap == null) {
            tagRedPaintBitmap = BitmapFactory.decodeResource(this.getResources(),
                    type == TYPE_RENQI ? renqiTypeRedDrawableResId : giftTypeRedDrawableResId);
        }

        return tagRedPaintBitmap;
    }

    /**
     * 绘制pk值
     */
    private void drawPkValue(Canvas canvas) {

        if (shouldIgnore() || beanList == null || beanList.isEmpty()) return;


        for (RoomSeatPKBean bean : beanList) {

            // A bean with index -1 is drawn on seat 0.
            int pos = bean.pkIndex == -1 ? 0 : bean.pkIndex;


            // 绘制背景色
            paint.setShader(null);
            paint.setColor(txtBgColor);


            // Character count (a minus sign included) and the average glyph width below decide how
            // much a long number widens the pill.
            int length = ("" + bean.pkValue).length();
            Paint.FontMetrics fm = txtPaint.getFontMetrics();


            float pkValueWidth = getTextWidth("" + bean.pkValue);
            float width = pkValueWidth / length;

            Bitmap bitmap = bean.isBlue ? getTagBluePaintBitmap() : getTagRedPaintBitmap();
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();

            // Pills grow only past five characters, by the average glyph width for each extra one.
            // Example: value 1234567 with text width 70 gives width 10 and baseWidth 20.
            int baseWidth = length <= 5 ? 0 : (int) ((length - 5) * width);

            // 总体宽度 = 文字、图片、间距
            int viewWidth = txtWidth + baseWidth + (int) (imageWidth * 1.2f);

            // 总体高度 = 1.4倍字体高度
            int viewHeight = (int) (txtPaint.getTextSize() * 1.4f);


            // 计算view的位置
            RectF rectF;
            View seatView = seatViews[pos];
            int bgPos[] = new int[2];
            this.getLocationInWindow(bgPos);
            int fgPos[] = new int[2];
            seatView.getLocationInWindow(fgPos);

            // 转为自定义View中坐标
            fgPos[0] -= bgPos[0];
            fgPos[1] -= bgPos[1];
            // The pill sits 3dp below the seat view's top edge, centred on the seat's width.
            fgPos[1] += ViewUtils.dpToPx(getContext(), 3.0F);


            rectF = new RectF(fgPos[0] + (seatView.getWidth() - viewWidth) / 2, fgPos[1],
                    fgPos[0] + (seatView.getWidth() + viewWidth) / 2, fgPos[1] + viewHeight);


            // 绘制矩形框
            canvas.drawRoundRect(rectF, viewHeight / 2, viewHeight / 2, paint);

            // 计算baseLine
            float centerY = rectF.centerY() - fm.top / 2 - fm.bottom / 2;
            // The baseline above moves the rect centre by half of the top and bottom font metrics
            // so the glyphs sit vertically centred; the text takes the bean's side colour.
            txtPaint.setColor(bean.pkTxtColor);

            // 占中间
            float left = rectF.centerX() - (pkValueWidth + imageWidth * 1.1f) / 2;
            // Icon and number are centred as one group of icon width ×1.1 plus text width: the
            // icon sits at the group's left, and the text starts after the icon and a 10% gap.
            canvas.drawText("" + bean.pkValue, left + imageWidth * 1.1f, centerY, txtPaint);

            // 画图片
            canvas.drawBitmap(bitmap, left, rectF.top + (rectF.bottom - rectF.top - imageHeight) / 2, null);
        }
    }


    /**
     * Sums each character's width rounded up, so the result is at least the raw total; null or
     * empty text gives 0.
     */
    public int getTextWidth(String value) {
        int width = 0;
        if (value != null && value.length() > 0) {
            int len = value.length();
            float[] widths = new float[len];
            txtPaint.getTextWidths(value, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }


    /**
     * One score per seat: index into seatViews, displayed value, text colour and the side flags
     * that initBeanTxtColor sets once.
     */
    class RoomSeatPKBean {

        int pkIndex;
        int pkValue;
        int pkTxtColor;
        boolean isRed;
        boolean isBlue;

        @Override
        public String toString() {
            return "index=" + pkIndex + "," +
                    "value=" + pkValue + "," +
                    "color=" + pkTxtColor;
        }
    }

}
