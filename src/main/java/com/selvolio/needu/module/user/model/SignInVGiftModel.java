/*
 * Virtual gift shown for sign-in, with a name, image URL, amount and id. It is not Serializable,
 * and its String getters return null when unset, unlike the models that use
 * StringHelper.nullToEmpty.
 */
package com.selvolio.needu.module.user.model;

public class SignInVGiftModel {

    private String vg_name;         //签到的虚拟礼物名字
    private String vg_img_url;      //签到的虚拟礼物图片
    /**
     * The amount defaults to 0, and the setter accepts any int, negatives included.
     */
    private int    gift_amt;        //虚拟礼物数量
    private int    vg_id;           //虚拟礼物ID

    public String getVg_name() {
        return vg_name;
    }

    public void setVg_name(String vg_name) {
        this.vg_name = vg_name;
    }

    public String getVg_img_url() {
        return vg_img_url;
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

    public int getVg_id() {
        return vg_id;
    }

    public void setVg_id(int vg_id) {
        this.vg_id = vg_id;
    }
}
