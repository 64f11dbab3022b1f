/*
 * Serializable model of one badge held by a user, with every field stored as a String, level and
 * state included. Setters store values unchanged, and each getter passes its field through
 * StringHelper.nullToEmpty on the way out, so null handling happens on read rather than on write.
 */
package com.selvolio.needu.module.user.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

/**
 * 勋章类
 */
public class Badge implements Serializable {

    private String uid;                        //用户id
    private String badge_id;                   //勋章id
    /**
     * Level is text, so comparing levels as strings gives text order, e.g. "10" sorts before "9";
     * parse it before comparing.
     */
    private String level;                       //等级
    private String badge_name;              //勋章名称
    private String img_url;                    //图片地址
    private String desc_url;                   //勋章描述地址
    /**
     * State is also text, and nothing here limits which values it may take.
     */
    private String state;                       //状态

    public String getUid() {
        return StringHelper.nullToEmpty(uid);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBadge_id() {
        return StringHelper.nullToEmpty(badge_id);
    }

    public void setBadge_id(String badge_id) {
        this.badge_id = badge_id;
    }

    public String getLevel() {
        return StringHelper.nullToEmpty(level);
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBadge_name() {
        return StringHelper.nullToEmpty(badge_name);
    }

    public void setBadge_name(String badge_name) {
        this.badge_name = badge_name;
    }

    public String getImg_url() {
        return StringHelper.nullToEmpty(img_url);
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getDesc_url() {
        return StringHelper.nullToEmpty(desc_url);
    }

    public void setDesc_url(String desc_url) {
        this.desc_url = desc_url;
    }

    public String getState() {
        return StringHelper.nullToEmpty(state);
    }

    public void setState(String state) {
        this.state = state;
    }
}
