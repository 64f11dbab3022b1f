package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * The game room of a group.
 */
public class GroupRoom implements Serializable {
    private String roomId;
    private String roomName;
    private String voiceRoomId;
    private String key;
    private String gameType;
    private GroupGame gameInfo;
    private long gameTime;
    private String outRoomTips;
    private List<GroupUser> userList;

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

    public String getVoiceRoomId() {
        return voiceRoomId;
    }

    public void setVoiceRoomId(String voiceRoomId) {
        this.voiceRoomId = voiceRoomId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public GroupGame getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GroupGame gameInfo) {
        this.gameInfo = gameInfo;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public String getOutRoomTips() {
        return outRoomTips;
    }

    public void setOutRoomTips(String outRoomTips) {
        this.outRoomTips = outRoomTips;
    }

    public List<GroupUser> getUserList() {
        return userList;
    }

    public void setUserList(List<GroupUser> userList) {
        this.userList = userList;
    }
}
