/*
 * Serializable data for a blind-date application: real-name certification, days since
 * registration, total room activity time, total mic time in two-person rooms, whether the action
 * can be clicked, and a wait message. Every accessor only reads or writes its field, with no
 * checks or conversions.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

public class BlindDateApplyData implements Serializable {
    private boolean realNameCert; //是否实名认证
    private int registerTotalDays; //注册天数
    /**
     * This class does not fix the units of the long time totals.
     */
    private long roomActiveTotalTime; //房间总活跃时长
    private long dRoomUpMicTotalTime; //双人房上麦总时长
    private boolean canClick; //是否可点击
    /**
     * Text about a required wait; no rule in this class ties it to canClick.
     */
    private String mustWaitStr;

    public boolean isRealNameCert() {
        return realNameCert;
    }

    public void setRealNameCert(boolean realNameCert) {
        this.realNameCert = realNameCert;
    }

    public int getRegisterTotalDays() {
        return registerTotalDays;
    }

    public void setRegisterTotalDays(int registerTotalDays) {
        this.registerTotalDays = registerTotalDays;
    }

    public long getRoomActiveTotalTime() {
        return roomActiveTotalTime;
    }

    public void setRoomActiveTotalTime(long roomActiveTotalTime) {
        this.roomActiveTotalTime = roomActiveTotalTime;
    }

    public long getdRoomUpMicTotalTime() {
        return dRoomUpMicTotalTime;
    }

    public void setdRoomUpMicTotalTime(long dRoomUpMicTotalTime) {
        this.dRoomUpMicTotalTime = dRoomUpMicTotalTime;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public String getMustWaitStr() {
        return mustWaitStr;
    }

    public void setMustWaitStr(String mustWaitStr) {
        this.mustWaitStr = mustWaitStr;
    }
}
