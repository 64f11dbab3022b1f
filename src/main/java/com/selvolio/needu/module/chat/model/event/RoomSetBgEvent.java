/*
 * Wraps one RoomBg, passed to the constructor. The setter can replace it with another background
 * or with null.
 */
package com.selvolio.needu.module.chat.model.event;

import com.selvolio.needu.module.chat.model.RoomBg;

import java.io.Serializable;

/**
 * 设置房间背景
 **/
public class RoomSetBgEvent implements Serializable {

    private RoomBg roomBg;

    public RoomSetBgEvent(RoomBg roomBg) {
        this.roomBg = roomBg;
    }

    public RoomBg getRoomBg() {
        return roomBg;
    }

    public void setRoomBg(RoomBg roomBg) {
        this.roomBg = roomBg;
    }
}
