/*
 * JSON field names read from the QQ user-info response; KEY_FIGUREURL selects the avatar URL that
 * QqShare stores as "icon".
 */
package com.melvevan.third.qq;

public class QqKeys {
    public static final String KEY_RET = "ret";
    public static final String KEY_MSG = "msg";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_CITY = "city";
    public static final String KEY_FIGUREURL = "figureurl_qq_1";
}
