/*
 * Holds a user's sign-in status: the length of the streak, a 0/1 signed-in flag, the days signed
 * this week, a trial length and its expiry, and the seven-day reward data. The reward data is kept
 * twice, as two raw JSON strings and as a typed list of SignInVGiftModel, and the class does not
 * derive one form from the other. Unlike most of the neighbouring models it is not Serializable.
 * award and virgift_award are read through ModelHelper.getString; every other getter returns its
 * field directly.
 */
package com.melvevan.libs.model;

import java.util.List;

/**
 * 签到model
 */
public class SignInModel {

    /**
     * 已签到连续天数
     */
    private int continue_day;
    /**
     * 0：未签到 1：已签到
     */
    private int state;

    /**
     * 本周签到天数
     */
    private int sign_day;

    /**
     * 未签到 可试用时长
     */
    private int home_temp_day;

    /**
     * 到期时间（0表示已经过期或者还没开通过可以免费使用）
     */
    private long home_temp_expired;

    /**
     * 七天信息json数组
     */
    private String award;

    /**
     * 七天虚拟礼物信息
     */
    private String virgift_award;

    /**
     * 7天虚拟礼物列表
     */
    private List<SignInVGiftModel> vgifts;

    public int getContinue_day() {
        return continue_day;
    }

    public void setContinue_day(int continue_day) {
        this.continue_day = continue_day;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSign_day() {
        return sign_day;
    }

    public void setSign_day(int sign_day) {
        this.sign_day = sign_day;
    }

    public int getHome_temp_day() {
        return home_temp_day;
    }

    public void setHome_temp_day(int home_temp_day) {
        this.home_temp_day = home_temp_day;
    }

    /**
     * The expiry is a long while the other counters are int; 0 carries the special meaning given
     * in the field's comment, so check for 0 before treating the value as a real expiry.
     */
    public long getHome_temp_expired() {
        return home_temp_expired;
    }

    public void setHome_temp_expired(long home_temp_expired) {
        this.home_temp_expired = home_temp_expired;
    }


    /**
     * The award JSON stays a string in this class; nothing here parses it or checks it against
     * vgifts.
     */
    public String getAward() {
        return ModelHelper.getString(award);
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getVirgift_award() {
        return ModelHelper.getString(virgift_award);
    }

    public void setVirgift_award(String virgift_award) {
        this.virgift_award = virgift_award;
    }

    public List<SignInVGiftModel> getVgifts() {
        // Returns the stored list itself, so changes the caller makes show up in this object; it
        // is null if it was never set.
        return vgifts;
    }

    public void setVgifts(List<SignInVGiftModel> vgifts) {
        this.vgifts = vgifts;
    }

}
