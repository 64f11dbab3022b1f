package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * A user's own card as the card detail page shows it: image or voice (URL and length), likes,
 * review state (a ReviewStatus code) and the owner.
 */
public class CardItem implements Serializable {

    private String imgUrl;
    private String voiceUrl;
    private String voiceTime;
    private int likeCnt;
    private int state;
    private BaseUser user;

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

    public BaseUser getUser() {
        return user;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }
}
