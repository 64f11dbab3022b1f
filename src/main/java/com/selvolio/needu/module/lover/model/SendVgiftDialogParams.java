/*
 * Collects the settings a gift-sending dialog needs: display flags, gift and send types, image,
 * title, prices and counts. It only stores values. Nothing here derives totalPrice from price and
 * giftCount, so whoever sets one of them must keep the others consistent.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

public class SendVgiftDialogParams implements Serializable{
    /**
     * The three display flags start true, so a new instance shows the notice and the count unless
     * a caller turns them off. annceEnabled is read with isAnnceEnabled, while showAnnce and
     * showGiftCount use get-prefixed getters.
     */
    private boolean annceEnabled = true;//启用
    private boolean showAnnce = true;//系统提示显示
    private boolean showGiftCount = true;//显示数量

    private int vgiftType;// 礼物类型
    private int sendVgiftType;// 送礼类型
    private SendVgiftsInfo mSendVgiftsInfo;
    private int noticeBean; //系统提醒收费金额
    private String imgUrl;
    private String title;
    private int price; //单个价格
    /**
     * totalPrice is set separately. With price 10 and giftCount 3 it stays 0 until
     * setTotalPrice(30) is called.
     */
    private int totalPrice; //总价格
    private int sysGiftAmount;
    /**
     * costType starts at 0, as do all the other int fields, so a reading of 0 can mean either
     * unset or a real value of 0.
     */
    private int costType =0; //消费类型
    private int voiceMicroUserCount; //语音房房间麦上用户数


    public int getVoiceMicroUserCount() {
        return voiceMicroUserCount;
    }

    public void setVoiceMicroUserCount(int voiceMicroUserCount) {
        this.voiceMicroUserCount = voiceMicroUserCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSysGiftAmount() {
        return sysGiftAmount;
    }

    public void setSysGiftAmount(int sysGiftAmount) {
        this.sysGiftAmount = sysGiftAmount;
    }

    public int getCostType() {
        return costType;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }

    public boolean isAnnceEnabled() {
        return annceEnabled;
    }

    public void setAnnceEnabled(boolean annceEnabled) {
        this.annceEnabled = annceEnabled;
    }

    public int getNoticeBean() {
        return noticeBean;
    }

    public void setNoticeBean(int noticeBean) {
        this.noticeBean = noticeBean;
    }

    public int getVgiftType() {
        return vgiftType;
    }

    public void setVgiftType(int vgiftType) {
        this.vgiftType = vgiftType;
    }

    public int getSendVgiftType() {
        return sendVgiftType;
    }

    public void setSendVgiftType(int sendVgiftType) {
        this.sendVgiftType = sendVgiftType;
    }

    public void setShowGiftCount(boolean showGiftCount) {
        this.showGiftCount = showGiftCount;
    }

    public boolean getShowGiftCount() {
        return this.showGiftCount;
    }

    public void setShowAnnce(boolean showAnnce) {
        this.showAnnce = showAnnce;
    }

    public boolean getShowAnnce() {
        return this.showAnnce;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTotalPrice() {
        return this.totalPrice;
    }

    /**
     * giftCount is declared after the other members but behaves like them, starting at 0 until
     * setGiftCount is called.
     */
    private int giftCount;

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }
}
