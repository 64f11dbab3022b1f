package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A game that a group can play.
 */
public class GroupGame implements Serializable {
    private int gid;
    private String gameId;
    private String gameName;
    private String gameImgUrl;
    private String gameAddr;
    private String gameSecureAddr;
    private int state;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameImgUrl() {
        return gameImgUrl;
    }

    public void setGameImgUrl(String gameImgUrl) {
        this.gameImgUrl = gameImgUrl;
    }

    public String getGameAddr() {
        return gameAddr;
    }

    public void setGameAddr(String gameAddr) {
        this.gameAddr = gameAddr;
    }

    public String getGameSecureAddr() {
        return gameSecureAddr;
    }

    public void setGameSecureAddr(String gameSecureAddr) {
        this.gameSecureAddr = gameSecureAddr;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
