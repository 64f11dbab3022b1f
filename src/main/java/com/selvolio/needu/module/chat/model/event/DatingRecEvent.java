package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * A dating room is recommended to the user.
 */
public class DatingRecEvent implements Serializable {
    private String roomId;
    private int uid;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public DatingRecEvent(String roomId, int uid) {
        this.roomId = roomId;
        this.uid = uid;
    }
}
