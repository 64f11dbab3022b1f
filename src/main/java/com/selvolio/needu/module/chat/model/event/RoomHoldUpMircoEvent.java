/*
 * Pairs a seat index with an integer user id. The constructor supplies both values, and each can
 * be replaced through its setter.
 */
package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 房间点击举麦
 */
public class RoomHoldUpMircoEvent implements Serializable {

    /**
     * The seat index is kept as text rather than an int, and nothing here parses or range-checks
     * it.
     */
    private String mircoIndex;
    private int uid;

    public RoomHoldUpMircoEvent(String mircoIndex, int uid) {
        this.mircoIndex = mircoIndex;
        this.uid = uid;
    }

    public String getMircoIndex() {
        return mircoIndex;
    }

    public void setMircoIndex(String mircoIndex) {
        this.mircoIndex = mircoIndex;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
