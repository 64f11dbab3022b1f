/*
 * Serializable record of VS support data: the index of the supported side, the behind score, and a
 * gift described by its id, parent id, name, image and bean price. Ints default to 0 and Strings
 * to null until their setters run.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * <h3>Description:</h3>
 * VS应援信息
 */

public class RoomVYing implements Serializable {

    /**
     * 支持的索引
     */
    private int index ;
    /**
     * 应援间隔
     */
    private int behindScore;
    /**
     * 礼物的ID
     */
    private int giftId ;
    /**
     * 父礼物的ID
     */
    private int pId ;
    /**
     * 礼物名称
     */
    private String giftName ;
    /**
     * 礼物的Img
     */
    private String giftImg ;
    /**
     * 礼物价格
     */
    private int giftBean ;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getBehindScore() {
        return behindScore;
    }

    public void setBehindScore(int behindScore) {
        this.behindScore = behindScore;
    }

    /**
     * giftId and pId are separate ints; this class does not relate one to the other.
     */
    public int getGiftId() {
        return giftId;
    }

    /**
     * The accessors getpId and setpId follow the lowercase-p field name pId.
     */
    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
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

    /**
     * giftBean is an int here, unlike the text form GroupGift takes for the same kind of value.
     */
    public int getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(int giftBean) {
        this.giftBean = giftBean;
    }
}
