/*
 * Serializable event carrying a single bean count, given at construction and changeable through
 * setBeans.
 */
package com.selvolio.needu.module.lover.model.event;

import java.io.Serializable;

public class TopUpEvent implements Serializable {
    private int beans;

    public TopUpEvent(int beans) {
        this.beans = beans;
    }

    public int getBeans() {
        return beans;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }
}
