package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A dating room recommendation pushed to the user.
 */
public class RoomDatingRecInfo implements Serializable {
    private String roomId;
    private int uid;
    private String msg;
    private long pushTime;
    private long seq;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }
}
