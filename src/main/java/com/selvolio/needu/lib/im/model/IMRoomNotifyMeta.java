package com.selvolio.needu.lib.im.model;

import java.io.Serializable;

/**
 * A room notice (dissolved, not passed, kicked ...), broadcast to the room screens.
 */
public class IMRoomNotifyMeta implements Serializable {
    private int roomId;
    private String tips;
    private int type;
    private String sessionId;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
