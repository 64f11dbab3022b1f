/*
 * Holds a room's heat value and the total heat. The @JSONField names map the snake_case keys
 * room_hot and total_hot onto these camelCase fields for fastjson.
 */
package com.selvolio.needu.module.chat.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RoomHeatCount implements Serializable {
    @JSONField(name = "room_hot")
    private int roomHot;
    @JSONField(name = "total_hot")
    private int totalHot;

    public int getRoomHot() {
        return roomHot;
    }

    public void setRoomHot(int roomHot) {
        this.roomHot = roomHot;
    }

    public int getTotalHot() {
        return totalHot;
    }

    public void setTotalHot(int totalHot) {
        this.totalHot = totalHot;
    }
}
