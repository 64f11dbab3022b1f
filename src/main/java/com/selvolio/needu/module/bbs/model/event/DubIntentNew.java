/*
 * Event carrying one int type, fixed when constructed.
 */
package com.selvolio.needu.module.bbs.model.event;

public class DubIntentNew {
    private int type;

    public DubIntentNew(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
