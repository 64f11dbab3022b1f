/*
 * Holds the fields of a WeChat OAuth access_token response. WeChatManager.requestAccessToken fills
 * it through the setters, and fetchUserInfo reads the access token and open id back to build the
 * userinfo request.
 */
package com.melvevan.third.wechat;

/**
 * Token data returned by the WeChat OAuth access_token request.
 */
public class WeChatAuthToken {
    private String accessToken;
    /**
     * Copied as the raw expires_in number; nothing here turns it into an expiry time.
     */
    private int expiresIn;
    private String refreshToken;
    private String openId;
    private String scope;
    /**
     * Filled with optString, so it is an empty string rather than null when the response has no
     * unionid.
     */
    private String unionId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
