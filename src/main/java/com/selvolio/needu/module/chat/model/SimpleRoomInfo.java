package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * The few fields that show a room in a list.
 */
public class SimpleRoomInfo implements Serializable {
    private String roomId;
    private String roomName;
    private String roomImage;
    private int roomType;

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

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
}
