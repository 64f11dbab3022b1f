/*
 * Gathers the inputs for sending a virtual gift into one serializable object. It holds the gift
 * itself as a SendVgiftsInfo, a count, identifiers for the friend or group, the recipient's
 * display name and avatar, a receive count, an optional message and scrawl URL, and a preloaded
 * image. Callers fill it through setters and read it back through getters. friendUid, groupId and
 * message are read through ModelHelper.getString; every other field comes back as stored. The
 * image is left out of Java serialization, so a serialized copy arrives without it.
 */
package com.melvevan.libs.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class SendVgiftParams implements Serializable {

    private int videoId;
    /**
     * SendVgiftsInfo is Serializable as well, so the nested gift description travels with this
     * object when it is serialized.
     */
    private SendVgiftsInfo sendVgiftsInfo;
    private int count;
    private int annce;
    private int buyType;
    private String friendUid;
    private String groupId;
    private int sendGiftType;
    private String nickName;
    private String headImgUrl;
    private int receiveNum;
    /**
     * Marked transient, so Java serialization skips it; on a deserialized copy this reads as null
     * and has to be set again before use.
     */
    private transient Drawable sendVGiftImage;
    private String message;
    private String scrawlUrl;
    private int sendGiftFrom;

    public int getSendGiftFrom() {
        return sendGiftFrom;
    }

    public void setSendGiftFrom(int sendGiftFrom) {
        this.sendGiftFrom = sendGiftFrom;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public SendVgiftsInfo getSendVgiftsInfo() {
        return sendVgiftsInfo;
    }

    public void setSendVgiftsInfo(SendVgiftsInfo sendVgiftsInfo) {
        this.sendVgiftsInfo = sendVgiftsInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAnnce() {
        return annce;
    }

    public void setAnnce(int annce) {
        this.annce = annce;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public String getFriendUid() {
        // Goes through ModelHelper.getString. getScrawlUrl and getHeadImgUrl, by contrast, return
        // their raw fields.
        return ModelHelper.getString(friendUid);
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public String getGroupId() {
        return ModelHelper.getString(groupId);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getSendGiftType() {
        return sendGiftType;
    }

    public void setSendGiftType(int sendGiftType) {
        this.sendGiftType = sendGiftType;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    public Drawable getSendVGiftImage() {
        return sendVGiftImage;
    }

    public void setSendVGiftImage(Drawable sendVGiftImage) {
        // Only the reference is stored. Whoever supplies the Drawable still shares it with this
        // object.
        this.sendVGiftImage = sendVGiftImage;
    }

    public String getMessage() {
        return ModelHelper.getString(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setScrawlUrl(String scrawlUrl) {
        this.scrawlUrl = scrawlUrl;
    }

    public String getScrawlUrl() {
        return scrawlUrl;
    }
}
