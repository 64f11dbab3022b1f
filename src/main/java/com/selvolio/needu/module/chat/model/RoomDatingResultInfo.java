package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * The result of a blind date: the matched guests.
 */
public class RoomDatingResultInfo implements Serializable {
    private String roomId;
    private long seq;
    private boolean success;
    private boolean shouldEndGame;
    private List<DatingUser> guests;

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

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isShouldEndGame() {
        return shouldEndGame;
    }

    public void setShouldEndGame(boolean shouldEndGame) {
        this.shouldEndGame = shouldEndGame;
    }

    public List<DatingUser> getGuests() {
        return guests;
    }

    public void setGuests(List<DatingUser> guests) {
        this.guests = guests;
    }
}
