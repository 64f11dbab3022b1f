/*
 * Serializable record of a room's settings review: the last submitted room name and cover image,
 * the audit result for each, and a master state. The three DATING_ROOM_SETTING_* constants give
 * the codes 0, 1 and 2 that the master-state comment lists. Only plain getters and setters follow.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * <h3>Description:</h3>
 * 房间设置状态信息。<br>
 */

public class RoomSettingStateInfo implements Serializable {

    /**
     * 非审核中或审核已经成功或上一次用户提交的审核已经完成
     */
    public final static int DATING_ROOM_SETTING_NORMAL  = 0;
    /**
     * 用户提交的审核中
     */
    public final static int DATING_ROOM_SETTING_REVIEWING = 1;
    /**
     * 用户提交的审核已经审核成功
     */
    public final static int DATING_ROOM_SETTING_REVIEW_RUNOUT = 2;

    /**
     * 上次审核的房间名称
     */
    private String roomName ;
    /**
     * 上次审核的名称审核状态
     * 值说明：1:审核中0:已通过-1:未通过
     */
    private int nameAuditRet ;
    /**
     * 上次审核的封面Url
     */
    private String coverImg ;
    /**
     * 上次封面通过审核
     */
    private int imgAuditRet ;

    /**
     * 会主状态
     * 1：审核中 2：审核用完 0：其他
     */
    private int datingMasterState ;

    /**
     * Reference fields have no initializer, so roomName and coverImg are null until they are set.
     */
    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * The field comment gives 1 for reviewing, 0 for passed and -1 for rejected; the int default
     * of 0 is therefore the same as "passed".
     */
    public int getNameAuditRet() {
        return nameAuditRet;
    }

    public void setNameAuditRet(int nameAuditRet) {
        this.nameAuditRet = nameAuditRet;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public int getImgAuditRet() {
        return imgAuditRet;
    }

    public void setImgAuditRet(int imgAuditRet) {
        this.imgAuditRet = imgAuditRet;
    }

    /**
     * Compare this value with the DATING_ROOM_SETTING_* constants rather than with bare numbers.
     */
    public int getDatingMasterState() {
        return datingMasterState;
    }

    public void setDatingMasterState(int datingMasterState) {
        this.datingMasterState = datingMasterState;
    }
}
