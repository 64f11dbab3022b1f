/*
 * Records one gift delivery in a group: the gift's image and name, how many were sent, the
 * recipient's uid, nickname and avatar, when it arrived and the gift record id. It is a plain bean
 * with one getter and setter per field and no logic besides null handling in two getters.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class GroupReceiveInfo implements Serializable {
    private String vg_img_url; // vgif的图片
    private String vg_name; // vgif的名字
    /**
     * Stored unchecked, so zero or negative amounts pass through.
     */
    private int gift_amt; // 送出去的个数
    private int to_uid; // 接受vgif的uid
    private String to_nickname; // uid对应的昵称
    private String to_headimgurl; // uid 对应的头像
    private long create_date; // 送达的时间戳
    private int vgs_id; // 礼物牌id

    public String getVg_img_url() {
        // vg_img_url and vg_name are returned exactly as stored and can be null. The recipient
        // nickname and avatar getters differ: they go through StringHelper.nullToEmpty.
        return vg_img_url;
    }

    public void setVg_img_url(String vg_img_url) {
        this.vg_img_url = vg_img_url;
    }

    public String getVg_name() {
        return vg_name;
    }

    public void setVg_name(String vg_name) {
        this.vg_name = vg_name;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(int to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_nickname() {
        return StringHelper.nullToEmpty(to_nickname);
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }

    public String getTo_headimgurl() {
        return StringHelper.nullToEmpty(to_headimgurl);
    }

    public void setTo_headimgurl(String to_headimgurl) {
        this.to_headimgurl = to_headimgurl;
    }

    public int getGift_amt() {
        return gift_amt;
    }

    public void setGift_amt(int gift_amt) {
        this.gift_amt = gift_amt;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public int getVgs_id() {
        return vgs_id;
    }

    public void setVgs_id(int vgs_id) {
        this.vgs_id = vgs_id;
    }
}
