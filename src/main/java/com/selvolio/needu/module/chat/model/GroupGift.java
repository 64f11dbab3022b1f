/*
 * Holds one gift sent inside a group: the sender and recipient with their names and avatars, which
 * gift and how many, several image variants and two timestamps. It is a plain mutable bean with a
 * public no-argument constructor and one getter and setter per field, and no method reads another
 * field or checks its input. The getters for names, avatars and giftName pass their value through
 * StringHelper.nullToEmpty, while the gift image getters return the stored reference as is.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

/**
 * 群礼物
 * */
public class GroupGift implements Serializable {
    private int circleVgsId; // 群礼物id
    private int circleId; // 群id
    private int fromUid; // 发送人
    private String fromHeadImgUrl; // 发送人头像
    private String fromNickname; // 发送人昵称
    private int toUid; // 对方
    private String toNickname; // 对方昵称
    private String toHeadImgUrl;  // 对方头像
    private int giftId; // 礼物id
    private String giftName; // 礼物名字
    private String giftUrl;  // 礼物的图片
    private int giftCount; // 送的礼物数目
    private String dynImgUrl; // 动态图
    private String webpImgUrl; // webp图片
    private long uniqueId;// 唯一id
    private String svgaImgUrl;
    /**
     * createTime and validTime are stored as raw longs, and no method in this class compares them
     * or checks whether validTime has passed.
     */
    private long createTime;
    private long validTime;
    /**
     * Starts as an empty string, as giftBean does, so a fresh instance returns "" from both
     * getters until a setter stores something else, null included.
     */
    private String scrawlUrl = "";  //涂鸦画
    private String giftBean = "";


    public String getScrawlUrl() {
        return scrawlUrl;
    }

    public void setScrawlUrl(String scrawlUrl) {
        this.scrawlUrl = scrawlUrl;
    }

    public String getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(String giftBean) {
        this.giftBean = giftBean;
    }

    /**
     * Every field starts at its Java default of 0 or null, except scrawlUrl and giftBean.
     */
    public GroupGift() {
    }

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
        // The setter keeps the raw argument and only reads go through StringHelper.nullToEmpty, so
        // the field itself can still hold null; the other nickname, avatar and giftName accessors
        // split the work the same way.
        return StringHelper.nullToEmpty(fromHeadImgUrl);
    }

    public void setFromHeadImgUrl(String fromHeadImgUrl) {
        this.fromHeadImgUrl = fromHeadImgUrl;
    }

    public String getFromNickname() {
        return StringHelper.nullToEmpty(fromNickname);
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
        return StringHelper.nullToEmpty(toNickname);
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getToHeadImgUrl() {
        return StringHelper.nullToEmpty(toHeadImgUrl);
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
        return StringHelper.nullToEmpty(giftName);
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftUrl() {
        // Unlike the name getters, this getter and the dynImgUrl, webpImgUrl and svgaImgUrl
        // getters return the stored reference unchanged, so callers must handle null when nothing
        // was set.
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        // Stored unchecked, so zero or negative counts pass through.
        this.giftCount = giftCount;
    }

    public String getDynImgUrl() {
        return dynImgUrl;
    }

    public void setDynImgUrl(String dynImgUrl) {
        this.dynImgUrl = dynImgUrl;
    }

    public String getWebpImgUrl() {
        return webpImgUrl;
    }

    public void setWebpImgUrl(String webpImgUrl) {
        this.webpImgUrl = webpImgUrl;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getSvgaImgUrl() {
        return svgaImgUrl;
    }

    public void setSvgaImgUrl(String svgaImgUrl) {
        this.svgaImgUrl = svgaImgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
