/*
 * Serializable sign-in award entry filled by fastjson: most fields take the JSON key of the same
 * name, while two image URLs are renamed through @JSONField.
 */
package com.selvolio.needu.module.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SignAward implements Serializable{
    private int award_type;
    /**
     * The JSON key award_img_url lands in awardDemoImgUrl and award_show_img_url in
     * awardDemoBigImgUrl, so Java code must use these names rather than the keys.
     */
    @JSONField(name = "award_img_url")
    private String awardDemoImgUrl;
    @JSONField(name = "award_show_img_url")
    private String awardDemoBigImgUrl;
    /**
     * The int fields are primitives, so each defaults to 0 when its key is missing from the JSON.
     */
    private int use;
    private int award_id;
    private String award_name;
    private int days;
    private int get; //是否领取
    /**
     * Same field name as the total day count in SignNewBean, but carried on each award entry.
     */
    private int c_sign_day;
    private String award_ext;

    public int getAward_type() {
        return award_type;
    }

    public void setAward_type(int award_type) {
        this.award_type = award_type;
    }

    public String getAwardDemoImgUrl() {
        return awardDemoImgUrl;
    }

    public void setAwardDemoImgUrl(String awardDemoImgUrl) {
        this.awardDemoImgUrl = awardDemoImgUrl;
    }

    public String getAwardDemoBigImgUrl() {
        return awardDemoBigImgUrl;
    }

    public void setAwardDemoBigImgUrl(String awardDemoBigImgUrl) {
        this.awardDemoBigImgUrl = awardDemoBigImgUrl;
    }

    public int getUse() {
        return use;
    }

    public void setUse(int use) {
        this.use = use;
    }

    public int getAward_id() {
        return award_id;
    }

    public void setAward_id(int award_id) {
        this.award_id = award_id;
    }

    public String getAward_name() {
        return award_name;
    }

    public void setAward_name(String award_name) {
        this.award_name = award_name;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * Returns the raw int flag described on the field; no conversion to boolean is done here.
     */
    public int getGet() {
        return get;
    }

    public void setGet(int get) {
        this.get = get;
    }

    public int getC_sign_day() {
        return c_sign_day;
    }

    public void setC_sign_day(int c_sign_day) {
        this.c_sign_day = c_sign_day;
    }

    public String getAward_ext() {
        return award_ext;
    }

    public void setAward_ext(String award_ext) {
        this.award_ext = award_ext;
    }
}
