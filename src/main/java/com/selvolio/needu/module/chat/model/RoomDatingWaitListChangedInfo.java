package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * A change of the dating wait list.
 */
public class RoomDatingWaitListChangedInfo implements Serializable {
    private String roomId;
    private long seq;
    private int type;
    private int datingType;
    private int operate;
    private List<DatingUser> changedList;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDatingType() {
        return datingType;
    }

    public void setDatingType(int datingType) {
        this.datingType = datingType;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public List<DatingUser> getChangedList() {
        return changedList;
    }

    public void setChangedList(List<DatingUser> changedList) {
        this.changedList = changedList;
    }
}
