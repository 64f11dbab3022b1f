/*
 * Serializable pair of integer ids, mid and paramMid, with plain accessors; here paramMid is an
 * int, unlike RoomMusicNet's string.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * 音乐库扩展字段的model
 */
public class RoomMusicNetExt implements Serializable {
    private int mid;
    private int paramMid;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getParamMid() {
        return paramMid;
    }

    public void setParamMid(int paramMid) {
        this.paramMid = paramMid;
    }
}
