/*
 * Login payload parsed by fastjson: a token, the current user and a list of accounts, with each
 * user held as a WEUserInfo.
 */
package com.selvolio.needu.module.common.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.db.model.WEUserInfo;

import java.io.Serializable;
import java.util.List;

public class LoginCodeResult implements Serializable {

    /**
     * 登录ID
     */
    @JSONField(name = "loginToken")
    private String loginToken;

    @JSONField(name = "userInfo")
    private WEUserInfo userInfo;

    /**
     * Holds several WEUserInfo entries next to the single userInfo, and stays null when the
     * response has no such key.
     */
    @JSONField(name = "userAccountList")
    private List<WEUserInfo> userAccountList;


    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public WEUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WEUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<WEUserInfo> getUserAccountList() {
        return userAccountList;
    }

    public void setUserAccountList(List<WEUserInfo> userAccountList) {
        this.userAccountList = userAccountList;
    }
}
