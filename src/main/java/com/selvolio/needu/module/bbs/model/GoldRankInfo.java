package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;

/**
 * 金币排行榜的一项（multiplayer.gold.top 的 list）：用户与其金币数（或 24 小时内的增减）
 */
public class GoldRankInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int uid;
    private String nickname;
    private String headimgurl;
    private int amount;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
