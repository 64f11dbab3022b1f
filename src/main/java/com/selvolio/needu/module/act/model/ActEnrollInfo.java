package com.selvolio.needu.module.act.model;

import java.io.Serializable;

/**
 * 活动报名信息
 */
public class ActEnrollInfo implements Serializable {
    private int uid;
    private String nickName;
    private int roomId;
    private String roomName;
    private String headImg;
    private int state;  // 报名状态，见 EnrollStatus

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
