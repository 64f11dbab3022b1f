package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * The voice state of a user in a group.
 */
public class GroupUserVoiceState implements Serializable {
    private String groupId;
    private int uid;
    private int voiceState;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getVoiceState() {
        return voiceState;
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }
}
