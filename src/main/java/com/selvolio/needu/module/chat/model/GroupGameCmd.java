package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A game command sent inside a group room.
 */
public class GroupGameCmd implements Serializable {
    private String roomId;
    private String cmd;
    private String content;
    private int gameType;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }
}
