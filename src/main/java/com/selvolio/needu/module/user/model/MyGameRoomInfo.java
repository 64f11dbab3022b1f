/*
 * Serializable summary of a game room: its id, name, image, group and game type, plus separate
 * counts of women and men. The name, image and game type getters pass through
 * StringHelper.nullToEmpty, while groupType is returned as stored. The fixed serialVersionUID
 * keeps serialized forms compatible across compatible changes.
 */
package com.selvolio.needu.module.user.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

/**
 * 我的游戏房间实体类
 */
public class MyGameRoomInfo implements Serializable {

    private static final long serialVersionUID = 5696202365622698948L;
    private int roomId;
    private String groupType;
    private String name;
    /**
     * The counts are ints that default to 0, and the setters check no lower bound.
     */
    private int womanCnt;
    private int manCnt;
    private String imgUrl;
    private String gameTypeId;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Unlike the other String getters, this one does no null conversion, so callers can receive
     * null.
     */
    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getName() {
        return StringHelper.nullToEmpty(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWomanCnt() {
        return womanCnt;
    }

    public void setWomanCnt(int womanCnt) {
        this.womanCnt = womanCnt;
    }

    public int getManCnt() {
        return manCnt;
    }

    public void setManCnt(int manCnt) {
        this.manCnt = manCnt;
    }

    public String getImgUrl() {
        return StringHelper.nullToEmpty(imgUrl);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGameTypeId() {
        return StringHelper.nullToEmpty(gameTypeId);
    }

    public void setGameTypeId(String gameTypeId) {
        this.gameTypeId = gameTypeId;
    }

}
