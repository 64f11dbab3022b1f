/*
 * Sign-in state made of consecutive and total sign-in day counts, a status code and two reward
 * lists. Unlike most models here it is not Serializable. The list getters return the stored
 * references themselves and the setters keep the lists they are given, so changes made through
 * either side show up in this model.
 */
package com.selvolio.needu.module.user.model;

import com.selvolio.needu.module.common.model.SignAward;

import java.util.List;

public class SignInModel {

    private int c_sign_day;            //连续签到天数
    private int total_sign_day;        //总签到天数
    /**
     * Status is a bare int, and its meanings are not defined in this class.
     */
    private int status;                //签到状态
    private List<SignAward> sign_awards; //连续签到奖励列表
    private List<SignInVGiftModel> virgift_list; //签到虚拟礼物列表

    public int getC_sign_day() {
        return c_sign_day;
    }

    public void setC_sign_day(int c_sign_day) {
        this.c_sign_day = c_sign_day;
    }

    public int getTotal_sign_day() {
        return total_sign_day;
    }

    public void setTotal_sign_day(int total_sign_day) {
        this.total_sign_day = total_sign_day;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<SignAward> getSign_awards() {
        return sign_awards;
    }

    public void setSign_awards(List<SignAward> sign_awards) {
        this.sign_awards = sign_awards;
    }

    public List<SignInVGiftModel> getVirgift_list() {
        return virgift_list;
    }

    public void setVirgift_list(List<SignInVGiftModel> virgift_list) {
        this.virgift_list = virgift_list;
    }


}
