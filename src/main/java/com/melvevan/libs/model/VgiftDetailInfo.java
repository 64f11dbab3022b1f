/*
 * Describes one virtual-gift record for a user: record and gift ids, the user's uid, nickname and
 * avatar, the gift's name and image, gift and bean amounts, a creation date, a system-send flag,
 * and a source type with its description. Most fields are public and also have accessors, so they
 * can be read either way. Reading a string field directly skips the ModelHelper.getString step
 * that its getter applies. from_type and from_desc are private and can only be reached through
 * their accessors.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

public class VgiftDetailInfo implements Serializable {

    /**
     * Public, so any code can change it without going through the setter.
     */
    public int vgs_id;
    public int vg_id;
    public int uid;
    public String nickname;
    public String headimgurl;
    public String vg_name;
    public String vg_img_url;
    /**
     * The amounts are int, so they top out at 2,147,483,647; SocialRank keeps its totals as long.
     */
    public int gift_amt;
    public int bean_amt;
    public String create_date;
    //用于系统赠送
    public int isSysSend;
    //虚拟礼物的来源类型：1为购买 2为视频赠送 3为周星星赠送 4为注册赠送 5为签到赠送 6为购买会员赠送 7为铃铛赠送
    private int from_type;
    //虚拟礼物来源描述
    private String from_desc;

    public int getVgs_id() {
        return vgs_id;
    }

    public void setVgs_id(int vgs_id) {
        this.vgs_id = vgs_id;
    }

    public int getVg_id() {
        return vg_id;
    }

    public void setVg_id(int vg_id) {
        this.vg_id = vg_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return ModelHelper.getString(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return ModelHelper.getString(headimgurl);
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getVg_name() {
        return ModelHelper.getString(vg_name);
    }

    public void setVg_name(String vg_name) {
        this.vg_name = vg_name;
    }

    public String getVg_img_url() {
        return ModelHelper.getString(vg_img_url);
    }

    public void setVg_img_url(String vg_img_url) {
        this.vg_img_url = vg_img_url;
    }

    public int getGift_amt() {
        return gift_amt;
    }

    public void setGift_amt(int gift_amt) {
        this.gift_amt = gift_amt;
    }

    public int getBean_amt() {
        return bean_amt;
    }

    public void setBean_amt(int bean_amt) {
        this.bean_amt = bean_amt;
    }

    public String getCreate_date() {
        return ModelHelper.getString(create_date);
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public int getIsSysSend() {
        return isSysSend;
    }

    public void setIsSysSend(int isSysSend) {
        this.isSysSend = isSysSend;
    }

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }

    public String getFrom_desc() {
        // Returns the raw field, unlike the other string getters, so it reads as null when it was
        // never set.
        return from_desc;
    }

    public void setFrom_desc(String from_desc) {
        this.from_desc = from_desc;
    }
}
