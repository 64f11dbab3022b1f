/*
 * String-keyed iOS push states; fromValue matches case-sensitively, so "ios_loginout" returns null
 * while "ios_loginOut" returns IOS_LOGINOUT, and null input returns null.
 */
package com.melvevan.libs.constant;

public enum IosPushState {
    IOS("ios", "ios用户，未开启推送"),
    IOS_PUSH("ios_push", "ios用户，开启了推送"),
    IOS_LOGINOUT("ios_loginOut", "ios用户，退出登录");

    public String value;
    public String label;

    IosPushState(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public static IosPushState fromValue(String value) {
        for (IosPushState t : IosPushState.values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }

        return null;
    }
}
