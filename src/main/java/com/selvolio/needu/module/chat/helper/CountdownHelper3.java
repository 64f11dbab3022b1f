/*
 * Shows a countdown as "Ns" text in a TextView, one step per second, by posting delayed messages
 * with what 1 to a handler created with the helper. startCountdown sets the seconds and queues the
 * first tick one second later. Each tick lowers the count, redraws the text, reports onTick and
 * queues the next tick until the count reaches zero, then reports onFinish. stopCountdown and
 * resetCountdown remove the queued tick, which ends the chain; reset also hides the view and sets
 * the count to 0.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CountdownHelper3 {

    private TextView countdownView;

    private int remainingSeconds;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the helper, and every tick runs on that thread.
     */
    private Handler handler;

    private Callback2 callback;

    public CountdownHelper3(TextView countdownView) {
        this.countdownView = countdownView;
        handler=new TickHandler(this);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public Callback2 getCallback() {
        return callback;
    }

    /**设置剩余秒数并刷新文字*/
    private void updateText(int time) {
        // The stored count is never negative, and startCountdown returns early on time <= 0, so
        // only positive values reach this line from the shown code.
        remainingSeconds =time<=0? 0: time;
        if (countdownView != null) {
            countdownView.setText(time + "s");
        }
    }

    private Context getContext() {
        return countdownView.getContext();
    }

    /**开始倒计时，时间的秒数*/
    public void startCountdown(int time) {
        if (time <= 0) {
            return;
        }
        updateText(time);
        // Removing any queued tick first keeps a single tick chain. Example: start(10) and then
        // start(5) three seconds later gives one chain counting down from 5, not two chains each
        // lowering the count once per second.
        handler.removeMessages(1);
        Message newMessage = handler.obtainMessage(1);
        handler.sendMessageDelayed(newMessage,1000); // 延迟一秒
    }

    /**重置，隐藏显示的秒数*/
    public void resetCountdown() {
        countdownView.setVisibility(View.GONE);
        remainingSeconds = 0;
        handler.removeMessages(1);
    }

    /**剩余的秒数*/
    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    /**停止计时*/
    public void stopCountdown(){
        if (handler!=null){
            handler.removeMessages(1);
        }
    }

    /**
     * The class is static and holds the helper only through a weak reference, so queued tick
     * messages do not keep the helper and its view reachable; once the helper is collected, ticks
     * are dropped.
     */
    private static class TickHandler extends Handler {

        WeakReference<CountdownHelper3>owner;

        public TickHandler(CountdownHelper3 context){
            owner=new WeakReference<>(context);
        }

        /**
         * Trace for start(3): the text first shows 3s. Ticks at 1, 2 and 3 seconds show 2s, 1s and
         * 0s and call onTick(2), onTick(1) and onTick(0). onFinish follows directly after the 0
         * tick.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (owner.get()==null){
                return;
            }
            switch (msg.what){
                case 1:
                    if (owner.get().remainingSeconds <=0){
                        owner.get().remainingSeconds = 0;
                    } else {
                        // 秒数递减
                        owner.get().remainingSeconds--;
                    }
                    if (owner.get().countdownView!=null){
                        // 每一秒刷新一次时间，将秒数展示出来
                        owner.get().countdownView.setText(owner.get().remainingSeconds +"s");
                    }
                    if (owner.get().callback!=null){
                        owner.get().callback.onTick(owner.get().remainingSeconds);
                    }
                    // The next tick is queued only while the count is above zero, so the zero tick
                    // is the last one and the chain ends there.
                    if (owner.get().remainingSeconds >0){
                        Message newMessage = owner.get().handler.obtainMessage(1);
                        owner.get().handler.sendMessageDelayed(newMessage,1000);
                    }else {
                        if (owner.get().callback!=null){
                            owner.get().callback.onFinish();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * onTick is called after every redraw, including the final one with 0. onFinish is called once
     * after that, unless the chain was stopped first.
     */
    public interface Callback2 {
        void onTick(int secondsLeft);

        void onFinish();
    }
}
