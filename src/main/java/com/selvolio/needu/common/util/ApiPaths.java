/*
 * Defines relative endpoint path constants for the user login requests and the room lottery
 * ranking.
 */
package com.selvolio.needu.common.util;

public class ApiPaths {
    // User
    public static final String LOGIN_CODE = "/user/loginCode";
    public static final String LOGIN_PHONE = "/user/loginPhone";
    public static final String LOGIN_CODE_IN = "/user/loginCodeIn";

    // Room
    public static final String LOTTERY_RANK = "/room/lottery/rank";
}
