/*
 * Event reporting whether a virtual gift send in video chat succeeded, set at construction and
 * changeable through its setter.
 */
package com.selvolio.needu.module.bbs.model.event;

import java.io.Serializable;

public class VideoChatSendVgiftEvent implements Serializable {

    private boolean sendSuccess;

    public VideoChatSendVgiftEvent(boolean sendSuccess) {
        this.sendSuccess = sendSuccess;
    }

    public boolean isSendSuccess() {
        return sendSuccess;
    }

    public void setSendSuccess(boolean sendSuccess) {
        this.sendSuccess = sendSuccess;
    }
}
