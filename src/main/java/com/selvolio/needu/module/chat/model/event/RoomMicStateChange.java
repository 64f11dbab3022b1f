package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * The speak state of one mic seat, or of all seats, changed.
 */
public class RoomMicStateChange implements Serializable {
    private int roomId;
    private long seq;
    private int type;
    private int index;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
