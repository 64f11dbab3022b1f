package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A user of a group room.
 */
public class GroupUser implements Serializable {
    private int userId;
    private String nickName;
    private String headImage;
    private int sex;
    private int voiceState;
    private int ready_condition;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getVoiceState() {
        return voiceState;
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }

    public int getReady_condition() {
        return ready_condition;
    }

    public void setReady_condition(int ready_condition) {
        this.ready_condition = ready_condition;
    }
}
