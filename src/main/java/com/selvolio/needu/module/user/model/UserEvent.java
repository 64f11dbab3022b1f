/*
 * Serializable user-update event. The no-arg constructor leaves updateType at 0 and the other sets
 * only updateType; uid and fromClass come only through their setters, so they read 0 and null
 * until set.
 */
package com.selvolio.needu.module.user.model;

import java.io.Serializable;

/**
 * 功能描述: 用户更新事件
 */
public class UserEvent implements Serializable {

    private int uid;
    private int updateType;

    public UserEvent() {
    }

    public UserEvent(int updateType) {
        this.updateType = updateType;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    private String fromClass;

    public String getFromClass() {
        return fromClass;
    }

    public void setFromClass(String fromClass) {
        this.fromClass = fromClass;
    }
}
