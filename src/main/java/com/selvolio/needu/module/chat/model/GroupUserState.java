package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * The ready state of a user in a group.
 */
public class GroupUserState implements Serializable {
    private String groupId;
    private int uid;
    private int ready;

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

    public int getReady() {
        return ready;
    }

    public void setReady(int ready) {
        this.ready = ready;
    }
}
