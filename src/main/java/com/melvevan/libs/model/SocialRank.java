/*
 * One user's ranking entry: a record id, the uid, a nickname and avatar URL, and four long totals
 * for gifts, beans, charm and treasure. nickname and headimgurl are read through
 * ModelHelper.getString, the numbers as stored. Unlike the gift models it is not Serializable.
 */
package com.melvevan.libs.model;

public class SocialRank {

    private int vgs_id;
    private int uid;
    private String nickname;
    private String headimgurl;
    /**
     * The totals are long, so they can go past 2,147,483,647, the int limit that the int amounts
     * in VgiftDetailInfo stop at.
     */
    private long gift_amt;
    private long bean_amt;
    private long charm;
    private long treasure;

    public int getVgs_id() {
        return vgs_id;
    }

    public void setVgs_id(int vgs_id) {
        this.vgs_id = vgs_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return ModelHelper.getString(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return ModelHelper.getString(headimgurl);
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public long getGift_amt() {
        return gift_amt;
    }

    public void setGift_amt(long gift_amt) {
        this.gift_amt = gift_amt;
    }

    public long getBean_amt() {
        return bean_amt;
    }

    public void setBean_amt(long bean_amt) {
        this.bean_amt = bean_amt;
    }

    public long getCharm() {
        return charm;
    }

    public void setCharm(long charm) {
        this.charm = charm;
    }

    public long getTreasure() {
        return treasure;
    }

    public void setTreasure(long treasure) {
        this.treasure = treasure;
    }
}
