package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A light turned off on a dating seat.
 */
public class RoomDatingLightOutsInfo implements Serializable {
    private String roomId;
    private long seq;
    private int microIndex;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public int getMicroIndex() {
        return microIndex;
    }

    public void setMicroIndex(int microIndex) {
        this.microIndex = microIndex;
    }
}
