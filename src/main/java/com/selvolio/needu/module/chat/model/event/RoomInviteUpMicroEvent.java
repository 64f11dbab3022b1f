package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * Invites the user uid up to a mic seat.
 */
public class RoomInviteUpMicroEvent implements Serializable {
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public RoomInviteUpMicroEvent(int uid) {
        this.uid = uid;
    }
}
