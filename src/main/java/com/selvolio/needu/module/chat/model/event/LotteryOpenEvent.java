package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * Opens the lottery of the given type.
 */
public class LotteryOpenEvent implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LotteryOpenEvent(int type) {
        this.type = type;
    }
}
