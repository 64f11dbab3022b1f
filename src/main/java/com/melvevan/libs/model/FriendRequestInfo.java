/*
 * Serializable bean for a friend request record, bound to JSON through fastjson. Every field
 * carries a JSONField name, which lets camelCase Java names such as acceptState bind to keys such
 * as accept_state and voice_time. Unlike the models here that wrap strings with
 * ModelHelper.getString, every getter in this class returns its raw field, so a string that was
 * never set reads as null. Int fields read as 0 when their key is absent.
 */
package com.melvevan.libs.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FriendRequestInfo implements Serializable {

    /**
     * Changing a name value here changes which JSON key fills this field and which key is written
     * on output, while the Java field and accessor names can stay as they are.
     */
    @JSONField(name = "uid")
    private int uid;
    @JSONField(name = "accept_state")
    private int acceptState;
    @JSONField(name = "voice_time")
    private int voiceTime;               // 离线声音时间
    /**
     * headImgIconUrl and headimgurl are separate keys with separate fields and getters; neither
     * getter falls back to the other.
     */
    @JSONField(name = "headImgIconUrl")
    private String headImgIconUrl;
    @JSONField(name = "headimgurl")
    private String headimgurl;
    @JSONField(name = "user_number")
    private String userNumber;           // 用户编号
    @JSONField(name = "voice_reason")
    private String voiceReason;          // 语音申请的理由
    @JSONField(name = "nickname")
    private String nickname;
    @JSONField(name = "city")
    private String city;
    @JSONField(name = "birthday")
    private String birthday;
    @JSONField(name = "reason")
    private String reason;
    /**
     * sex, charm, treasure, disturb and goldCount are plain ints with no range checks, so any
     * integer in the JSON is kept as is.
     */
    @JSONField(name = "sex")
    private int sex;
    @JSONField(name = "charm")
    private int charm;
    @JSONField(name = "treasure")
    private int treasure;
    @JSONField(name = "category")
    private String category;
    @JSONField(name = "disturb")
    private int disturb; //交友设置
    @JSONField(name = "goldCount")
    private int goldCount;

    /**
     * Accessors are listed alphabetically rather than in field order, and each one maps directly
     * onto a single field.
     */
    public int getAcceptState() {
        return acceptState;
    }

    public void setAcceptState(int acceptState) {
        this.acceptState = acceptState;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getDisturb() {
        return disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public String getHeadImgIconUrl() {
        return headImgIconUrl;
    }

    public void setHeadImgIconUrl(String headImgIconUrl) {
        this.headImgIconUrl = headImgIconUrl;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getTreasure() {
        return treasure;
    }

    public void setTreasure(int treasure) {
        this.treasure = treasure;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getVoiceReason() {
        return voiceReason;
    }

    public void setVoiceReason(String voiceReason) {
        this.voiceReason = voiceReason;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }
}
