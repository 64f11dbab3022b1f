/*
 * Reports a change for one room id. Two flags say whether the seat occupants, the room members, or
 * both changed. All three values come from the constructor, and none has a setter.
 */
package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 房间内关注的成员变化
 */
public class VoiceRoomUserInfoChanged implements Serializable {

    private String roomId; //房间id
    private boolean seatChanged;//麦位上成员变化
    private boolean memberChanged;//房间内成员变化

    /**
     * Both flags may be true at once, or both false, since nothing here requires at least one of
     * them to be set.
     */
    public VoiceRoomUserInfoChanged(String roomId,boolean seatChanged,boolean memberChanged){
        this.roomId = roomId;
        this.seatChanged = seatChanged;
        this.memberChanged = memberChanged;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isSeatChanged() {
        return seatChanged;
    }

    public boolean isMemberChanged() {
        return memberChanged;
    }
}
