/*
 * Serializable update of the multi-player PK contribution values for a room: both team totals,
 * per-seat values, and how the gift was sent. vgType holds one of the PK_VOTE_VGTYPE constants,
 * and the two GroupGift fields carry gift details for the scanner-style send.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * 多人PK贡献值刷新用数据模型
 */
public class RoomPkVotesInfo implements Serializable {

    /**
     * 普通送礼
     */
    public static final int PK_VOTE_VGTYPE_NORMAL=1;
    /**
     * 扫描枪送礼
     */
    public static final int PK_VOTE_VGTYPE_SCRAWL=2;
    /**
     * Identifies the room this update belongs to, so a receiver can discard updates for other
     * rooms.
     */
    private String roomId;//多人PK所属的房间ID
    private int blueVotes;//蓝方总投票数
    private int redVotes;//红方总投票数
    /**2：扫描枪送礼;1正常送礼
     * 是扫描枪送礼还是普通送礼
     */
    private int vgType;
    /**
     * 扫描枪送礼携带的礼物
     */
    private GroupGift scrawlSend;
    /**
     * 扫描枪送礼携带的虚拟礼物
     */
    private GroupGift virGiftSend;
    /**
     * 各麦位投票值
     */
    private List<Integer> microVotes;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getBlueVotes() {
        return blueVotes;
    }

    public void setBlueVotes(int blueVotes) {
        this.blueVotes = blueVotes;
    }

    public int getRedVotes() {
        return redVotes;
    }

    public void setRedVotes(int redVotes) {
        this.redVotes = redVotes;
    }

    /**
     * Returns 1 or 2 when set from the constants; an unset value reads as 0 and matches neither.
     */
    public int getVgType() {
        return vgType;
    }

    public void setVgType(int vgType) {
        this.vgType = vgType;
    }

    public GroupGift getVirGiftSend() {
        return virGiftSend;
    }

    public void setVirGiftSend(GroupGift virGiftSend) {
        this.virGiftSend = virGiftSend;
    }

    public GroupGift getScrawlSend() {
        return scrawlSend;
    }

    public void setScrawlSend(GroupGift scrawlSend) {
        this.scrawlSend = scrawlSend;
    }

    public List<Integer> getMicroVotes() {
        return microVotes;
    }

    public void setMicroVotes(List<Integer> microVotes) {
        this.microVotes = microVotes;
    }

}
