// Stand-in for the Weibo SDK's access token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    String uid;
    String token;
    long expiresTime;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }
}
