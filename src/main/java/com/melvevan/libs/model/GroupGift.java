/*
 * Serializable bean for a gift record that holds a sender, a receiver, the gift itself and two
 * circle ids. Sender and receiver each carry a uid, a nickname and a head image url; the gift
 * carries an id, a name, a url, a count and a dyn image url. The nickname, head image and gift
 * name getters pass their fields through ModelHelper.getString, while getGiftUrl and getDynImgUrl
 * return the raw field.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

/**
 * 部落礼物
 */
public class GroupGift implements Serializable {
    /**
     * Int ids read as 0 when never set; the class does not check that fromUid and toUid differ or
     * that giftCount is positive.
     */
    private int circleVgsId;
    private int circleId;
    private int fromUid;
    private String fromHeadImgUrl;
    private String fromNickname;
    private int toUid;
    private String toNickname;
    private String toHeadImgUrl;
    private int giftId;
    private String giftName;
    private String giftUrl;
    private int giftCount;
    private String dynImgUrl;

    public int getCircleVgsId() {
        return circleVgsId;
    }

    public void setCircleVgsId(int circleVgsId) {
        this.circleVgsId = circleVgsId;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromHeadImgUrl() {
        return ModelHelper.getString(fromHeadImgUrl);
    }

    public void setFromHeadImgUrl(String fromHeadImgUrl) {
        this.fromHeadImgUrl = fromHeadImgUrl;
    }

    public String getFromNickname() {
        return ModelHelper.getString(fromNickname);
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getToNickname() {
        return ModelHelper.getString(toNickname);
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getToHeadImgUrl() {
        return ModelHelper.getString(toHeadImgUrl);
    }

    public void setToHeadImgUrl(String toHeadImgUrl) {
        this.toHeadImgUrl = toHeadImgUrl;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return ModelHelper.getString(giftName);
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    /**
     * Unlike getGiftName, this returns the field directly, so it reads as null when the field was
     * never set.
     */
    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    /**
     * Also returned raw, without ModelHelper.getString.
     */
    public String getDynImgUrl() {
        return dynImgUrl;
    }

    public void setDynImgUrl(String dynImgUrl) {
        this.dynImgUrl = dynImgUrl;
    }

}
