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
    private String gameover;
    private String createDate;
    private String id;
    private String roomId;
    private String type;
    private String userId;
    private String validity;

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

    public String getGameover() {
        return gameover;
    }

    public void setGameover(String gameover) {
        this.gameover = gameover;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
