package com.selvolio.needu.module.user.model;

import java.io.Serializable;

/**
 * 邀请收益或被邀请用户，type 1 为占位项
 */
public class InviteIncomeInfo implements Serializable {
    private int id;
    private int uid;
    private String nickname;
    private String headImgIconUrl;
    private int invite_bean;  // 获得的钻石
    private long create_time;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getHeadImgIconUrl() {
        return headImgIconUrl;
    }

    public void setHeadImgIconUrl(String headImgIconUrl) {
        this.headImgIconUrl = headImgIconUrl;
    }

    public int getInvite_bean() {
        return invite_bean;
    }

    public void setInvite_bean(int invite_bean) {
        this.invite_bean = invite_bean;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
