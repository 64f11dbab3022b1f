package com.selvolio.needu.module.act.model;

import java.io.Serializable;

/**
 * 活动排行项
 */
public class ActRankInfo implements Serializable {
    private int index;  // 名次，小于 1 为未上榜
    private int roomId;
    private String roomName;
    private String headImg;
    private long score;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }
}
