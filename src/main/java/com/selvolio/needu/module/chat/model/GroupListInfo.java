/*
 * Carries one entry of a discussion-group list: its id, name, member counts by sex, membership
 * flag, images, description and tag. Fields are named after the JSON keys shown in the class
 * comment. The one exception, circleSmallHeadImg, is tied to its key with a fastjson annotation.
 * Only the name and head-image getters pass their values through StringHelper.nullToEmpty.
 */
package com.selvolio.needu.module.chat.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

/**
 * 讨论组列表信息
 */
public class GroupListInfo implements Serializable {

    /**
     * {"man_cnt":0,"woman_cnt":0,"circle_id":"1","circle_name":"1"}
     */
    private long join_date;
    private int circle_id;
    private String circle_name;
    private int woman_cnt;
    private int man_cnt;
    /**
     * Read as a 0/1 flag per its comment, but the setter stores any int without a range check.
     */
    private int is_member; // 0, 未加入 ; 1 已加入
    private String circle_head_img; // 群头像
    private String descript; // 讨论组描述
    private int apple_check; // 是否苹果
    /**
     * fastjson reads and writes this field under the key circle_head_img_icon rather than its Java
     * name, so renaming the field keeps the key, but removing the annotation changes it.
     */
    @JSONField(name = "circle_head_img_icon")
    private String circleSmallHeadImg; // 讨论组小头像
    private int type_id; // 标签id
    private String type_name; // 标签名

    public long getJoin_date() {
        return join_date;
    }

    public void setJoin_date(long join_date) {
        this.join_date = join_date;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getApple_check() {
        return apple_check;
    }

    public void setApple_check(int apple_check) {
        this.apple_check = apple_check;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getCircleSmallHeadImg() {
        return circleSmallHeadImg;
    }

    public void setCircleSmallHeadImg(String circleSmallHeadImg) {
        this.circleSmallHeadImg = circleSmallHeadImg;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public int getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }

    public String getCircle_name() {
        // The setter stores the raw value. Only this getter and getCircle_head_img apply
        // StringHelper.nullToEmpty, while descript, type_name and circleSmallHeadImg are returned
        // exactly as stored.
        return StringHelper.nullToEmpty(circle_name);
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public int getWoman_cnt() {
        return woman_cnt;
    }

    public void setWoman_cnt(int woman_cnt) {
        this.woman_cnt = woman_cnt;
    }

    public int getMan_cnt() {
        return man_cnt;
    }

    public void setMan_cnt(int man_cnt) {
        this.man_cnt = man_cnt;
    }

    public String getCircle_head_img() {
        return StringHelper.nullToEmpty(circle_head_img);
    }

    public void setCircle_head_img(String circle_head_img) {
        this.circle_head_img = circle_head_img;
    }

}
