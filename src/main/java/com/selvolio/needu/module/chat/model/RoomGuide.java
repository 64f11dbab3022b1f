package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.bbs.model.User;
import java.io.Serializable;
import java.util.List;

/**
 * A room suggested to a new user.
 */
public class RoomGuide implements Serializable {
    private String roomId;
    private String roomName;
    private String roomCover;
    private int onlineNum;
    private List<User> userList;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
