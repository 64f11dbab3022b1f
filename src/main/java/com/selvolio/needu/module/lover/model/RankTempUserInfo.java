package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * The user shown on a rank or transfer page.
 */
public class RankTempUserInfo implements Serializable {

    private String nickname;
    private String headimgurl;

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
}
