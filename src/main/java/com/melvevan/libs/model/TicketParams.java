/*
 * Carries one vote: its type, the uid of the user who receives it, and the room it is cast in. It
 * is Serializable, so it can be passed along in serialized form.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

/**
 * 首页礼物投票，足球周星星
 */
public class TicketParams implements Serializable {

    /**
     * This is the only constructor, so every instance starts with all three fields given. The
     * setters can still change them afterwards.
     */
    public TicketParams(int voteType, int toUid, int roomId) {
        this.voteType = voteType;
        this.toUid = toUid;
        this.roomId = roomId;
    }

    //票的类型1：足球周星星 2：首页礼物投票
    private int voteType;
    //被投票的人的uid
    private int toUid;
    //投票的房间id
    private int roomId;

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
