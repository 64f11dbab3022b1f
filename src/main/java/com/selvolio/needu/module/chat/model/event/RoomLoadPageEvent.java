/*
 * Holds one RoomKind value. The constructor sets it, and the setter can replace it later.
 */
package com.selvolio.needu.module.chat.model.event;

import com.selvolio.needu.module.chat.model.RoomKind;

import java.io.Serializable;

/**
 * 加载房间fragment
 **/
public class RoomLoadPageEvent implements Serializable {

    private RoomKind roomKind;

    public RoomLoadPageEvent(RoomKind roomKind) {
        this.roomKind = roomKind;
    }

    /**
     * Reads the same roomKind field that setRoomKind writes, even though the two methods are named
     * differently.
     */
    public RoomKind getPageKind() {
        return roomKind;
    }

    public void setRoomKind(RoomKind roomKind) {
        this.roomKind = roomKind;
    }
}
