package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A room music play, pause or stop message.
 */
public class RoomMusicPlayInfo implements Serializable {
    private String roomId;
    private long seq;
    private int uid;
    private int mid;
    private int refMid;
    private String path;
    private long startTime;
    private int duration;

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

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getRefMid() {
        return refMid;
    }

    public void setRefMid(int refMid) {
        this.refMid = refMid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
