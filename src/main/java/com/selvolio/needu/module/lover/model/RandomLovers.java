package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * Two circle members paired at random, kept as the meta of the circle message.
 */
public class RandomLovers implements Serializable {

    private int fromUid;
    private String fromNickname;
    private int toUid;
    private String toNickname;

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }
}
