/*
 * Names the JSON fields of the Weibo users/show response and holds the URL template
 * WeiboUserInfoFetcher fills in.
 */
package com.melvevan.third.weibo;

public class WeiboConstants {
    public static final String idKey = "id";
    public static final String idStrKey = "idstr";
    public static final String screenNameKey = "screen_name";
    public static final String profileImageKey = "profile_image_url";
    public static final String genderKey = "gender";
    public static final String locationKey = "location";
    /**
     * Also used as output keys: WeiboUserInfoFetcher splits location to fill province and city.
     */
    public static final String provinceKey = "province";
    public static final String cityKey = "city";
    public static final String descriptionKey = "description";
    public static final String errorKey = "error";
    public static final String errorCodeKey = "error_code";

    /**
     * String.format fills the two %s slots in order: access token, then uid.
     */
    public static final String userInfoUrl = "https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s";
}
