/*
 * Carries a pairing push for a dating room: the mic slot to act on, whether pairing succeeded, the
 * room id and a sequence number. It holds the values with plain accessors and no validation.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * 开始配对推送信息
 * 
 */
public class RoomDatingChoiceInfo implements Serializable {

    /**将要操作的麦克风位置*/
    private int mircoIndex;
    /**配对结果 true-成功 false-失败*/
    private boolean operate;
    /**房间id*/
    private String roomId;
    /** 序列号 */
    private long seq;

    public boolean isOperate() {
        return operate;
    }

    public void setOperate(boolean operate) {
        this.operate = operate;
    }

    public int getMircoIndex() {
        return mircoIndex;
    }

    public void setMircoIndex(int mircoIndex) {
        this.mircoIndex = mircoIndex;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }
    
}
