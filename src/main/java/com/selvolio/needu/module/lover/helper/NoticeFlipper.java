/*
 * Cycles a list of notices through a ViewFlipper on a fixed interval. setAdapter copies the
 * adapter's items and starts a java.util.Timer, whose FlipTask posts to the main handler every
 * intervalMs. On the main thread showNextNotice inflates a fresh view, lets the adapter fill it
 * for currentIndex, keeps at most two children and flips to the new one. The running flag stops a
 * second timer from starting, stopTimer cancels the timer, and restart builds a new one.
 */
package com.selvolio.needu.module.lover.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NoticeFlipper<T> {

    private View parentView;
    private Context context;
    private ViewFlipper flipper;
    private NoticeAdapter<T> adapter;
    private List<T> items = new ArrayList<>();
    private boolean running = false;
    private int currentIndex = 0;

    /**
     * Default of 5 seconds; a new value takes effect only when the timer is next started.
     */
    private long intervalMs = 5000;
    private Timer timer;
    private View noticeLayout;
    private TimerTask task;

    public NoticeFlipper(View rootView) {
        parentView = rootView;
        context = rootView.getContext();
        noticeLayout = rootView.findViewById(R.id.notice_layout);
        flipper = (ViewFlipper) rootView.findViewById(R.id.notice_view_flipper);

    }

    public void setInterval(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    private void startTimer() {
        try {
            if (running) {
                return;
            }
            if (parentView == null) {
                return;
            }
            // With no items the notice area is hidden and no timer starts.
            if (items == null || items.isEmpty()) {
                noticeLayout.setVisibility(View.GONE);
                return;
            }
            running = true;
            noticeLayout.setVisibility(View.VISIBLE);
            timer = new Timer();
            task = new FlipTask(this);
            // A delay of 0 shows the first notice at once, then one every intervalMs.
            timer.schedule(task, 0, intervalMs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopTimer() {
        if (!running) {
            return;
        }
        running = false;
        if (timer != null) {
            // A cancelled Timer cannot be reused, which is why startTimer always creates a new
            // one.
            timer.cancel();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void restart() {
        stopTimer();
        startTimer();
    }

    public void pause() {
        stopTimer();
    }

    private void showNextNotice() {
        if (parentView == null) {
            return;
        }
        addNoticeView();
        flipper.setInAnimation(context, R.anim.anim_notice_in);
        flipper.setOutAnimation(context, R.anim.anim_notice_out);
        flipper.showNext();
    }

    private void addNoticeView() {
        View view = LayoutInflater.from(context).inflate(adapter.getLayoutId(), null);
        // Wraps the index: with 3 items it shows 0, 1, 2, then 3 is past the end and resets to 0.
        if (currentIndex > items.size() - 1) {
            currentIndex = 0;
        }
        adapter.fillView(view, items, currentIndex);
        // Dropping the oldest child before adding keeps the flipper at two views, the one shown
        // and the incoming one.
        if (flipper.getChildCount() > 1) {
            flipper.removeViewAt(0);
        }
        flipper.addView(view, flipper.getChildCount());
        currentIndex++;
    }

    public void setAdapter(NoticeAdapter<T> adapter) {
        // A null adapter or one with no items is ignored, and any previous adapter and timer stay
        // as they were.
        if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }
        this.adapter = adapter;
        currentIndex = 0;
        items.clear();
        items.addAll(adapter.getItems());
        // If the timer is already running this returns at once, so the new items simply appear
        // from index 0 on the next tick.
        startTimer();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public interface NoticeAdapter<T> {

        int getLayoutId();

        void fillView(View root, List<T> list, int currentIndex);

        List<T> getItems();
    }

    public static class FlipTask extends java.util.TimerTask {
        /**
         * A weak reference, so a pending timer task does not keep the flipper alive.
         */
        WeakReference<NoticeFlipper> ownerRef;

        public FlipTask(NoticeFlipper owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            // Timer runs tasks on its own thread, so the view work is posted to the main thread.
            AppInitializer.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ownerRef.get() == null || ownerRef.get().parentView == null) {
                        return;
                    }
                    ownerRef.get().showNextNotice();
                }
            });
        }
    }
}
