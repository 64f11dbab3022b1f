/*
 * Serializable snapshot of a multi-player PK round: identity, timing, status, mode and type, team
 * and per-seat contribution values, plus progress fields. Every member is a plain field with a
 * getter and setter; pk_status is meant to hold one of the two PK_STATUS constants.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * 多人PK开始信息
 */
public class RoomPkInfo implements Serializable {
    /**
     * Compared against pk_status; an unset pk_status reads as 0 and so equals this value.
     */
    public static final int PK_STATUS_NORMAL=0;//当前不是多人PK流程
    public static final int PK_STATUS_ING=1;//多人PK进行中

    /**
     * Public although it also has a getter and setter, so code can read or change it either way.
     */
    public long pk_id;//多人PK本局的唯一id
    private int count_down;//多人PK的持续时间
    private long start_timestamp;//多人PK开始的时间戳
    /**
     * Carried next to start_timestamp so timing can be worked out against server time rather than
     * the device clock.
     */
    private long server_timestamp;//最新的服务器时间
    private int pk_status;//多人PK状态 0：当前不是多人PK流程 1：多人PK进行中
    private int mode;//PK模式
    private int blue_votes;//蓝方总贡献值
    private int red_votes;//红方总贡献值
    /**
     * May be null when no values were set; its order follows the comment's seat layout, and this
     * class neither checks nor limits its length.
     */
    private List<Integer> micro_votes;//蓝红队各个麦位的贡献值
    private int votes;//总投票数
    private int type;//多人PK类型
    private int holderJoin;//该场多人pk中房主的状态
    private int progress;//多人PK进度
    private long pkLesTime;//进度条剩余时间

    public long getPk_id() {
        return pk_id;
    }

    public void setPk_id(long pk_id) {
        this.pk_id = pk_id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getPkLesTime() {
        return pkLesTime;
    }

    public void setPkLesTime(long pkLesTime) {
        this.pkLesTime = pkLesTime;
    }

    public int getBlue_votes() {
        return blue_votes;
    }

    public void setBlue_votes(int blue_votes) {
        this.blue_votes = blue_votes;
    }

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public List<Integer> getMicro_votes() {
        return micro_votes;
    }

    public void setMicro_votes(List<Integer> micro_votes) {
        this.micro_votes = micro_votes;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPk_status() {
        return pk_status;
    }

    public void setPk_status(int pk_status) {
        this.pk_status = pk_status;
    }

    public int getRed_votes() {
        return red_votes;
    }

    public void setRed_votes(int red_votes) {
        this.red_votes = red_votes;
    }

    public long getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(long server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public int getHolderJoin() {
        return holderJoin;
    }

    public void setHolderJoin(int holderJoin) {
        this.holderJoin = holderJoin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }
}
