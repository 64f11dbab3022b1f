/*
 * Shared log tag, plus the keys and sex values for a user-info map.
 */
package com.melvevan.third;

public class LogTags {
    /**
     * Not final and read at each log call, so changing it affects later logs.
     */
    public static String tag = "third";

    public static final String KEY_OPEN_ID = "openId";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_ICON = "icon";
    public static final String KEY_SEX = "sex";
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_CITY = "city";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_UNIONID = "unionid";

    /**
     * Sex values written in Chinese.
     */
    public static final String MALE_VALUE = "男";
    public static final String FEMALE_VALUE = "女";
}
