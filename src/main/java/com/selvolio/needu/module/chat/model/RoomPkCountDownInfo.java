/*
 * Serializable message data for the countdown shown before a multi-player PK starts. It names the
 * PK and room, the starting number and the server timestamp it counts from, text to display and a
 * sequence number for ordering messages; it has no logic of its own.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * 多人PK开始前的倒计时
 */
public class RoomPkCountDownInfo implements Serializable {
    private long pkId;//该场pk的唯一id
    private String roomId;//该条数据所属的房间ID
    private int countDown;//倒计时的开始数字
    /**
     * Counts from server time, so any elapsed-time calculation against it needs a server-aligned
     * clock, not the device clock.
     */
    private long startTimestamp;//倒计时的起始服务器时间戳
    private String countDownText;//下发的倒数文字
    private long seq;//消息排序的序号

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public String getCountDownText() {
        return countDownText;
    }

    public void setCountDownText(String countDownText) {
        this.countDownText = countDownText;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }
}
