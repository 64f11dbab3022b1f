package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A label of a dating room.
 */
public class RoomDatingLabel implements Serializable {
    private int labelId;
    private String labelName;
    private boolean chosen;

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
