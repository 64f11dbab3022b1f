package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * Asks to check the state of the mic seat at index.
 */
public class RoomCheckMircoStateEvent implements Serializable {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public RoomCheckMircoStateEvent(int index) {
        this.index = index;
    }
}
