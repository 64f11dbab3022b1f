/*
 * Serializable room-kick event holding a room id, text content and a type code. Each setter
 * returns this, so one chain of calls can fill it; fields that are not set stay null or 0.
 */
package com.selvolio.needu.module.lover.model.event;

import java.io.Serializable;

/**
 * 房间踢出事件
 */
public class RoomKickEvent implements Serializable{

    private String roomId;
    private String content;
    private int type;

    public String getRoomId() {
        return roomId;
    }

    public RoomKickEvent setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public String getContent() {
        return content;
    }

    public RoomKickEvent setContent(String content) {
        this.content = content;
        return this;
    }

    public int getType() {
        return type;
    }

    public RoomKickEvent setType(int type) {
        this.type = type;
        return this;
    }
}
