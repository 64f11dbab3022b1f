package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * An invitation to go up to a dating mic.
 */
public class RoomDatingInviteUpMircoInfo implements Serializable {
    private String roomId;
    private long seq;
    private int uid;
    private String nickName;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
