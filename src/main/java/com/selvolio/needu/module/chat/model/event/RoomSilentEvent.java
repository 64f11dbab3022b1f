/*
 * Carries two independent flags, one for speech silence and one for mic silence. The constructor
 * sets both together, and each flag has its own getter and setter.
 */
package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 禁麦禁言
 **/
public class RoomSilentEvent implements Serializable {

    private boolean isSpeakSilent;
    private boolean isMicSilent;

    /**
     * The speak flag comes first and the mic flag second. Both are booleans, so swapped arguments
     * still compile.
     */
    public RoomSilentEvent(boolean isSpeakSilent, boolean isMicSilent) {
        this.isSpeakSilent = isSpeakSilent;
        this.isMicSilent = isMicSilent;
    }

    public boolean isSpeakSilent() {
        return isSpeakSilent;
    }

    public void setSpeakSilent(boolean isSpeakSilent) {
        this.isSpeakSilent = isSpeakSilent;
    }

    public boolean isMicSilent() {
        return isMicSilent;
    }

    public void setMicSilent(boolean isMicSilent) {
        this.isMicSilent = isMicSilent;
    }


}
