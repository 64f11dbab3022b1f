package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * Starts or closes a gift animation of the given type.
 */
public class GiftAnimEvent implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GiftAnimEvent(int type) {
        this.type = type;
    }
}
