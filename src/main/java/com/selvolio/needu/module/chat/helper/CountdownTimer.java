/*
 * Shows a per-second countdown in an optional TextView as "Ns" and reports each tick to a
 * listener. configure sets the listener, the warning threshold and the warning text format. start
 * shows the starting value and, when its flag is true, queues the first tick one second later on
 * the handler. Each tick lowers the shared remaining count by one, refreshes the text, calls
 * onTick, and calls onTickWithText once the count is at or below the threshold. It then re-queues
 * itself until the count reaches zero, when the text is hidden; reset also hides the view, while
 * cancel only drops pending ticks.
 */
package com.selvolio.needu.module.chat.helper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CountdownTimer {

    private TextView textView;
    private Handler handler;
    private int remaining;
    /**
     * -1 means unset; start replaces any value of zero or less with the starting time, so every
     * tick then falls within the warning range.
     */
    private int warnThreshold = -1;
    private String format;
    private CountdownListener listener;

    public CountdownTimer(TextView textView) {
        super();
        this.textView = textView;
        this.handler = new TickHandler(this);
    }

    /**
     * 配置定时器属性
     * @param listener      定时回调
     * @param threshold     提示预警时间阈值
     * @param format        预警提示文本格式
     */
    public void configure(CountdownListener listener, int threshold, String format) {
        this.listener = listener;
        this.warnThreshold = threshold;
        this.format = format;
    }

    public CountdownListener getListener() {
        return listener;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    private void updateText(int time) {
        remaining = (time <= 0) ? 0 : time;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(time + "s");
        }
    }

    /**
     * 开始定时
     */
    public void start(int time, boolean showImmediatly) {
        // Example: after configure(l, 5, f), start(10, true) keeps the threshold at 5, so
        // onTickWithText fires at 5, 4, ... 0; without configure it becomes 10 and fires on every
        // tick.
        warnThreshold = (warnThreshold <= 0) ? time : warnThreshold;
        updateText(time);
        // Dropping queued ticks first keeps a restart from running two tick chains at once.
        handler.removeMessages(MSG_TICK);
        if (showImmediatly) {
            Message msg = handler.obtainMessage(MSG_TICK);
            handler.sendMessageDelayed(msg, 1000L);
        }
    }

    public void reset() {
        remaining = 0;
        handler.removeMessages(MSG_TICK);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    public void cancel() {
        if (handler != null) {
            handler.removeMessages(MSG_TICK);
        }
    }

    private String formatMessage() {
        try {
            // If formatting throws, for instance on a null or mismatched format, the raw format
            // string is returned instead.
            return String.format(format, remaining);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    public interface CountdownListener {
        public void onTick(int remaining);

        public void onTickWithText(int remaining, String promptMsg);
    }

    private static final int MSG_TICK = 1;

    private static class TickHandler extends Handler {

        /**
         * Held weakly so a pending delayed message does not keep the timer and its TextView alive;
         * ticks that arrive after the timer is collected are ignored.
         */
        WeakReference<CountdownTimer> owner;

        public TickHandler(CountdownTimer owner) {
            this.owner = new WeakReference<CountdownTimer>(owner);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (owner.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TICK:
                    owner.get().remaining = (owner.get().remaining <= 0) ? 0 : owner.get().remaining - 1;
                    if (owner.get().textView != null) {
                        owner.get().textView.setText(owner.get().remaining + "s");
                    }
                    if (owner.get().listener != null) {
                        owner.get().listener.onTick(owner.get().remaining);
                    }
                    if (owner.get().remaining <= owner.get().warnThreshold) {
                        if (owner.get().listener != null) {
                            owner.get().listener.onTickWithText(owner.get().remaining, owner.get().formatMessage());
                        }
                    }
                    // Example: from 2 the ticks give 1 and then 0; at 0 no further tick is queued
                    // and the text is hidden.
                    if (owner.get().remaining > 0) {
                        Message next = owner.get().handler.obtainMessage(MSG_TICK);
                        owner.get().handler.sendMessageDelayed(next, 1000L);
                    } else if (owner.get().textView != null) {
                        owner.get().textView.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
