/*
 * Error kinds for third-party auth, each carrying a message that AuthException uses as its
 * exception message.
 */
package com.melvevan.third;

public enum AuthErrorCode {
    NOT_SUPPORT("not support"),
    NOT_PARAMS("check params, su as: appId..."),

    AUTH_RESPONSE_EMPTY("auth response null"),
    USER_INFO_RESPONSE_EMPTY("get userInfo response null"),
    USER_INFO_RESPONSE_ERROR("get userInfo response error"),
    SESSION_INVALID("session invalid"),
    PARSE_ERROR("parse error"),
    WECHAT_NOT_INSTALL("no install wechat app"),
    NORMAL_ERROR(""),
    ;
    AuthErrorCode(String msg){
        this.message = msg;
    }

    /**
     * Public and mutable; enum constants are singletons, so a change made here, as
     * AuthException(String) does, is seen by every later use.
     */
    public String message;


}
