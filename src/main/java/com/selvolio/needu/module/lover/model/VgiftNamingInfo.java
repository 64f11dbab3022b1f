package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * A gift that can be named, with the user who named it: the gift (id, name, image) and the
 * user's name and avatar.
 */
public class VgiftNamingInfo implements Serializable {

    private int giftId;
    private String giftName;
    private String giftImg;
    private String name;
    private String imgUrl;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
