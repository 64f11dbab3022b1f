package com.selvolio.needu.module.game.model;

import java.io.Serializable;

/**
 * One seat of an undercover room. number is the seat number as text; uid -1 marks an empty seat
 * and -2 a placeholder. type holds a PlayerState code, role a PlayerRole code, isMaster > 0 the
 * room master; sayState 1 means it is this player's turn to speak, micType and voiceType the mic
 * state.
 */
public class GameUCMember implements Serializable {

    private int uid;
    private String number;
    private String nickName;
    private String userHeadImg;
    private int sex;
    private String city;
    private int type;
    private int role;
    private int isMaster;
    private int sayState;
    private int micType;
    private int voiceType;
    private int winTimes;
    private int loseTimes;

    /**
     * Copies every field of other into this member, so views holding this object see the change.
     */
    public void copyFrom(GameUCMember other) {
        uid = other.uid;
        number = other.number;
        nickName = other.nickName;
        userHeadImg = other.userHeadImg;
        sex = other.sex;
        city = other.city;
        type = other.type;
        role = other.role;
        isMaster = other.isMaster;
        sayState = other.sayState;
        micType = other.micType;
        voiceType = other.voiceType;
        winTimes = other.winTimes;
        loseTimes = other.loseTimes;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(int isMaster) {
        this.isMaster = isMaster;
    }

    public int getSayState() {
        return sayState;
    }

    public void setSayState(int sayState) {
        this.sayState = sayState;
    }

    public int getMicType() {
        return micType;
    }

    public void setMicType(int micType) {
        this.micType = micType;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public int getWinTimes() {
        return winTimes;
    }

    public void setWinTimes(int winTimes) {
        this.winTimes = winTimes;
    }

    public int getLoseTimes() {
        return loseTimes;
    }

    public void setLoseTimes(int loseTimes) {
        this.loseTimes = loseTimes;
    }
}
