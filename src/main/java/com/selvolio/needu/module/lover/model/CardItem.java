package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * A user's card as the card pages and the card IM message carry it: image or voice (URL and
 * length), likes, review state (a ReviewStatus code), the owner (uid, user), whether the owner
 * likes me, and the card type with its operation text and type.
 */
public class CardItem implements Serializable {

    private int uid;
    private String imgUrl;
    private String voiceUrl;
    private String voiceTime;
    private int likeCnt;
    private int state;
    private String likeMe;
    private int card_type;
    private String operation_text;
    private int operation_type;
    private BaseUser user;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLikeMe() {
        return likeMe;
    }

    public void setLikeMe(String likeMe) {
        this.likeMe = likeMe;
    }

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public String getOperation_text() {
        return operation_text;
    }

    public void setOperation_text(String operation_text) {
        this.operation_text = operation_text;
    }

    public int getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(int operation_type) {
        this.operation_type = operation_type;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }
}
