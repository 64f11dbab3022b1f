// Stand-in for the QQ open SDK's QQToken (app id, open id and access token of a session).
package com.tencent.connect.auth;

public class QQToken {
    String appId;
    String openId;
    String accessToken;
    long expiresAt;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
