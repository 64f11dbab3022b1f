/*
 * Serializable result of a finished multi-player PK round: its id, room, sequence number, the red
 * and blue user lists, each side's vote total, the PK type and the outcome code in wins, which the
 * WINER constants name.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.db.model.WEUserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 多人PK结束消息
 */
public class RoomPkResultInfo implements Serializable {
    /**多人对抗模式结果*/
    public static final int WINER_DRAW=0;
    /**
     * Expected values of wins: 0 draw, 1 red win, 2 blue win; an unset wins reads as 0 and so as a
     * draw.
     */
    public static final int WINER_RED=1;
    public static final int WINER_BULE=2;

    /**
     * Public as well as exposed through getPkId and setPkId.
     */
    public long pkId;//多人PK本局的唯一id
    private List<WEUserInfo> redUsers;//红方的用户组
    private List<WEUserInfo> blueUsers;//蓝方的用户组
    private String roomId;//多人PK所属的房间ID
    private long seq;//消息排序的序号
    private int blueVotes;//蓝方总投票数
    private int redVotes;//红方投票总数
    /**
     * 0-平局
     * 1-红队胜利
     * 2-蓝队胜利
     */
    private int wins;//胜负
    private int type;//多人PK类型

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public List<WEUserInfo> getRedUsers() {
        return redUsers;
    }

    public void setRedUsers(List<WEUserInfo> redUsers) {
        this.redUsers = redUsers;
    }

    public List<WEUserInfo> getBlueUsers() {
        return blueUsers;
    }

    public void setBlueUsers(List<WEUserInfo> blueUsers) {
        this.blueUsers = blueUsers;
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

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
