// Stand-in for the QQ open SDK's QQToken (the session a user-info request is made for).
package com.tencent.connect.auth;

public class QQToken {

    public QQToken(String appId) {
    }
}
