/*
 * Carries a single integer bean count. The constructor sets it, and setBeans can replace it later.
 */
package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

public class SummonGiftResultEvent implements Serializable {

    private int beans;

    public SummonGiftResultEvent(int beans) {
        this.beans = beans;
    }

    public int getBeans() {
        return beans;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }
}
