/*
 * Wraps a single integer dating master state in a serializable event. The constructor sets the
 * value, and the setter can overwrite it later.
 */
package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

public class RoomConfigEvent implements Serializable {

    private int datingMasterState;

    public RoomConfigEvent(int datingMasterState) {
        this.datingMasterState = datingMasterState;
    }

    public int getDatingMasterState() {
        return datingMasterState;
    }

    public void setDatingMasterState(int datingMasterState) {
        this.datingMasterState = datingMasterState;
    }
}
