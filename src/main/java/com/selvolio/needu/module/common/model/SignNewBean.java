/*
 * Serializable sign-in state: the day count and status flag, a list of SignAward entries, two
 * title texts, one VGift and a list of VGift.
 */
package com.selvolio.needu.module.common.model;

import com.selvolio.needu.module.lover.model.VGift;

import java.io.Serializable;
import java.util.List;

public class SignNewBean implements Serializable {
    private int c_sign_day; //总签到天数
    /**
     * Each SignAward carries its own days, get and c_sign_day values next to the totals held here;
     * the list is null when the key is missing.
     */
    private List<SignAward> sign_awards;
    private int status; //是否签到 0未签到 1已签到
    private String title;
    private String title_ext;
    /**
     * virgift holds one VGift and virgift_pool holds a list; both are returned as stored, without
     * null defaults.
     */
    private VGift virgift;
    private List<VGift> virgift_pool;

    public int getC_sign_day() {
        return c_sign_day;
    }

    public void setC_sign_day(int c_sign_day) {
        this.c_sign_day = c_sign_day;
    }

    public List<SignAward> getSign_awards() {
        return sign_awards;
    }

    public void setSign_awards(List<SignAward> sign_awards) {
        this.sign_awards = sign_awards;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_ext() {
        return title_ext;
    }

    public void setTitle_ext(String title_ext) {
        this.title_ext = title_ext;
    }

    public VGift getVirgift() {
        return virgift;
    }

    public void setVirgift(VGift virgift) {
        this.virgift = virgift;
    }

    public List<VGift> getVirgift_pool() {
        return virgift_pool;
    }

    public void setVirgift_pool(List<VGift> virgift_pool) {
        this.virgift_pool = virgift_pool;
    }
}
