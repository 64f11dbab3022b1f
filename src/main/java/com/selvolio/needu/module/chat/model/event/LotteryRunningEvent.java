package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * Tells whether a lottery draw is running.
 */
public class LotteryRunningEvent implements Serializable {
    private boolean running;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public LotteryRunningEvent(boolean running) {
        this.running = running;
    }
}
