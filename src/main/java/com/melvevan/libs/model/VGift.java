/*
 * A serializable summary of one virtual gift: id, name, amount and image URL. The name and image
 * URL come back through ModelHelper.getString, the two ints as stored.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

public class VGift implements Serializable {

    private int vg_id;
    private String vg_name;
    /**
     * gift_amt is an int here but a String in VgiftListInfo, so values copied between the two need
     * converting.
     */
    private int gift_amt;
    private String vg_img_url;

    public int getVg_id() {
        return vg_id;
    }

    public void setVg_id(int vg_id) {
        this.vg_id = vg_id;
    }

    public String getVg_name() {
        return ModelHelper.getString(vg_name);
    }

    public void setVg_name(String vg_name) {
        this.vg_name = vg_name;
    }

    public int getGift_amt() {
        return gift_amt;
    }

    public void setGift_amt(int gift_amt) {
        this.gift_amt = gift_amt;
    }

    public String getVg_img_url() {
        return ModelHelper.getString(vg_img_url);
    }

    public void setVg_img_url(String vg_img_url) {
        this.vg_img_url = vg_img_url;
    }
}
