package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.db.model.UserAward;

import java.io.Serializable;
import java.util.List;

/**
 * Fields every user model shares (server JSON keys by field name). bbs User and db WEUserInfo
 * extend it; the static helpers pick one award of a type out of an award list.
 */
public class BaseUser implements Serializable {

    protected int uid;
    protected String nickname;
    protected String headimgurl;
    protected String headImgIconUrl;
    protected int sex;
    protected String birthday;
    protected String city;
    protected String province;
    protected String mood;
    protected String remark;
    protected int charm;
    protected int treasure;
    protected int inRoomId;
    public long action_time;
    protected List<UserAward> award_list;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getHeadImgIconUrl() {
        return headImgIconUrl;
    }

    public void setHeadImgIconUrl(String headImgIconUrl) {
        this.headImgIconUrl = headImgIconUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public int getTreasure() {
        return treasure;
    }

    public void setTreasure(int treasure) {
        this.treasure = treasure;
    }

    public int getInRoomId() {
        return inRoomId;
    }

    public void setInRoomId(int inRoomId) {
        this.inRoomId = inRoomId;
    }

    public long getActionTime() {
        return action_time;
    }

    public List<UserAward> getAward_list() {
        return award_list;
    }

    public void setAward_list(List<UserAward> award_list) {
        this.award_list = award_list;
    }

    /**
     * The first award of the given type, or null when the list is null or holds none.
     */
    public static UserAward getUserAward(List<UserAward> awards, int type) {
        if (awards == null) return null;
        for (UserAward award : awards) {
            if (award != null && award.getAward_type() == type) return award;
        }
        return null;
    }

    /** 气泡 */
    public static UserAward getAwardQiPao(List<UserAward> awards) {
        return getUserAward(awards, UserAward.AWARD_TYPE_QP);
    }

    /** 挂件 */
    public static UserAward getAwardGuaJian(List<UserAward> awards) {
        return getUserAward(awards, UserAward.AWARD_TYPE_GJ);
    }

    /** 浮屏 */
    public static UserAward getAwardFuPing(List<UserAward> awards) {
        return getUserAward(awards, UserAward.AWARD_TYPE_FP);
    }
}
