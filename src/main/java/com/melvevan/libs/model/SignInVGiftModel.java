/*
 * One entry of the seven-day sign-in gift list: a gift name, an image URL and a count. The getters
 * return the stored values directly without going through ModelHelper.getString, so the strings
 * read as null when they were never set.
 */
package com.melvevan.libs.model;

public class SignInVGiftModel {

    /**
     * 虚拟礼物名
     */
    private String vgift_name;
    /**
     * 虚拟礼物图片地址
     */
    private String vgift_imageurl;
    /**
     * 虚拟礼物个数
     */
    private int vgift_num;

    public String getVgift_name() {
        return vgift_name;
    }

    public void setVgift_name(String vgift_name) {
        this.vgift_name = vgift_name;
    }

    public String getVgift_imageurl() {
        return vgift_imageurl;
    }

    public void setVgift_imageurl(String vgift_imageurl) {
        this.vgift_imageurl = vgift_imageurl;
    }

    public int getVgift_num() {
        return vgift_num;
    }

    public void setVgift_num(int vgift_num) {
        this.vgift_num = vgift_num;
    }
}
