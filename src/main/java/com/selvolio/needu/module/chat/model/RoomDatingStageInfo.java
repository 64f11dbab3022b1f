/*
 * Carries a room stage countdown push: lit mic indices, a message, a start timestamp, a duration
 * value, the next stage code, the room id and a sequence number. The class only stores these
 * values; no end time or remaining time is computed here.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * 房间阶段性倒计时信息
 * 
 */
public class RoomDatingStageInfo implements Serializable {

    /**
     * Mic positions arrive as strings, not ints, so callers must parse them before using them as
     * indices.
     */
    private List<String> lightOnIndexList;
    private String msg;
    private long startTimestamp;
    private int time;
    /**
     * Stage code as sent; no stage values are defined or checked in this class.
     */
    private int nextStage;
    private String roomId;
    /** 序列号 */
    private long seq;

    public List<String> getLightOnIndexList() {
        return lightOnIndexList;
    }

    public void setLightOnIndexList(List<String> lightOnIndexList) {
        this.lightOnIndexList = lightOnIndexList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getNextStage() {
        return nextStage;
    }

    public void setNextStage(int nextStage) {
        this.nextStage = nextStage;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

}
