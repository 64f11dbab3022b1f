/*
 * Holds an integer state that starts at 0. setState returns this, so creating the event and
 * setting its state can be chained in one expression.
 */
package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 检查房间应援
 **/
public class RoomSupportWriteInfoEvent implements Serializable {

    private int state;

    public int getState() {
        return state;
    }

    public RoomSupportWriteInfoEvent setState(int state) {
        this.state = state;
        return this;
    }
}
