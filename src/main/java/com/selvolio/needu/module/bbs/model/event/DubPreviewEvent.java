/*
 * Event carrying an update type, which is 0 until setUpdateType is called.
 */
package com.selvolio.needu.module.bbs.model.event;

public class DubPreviewEvent {
    private int updateType;

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
