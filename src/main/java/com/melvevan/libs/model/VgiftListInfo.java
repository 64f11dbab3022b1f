/*
 * One item of a gift list: id, image URL, name, amount and type. gift_amt is kept as a String, so
 * the amount comes back as text such as "12" and has to be parsed before any arithmetic. The three
 * string getters go through ModelHelper.getString.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

public class VgiftListInfo implements Serializable {

    private int vg_id;
    private String vg_img_url;
    private String vg_name;
    /**
     * Kept as text, unlike the int gift_amt in VGift and VgiftDetailInfo.
     */
    private String gift_amt;
    private int type;

    public int getVg_id() {
        return vg_id;
    }

    public void setVg_id(int vg_id) {
        this.vg_id = vg_id;
    }

    public String getVg_img_url() {
        return ModelHelper.getString(vg_img_url);
    }

    public void setVg_img_url(String vg_img_url) {
        this.vg_img_url = vg_img_url;
    }

    public String getVg_name() {
        return ModelHelper.getString(vg_name);
    }

    public void setVg_name(String vg_name) {
        this.vg_name = vg_name;
    }

    public String getGift_amt() {
        // Integer.parseInt on the result throws NumberFormatException when the returned text is
        // not a decimal integer.
        return ModelHelper.getString(gift_amt);
    }

    public void setGift_amt(String gift_amt) {
        this.gift_amt = gift_amt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
