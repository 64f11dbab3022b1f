package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * A mic match found the room roomId.
 */
public class MatchingMicEvent implements Serializable {
    private int roomId;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
