package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * The start of a room PK.
 */
public class RoomPkStarting implements Serializable {
    private String roomId;
    private long seq;
    private int pkId;
    private int type;
    private int mode;
    private int holderJoin;
    private int votes;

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

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getHolderJoin() {
        return holderJoin;
    }

    public void setHolderJoin(int holderJoin) {
        this.holderJoin = holderJoin;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }
}
