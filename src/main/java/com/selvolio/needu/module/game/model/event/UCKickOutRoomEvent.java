/*
 * Carries the id of a room the user was removed from, plus optional content text.
 */
package com.selvolio.needu.module.game.model.event;

import java.io.Serializable;

public class UCKickOutRoomEvent implements Serializable {
    private int roomId;
    private String content;

    public UCKickOutRoomEvent(int id) {
        roomId = id;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * Setters return the event so calls can be chained after construction; content stays null
     * unless it is set.
     */
    public UCKickOutRoomEvent setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public String getContent() {
        return content;
    }

    public UCKickOutRoomEvent setContent(String content) {
        this.content = content;
        return this;
    }
}
