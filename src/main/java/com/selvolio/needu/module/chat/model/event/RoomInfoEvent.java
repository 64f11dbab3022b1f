/*
 * Holds one RoomInfo reference that only the constructor sets. There is no setter, so the event
 * cannot be pointed at another room afterwards.
 */
package com.selvolio.needu.module.chat.model.event;

import com.selvolio.needu.module.chat.model.RoomInfo;

import java.io.Serializable;

/**
 * 房间相关信息
 */
public class RoomInfoEvent implements Serializable {

    private RoomInfo roomInfo;

    public RoomInfoEvent(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

}
