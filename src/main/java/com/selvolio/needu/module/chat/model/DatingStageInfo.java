package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A stage of a dating room.
 */
public class DatingStageInfo implements Serializable {
    private int stageId;
    private String stageName;

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }
}
