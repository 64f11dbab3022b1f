package com.selvolio.needu.module.chat.model.event;

import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import java.io.Serializable;

/**
 * A mic seat of a voice room is locked or unlocked.
 */
public class RoomSeatEnableEvent implements Serializable {
    private int roomId;
    private long seq;
    private int type;
    private int index;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public RoomSeatEnableEvent() {
    }

    public RoomSeatEnableEvent(Message.IMChatRoomMicroEnable model) {
        this.roomId = model.getRoomId();
        this.type = model.getType();
        this.index = VoiceRoomSeat.parseIndex(model.getMicroIndex());
    }
}
