/*
 * Shows call hints one at a time. updateHint adds hints or drops them by type and starts the
 * timer. On each tick, expired hints are purged and the head hint's content goes to the listener
 * when it differs from the last one sent. Once the list is empty, a tick sends an empty string and
 * cancels the timer.
 */
package com.selvolio.needu.module.chat.hint;

import com.selvolio.needu.common.customized.CountdownTimer;
import com.selvolio.needu.module.chat.model.CallHint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

 /**
 * 提示管理者，轮播提醒提醒
 */
public class CallHintManager {
    /**
     * purgeExpired sorts this list before every read, so index 0 is the hint to show.
     */
    private List<CallHint> hints = new ArrayList();
    private HintListener listener;
    /**
     * A copy of the last hint sent. Type 0 with empty content means nothing is showing.
     */
    private CallHint currentHint = new CallHint();
    private CountdownTimer timer = new CountdownTimer(Long.MAX_VALUE, 1000) {
        private CallHint pendingHint;

        @Override
        public void onReset() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millis) {
            CallHintManager.this.purgeExpired();
            this.pendingHint = CallHintManager.this.getCurrentHint();
            if (pendingHint == null) {
                CallHintManager.this.currentHint.setType(0);
                CallHintManager.this.currentHint.setContent("");
                CallHintManager.this.timer.cancel();
                if (CallHintManager.this.listener != null) {
                    CallHintManager.this.listener.onHintChanged("");
                    return;
                }
                return;
            }
            // currentHint is only updated while a listener is set, so a listener attached later
            // still sees a difference and is notified on the next tick.
            if ((pendingHint.getType() != CallHintManager.this.currentHint.getType() || !pendingHint.getContent().equals(CallHintManager.this.currentHint.getContent())) && CallHintManager.this.listener != null) {
                CallHintManager.this.currentHint.setType(pendingHint.getType());
                CallHintManager.this.currentHint.setContent(pendingHint.getContent());
                CallHintManager.this.listener.onHintChanged(pendingHint.getContent());
            }
        }
    };

    public interface HintListener {
        void onHintChanged(String str);
    }

    public void setListener(HintListener listener) {
        this.listener = listener;
    }

    /**
     * Purges first, so it never returns an expired hint. Null means the list is empty.
     */
    public CallHint getCurrentHint() {
        purgeExpired();
        if (this.hints.size() == 0) {
            return null;
        }
        return this.hints.get(0);
    }

    /**
     * Re-sends the last shown content, for example to a newly set listener. Nothing is sent while
     * the type is 0.
     */
    public void dispatchCurrentHint() {
        if (this.listener != null && this.currentHint.getType() != 0) {
            this.listener.onHintChanged(this.currentHint.getContent());
        }
    }

    /**
     * An inactive hint removes every stored hint of its type, and i-- keeps the loop on the
     * shifted element. An active hint with equal type and content refreshes that entry's sent
     * time, which delays its expiry.
     */
    public void updateHint(CallHint hint) {
        for (int i = 0; i < this.hints.size(); i++) {
            if (this.hints.get(i).getType() == hint.getType()) {
                if (hint.isActive()) {
                    if (this.hints.get(i).getContent().equals(hint.getContent())) {
                        this.hints.get(i).setSentTime(hint.getSentTime());
                    }
                    break;
                } else {
                    this.hints.remove(i--);
                }
            }
        }
        if (hint.isActive()) {
            this.hints.add(hint);
        }
        if (this.hints.size() > 0) {
            if (!this.timer.isRunning()) {
                this.timer.start();
            }
        }
    }

    /**
     * Unlike stop, this restarts the timer, so the next tick finds the list empty, sends an empty
     * string and cancels.
     */
    public void reset() {
        this.hints.clear();
        this.timer.start();
        this.currentHint.setType(0);
        this.currentHint.setContent("");
    }

    public void stop() {
        this.timer.cancel();
        this.hints.clear();
        this.currentHint.setType(0);
        this.currentHint.setContent("");
    }

    private synchronized void purgeExpired() {
        // The order comes from CallHint's own comparison; a single hint needs no sort, and a
        // failing sort keeps the current order.
        if (this.hints.size() > 1) {
            try {
                Collections.sort(this.hints);
            } catch (Exception e) {
            }
        }
        // Walks backwards so removals don't shift unvisited hints. Duration 0 never expires. With
        // sent time 10000 and duration 5000, a hint is kept at 15000 and removed at 15001.
        for (int i = this.hints.size() - 1; i >= 0; i--) {
            if (this.hints.get(i).getDuration() != 0 && this.hints.get(i).getSentTime() + this.hints.get(i).getDuration() < System.currentTimeMillis()) {
                this.hints.remove(i);
            }
        }
    }
}
