package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * The member and speak type a room manager acts on.
 */
public class RoomManageParams implements Serializable {
    private String roomId;
    private int memberUid;
    private String memberName;
    private int currentSpeakType;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getMemberUid() {
        return memberUid;
    }

    public void setMemberUid(int memberUid) {
        this.memberUid = memberUid;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getCurrentSpeakType() {
        return currentSpeakType;
    }

    public void setCurrentSpeakType(int currentSpeakType) {
        this.currentSpeakType = currentSpeakType;
    }
}
