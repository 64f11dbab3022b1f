/*
 * Serializable record of a gift given in a group: the giver's uid, name and avatar, the gift's id,
 * name and image, the amounts, the creation and validity times, and the list of receive records.
 * Text getters pass the stored value through StringHelper.nullToEmpty, and getNickname also wraps
 * the result with BidiFormatter. Numeric and list getters return the field unchanged.
 */
package com.selvolio.needu.module.chat.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;
import java.util.List;

public class GroupGetGiftInfo implements Serializable {
    private int uid;
    private String nickname;
    private String headimgurl;
    private int vg_id;
    private String vg_name;
    private int scrawl_bean_amt;

    public int getScrawl_bean_amt() {
        return scrawl_bean_amt;
    }

    public void setScrawl_bean_amt(int scrawl_bean_amt) {
        this.scrawl_bean_amt = scrawl_bean_amt;
    }

    public int getCircle_vgs_id() {
        return circle_vgs_id;
    }

    public void setCircle_vgs_id(int circle_vgs_id) {
        this.circle_vgs_id = circle_vgs_id;
    }

    /**
     * Declared after its accessors, which Java allows because fields can appear anywhere in the
     * class body.
     */
    private int circle_vgs_id;
    private String vg_img_url;
    private int gift_amt;
    /**
     * last_gift_amt and receive_gift_amt are stored separately from gift_amt; no code here checks
     * that the amounts add up.
     */
    private int last_gift_amt;
    private int bean_amt;
    private int receive_gift_amt;
    private long create_date;
    private long validTime;
    private List<GroupReceiveInfo> receiveList;



    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * BidiFormatter.unicodeWrap with the LTR heuristic treats the name as left-to-right and adds
     * directional marks where needed, so a name with right-to-left characters does not reorder the
     * text shown around it.
     */
    public String getNickname() {
        return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(nickname), TextDirectionHeuristicsCompat.LTR);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return StringHelper.nullToEmpty(headimgurl);
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getVg_id() {
        return vg_id;
    }

    public void setVg_id(int vg_id) {
        this.vg_id = vg_id;
    }

    public String getVg_name() {
        return StringHelper.nullToEmpty(vg_name);
    }

    public void setVg_name(String vg_name) {
        this.vg_name = vg_name;
    }

    public String getVg_img_url() {
        return StringHelper.nullToEmpty(vg_img_url);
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

    public int getLast_gift_amt() {
        return last_gift_amt;
    }

    public void setLast_gift_amt(int last_gift_amt) {
        this.last_gift_amt = last_gift_amt;
    }

    public int getBean_amt() {
        return bean_amt;
    }

    public void setBean_amt(int bean_amt) {
        this.bean_amt = bean_amt;
    }

    public int getReceive_gift_amt() {
        return receive_gift_amt;
    }

    public void setReceive_gift_amt(int receive_gift_amt) {
        this.receive_gift_amt = receive_gift_amt;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<GroupReceiveInfo> getReceiveList() {
        return receiveList;
    }

    public void setReceiveList(List<GroupReceiveInfo> receiveList) {
        this.receiveList = receiveList;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
