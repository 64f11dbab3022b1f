package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A kind of room.
 */
public class RoomTypeModel implements Serializable {
    private int kindId;
    private String kindName;

    public int getKindId() {
        return kindId;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }
}
