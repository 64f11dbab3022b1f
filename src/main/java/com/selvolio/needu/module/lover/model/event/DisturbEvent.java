/*
 * Wraps one do-not-disturb status; DisturbActivity posts it on the default EventBus after the
 * server accepts a new setting.
 */
package com.selvolio.needu.module.lover.model.event;

import java.io.Serializable;

/**
 * 免打扰通知
 *
 */
public class DisturbEvent implements Serializable {

    /**
     * 免打扰状态
     */
    private int disturb;

    public DisturbEvent(int disturb) {
        this.disturb = disturb;
    }

    public int getDisturb() {
        return disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb;
    }


}
