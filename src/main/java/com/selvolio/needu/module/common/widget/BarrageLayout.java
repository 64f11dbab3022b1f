/*
 * Scrolls text bubbles across the layout from right to left, cycling endlessly through a list of
 * strings. A Handler drives the timing: each message adds one TextView, starts a 10-second
 * TranslateAnimation on it and schedules the next message 20 seconds later, and the animation
 * listener removes the view when it ends. setData supplies the list and posts the first message,
 * stopBarrage cancels pending messages, and release also drops the Handler and every child view.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;

import java.util.List;

public class BarrageLayout extends RelativeLayout {

    private List<String> barrages;//弹幕
    private int currentPos;//弹幕位置

    private int screenWidth;//屏幕宽度
    private long durationMillis = 10000;//弹幕滚动时间
    /**
     * Clearing all queued messages before posting the next keeps a single pending message, so
     * repeated setData calls do not stack up parallel timers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler.removeCallbacksAndMessages(null);
            addTextView();//添加弹幕
            handler.sendEmptyMessageDelayed(0, durationMillis * 2);//发送handle添加下一条评论
        }
    };

    public BarrageLayout(Context context) {
        super(context);
        init();
    }

    public BarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        screenWidth = AppInitializer.getInstance().screenWidth;
    }

    /**
     * The list is kept by reference and currentPos is not reset, so a new list carries on from the
     * old index, wrapped to 0 in addTextView if that index is past its end. A handler nulled by
     * release is rebuilt here.
     */
    public void setData(List<String> barrages) {
        this.barrages = barrages;
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    handler.removeCallbacksAndMessages(null);
                    addTextView();//添加弹幕
                    handler.sendEmptyMessageDelayed(0, durationMillis * 2);//发送handle添加下一条评论
                }
            };
        }
        handler.sendEmptyMessage(0);
    }

    private void addTextView(){
        if (barrages == null || barrages.isEmpty()) return;
        // Wraps to the first string once every entry has been shown; with three strings the order
        // is 0, 1, 2, 0, and so on.
        if (currentPos >= barrages.size()){
            currentPos = 0;
        }
        TextView textView = getBarrageView();
        addView(textView);
        startTranslateAnim(textView);
    }

    private TextView getBarrageView(){
        final int paddingLRDP = 18;
        final int paddingTBDP = 8;
        final int marginDP = 65;

        int paddingLR = ViewUtils.dpToPx(getContext(), paddingLRDP);
        int paddingTB = ViewUtils.dpToPx(getContext(), paddingTBDP);

        int margin = ViewUtils.dpToPx(getContext(), marginDP);

        TextView textView = new TextView(getContext());

        LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.leftMargin = margin;
        lp.rightMargin = margin;
        // Post-increment shows the current string and advances the index for the next call.
        textView.setText(barrages.get(currentPos++));
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.bg_corner_black_tr80);
        textView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        textView.setLayoutParams(lp);

        return textView;
    }

    private void startTranslateAnim(final View view) {
        // Travels from one screen width right of the bubble's laid-out position to one width left
        // of it over durationMillis; with the 20-second interval each bubble is removed before the
        // next is added.
        TranslateAnimation animation = new TranslateAnimation(screenWidth, -screenWidth, 0, 0);
        animation.setDuration(durationMillis);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeView(view); //移除view
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    //停止弹幕
    public void stopBarrage() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    //释放资源
    public void release() {
        if (handler != null) {
            // Only what=0 messages are removed before the handler is dropped; removeAllViews then
            // discards any bubble still moving.
            handler.removeMessages(0);
            handler = null;
        }
        removeAllViews();
    }
}
