package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * The removal of the playing music of a room.
 */
public class RoomMusicRemovePlaying implements Serializable {
    private String roomId;
    private long seq;
    private int mid;
    private long startTime;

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

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
