/*
 * Shows a once-per-second countdown in a TextView, formatted by
 * DateTimeUtils.formatSecondsToClock. The text is white above THRESHOLD_SECONDS and sub_color_2 at
 * or below it. start sets the value and, when restart is true, schedules the first tick one second
 * later. Each TickHandler tick decrements the count, redraws, notifies the listener and schedules
 * the next tick until the count reaches zero, then hides the view. reset and pause both cancel the
 * pending tick, but only reset clears the count and hides the view.
 */
package com.selvolio.needu.module.chat.helper;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.DateTimeUtils;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 功能: 倒计时辅助类 2
 * ================================================</p>
 */
public class CountdownHelper2{

    /**
     * Colour boundary: 61 seconds is drawn white and 60 seconds in sub_color_2.
     */
    public static final int THRESHOLD_SECONDS = 60;

    private TextView textView;
    private Handler handler;
    private int remainingSeconds; // 倒计时
    private Listener listener;

    public CountdownHelper2(TextView textView) {
        this.textView = textView;
        handler = new TickHandler(this);
    }

    public Listener getListener(){
        return listener;
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    private void updateText(int seconds){
        // The stored count never goes below 0, even when the caller passes a negative value.
        remainingSeconds = seconds <= 0 ? 0 : seconds;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(
                    ContextCompat.getColor(
                            textView.getContext(),
                            (seconds > THRESHOLD_SECONDS ? R.color.white
                                    : R.color.sub_color_2)));
            textView.setText(DateTimeUtils.formatSecondsToClock(seconds));
        }
    }

    /**
     * With restart false only the count and text change. A pending tick continues from the new
     * value, and none starts if none was pending. start(90, true) shows 90 seconds in white, and a
     * second later the tick shows 89.
     */
    public void start(int seconds, boolean restart){
        updateText(seconds);
        if(restart){
            // Removing the pending tick first keeps a single tick chain; two chains would count
            // down twice per second.
            handler.removeMessages(1);
            Message newMsg = handler.obtainMessage(1);
            handler.sendMessageDelayed(newMsg, 1000);
        }
    }

    public void reset(){
        remainingSeconds = 0;
        handler.removeMessages(1);
        if(textView != null){
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps remainingSeconds, so the count can be resumed with start(remaining, true).
     */
    public void pause(){
        if(handler != null){
            handler.removeMessages(1);
        }
    }

    private static class TickHandler extends Handler {

        /**
         * A weak reference, so a queued delayed message does not keep the helper and its TextView
         * alive. Once the helper is collected, ticks stop.
         */
        WeakReference<CountdownHelper2> owner;

        public TickHandler(CountdownHelper2 countdown){
            owner = new WeakReference<>(countdown);
        }

        @Override
        public void dispatchMessage(Message msg){
            if(owner.get() == null){
                return;
            }
            if(msg.what == 1){
                if(owner.get().remainingSeconds <= 0){
                    owner.get().remainingSeconds = 0;
                }else{
                    owner.get().remainingSeconds -= 1;
                }
                if(owner.get().textView != null){
                    owner.get().textView.setText(DateTimeUtils.formatSecondsToClock(owner.get().remainingSeconds));
                    owner.get().textView.setTextColor(ContextCompat.getColor(
                            owner.get().textView.getContext(),
                            (owner.get().remainingSeconds > THRESHOLD_SECONDS ? R.color.white
                                    : R.color.sub_color_2))
                    );
                }
                if(owner.get().listener != null){
                    owner.get().listener.onTick(owner.get().remainingSeconds);
                }
                // At zero the chain ends and the view is hidden. The listener has already received
                // onTick(0) at that point.
                if(owner.get().remainingSeconds > 0){
                    Message newMsg = owner.get().handler.obtainMessage(1);
                    owner.get().handler.sendMessageDelayed(newMsg, 1000);
                }else{
                    if(owner.get().textView != null){
                        owner.get().textView.setVisibility(View.GONE);
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

    public interface Listener{

        void onTick(int remainingSeconds);
    }
}
