/*
 * Holds a single string constant, "login", used as a login setting name.
 */
package com.selvolio.needu.common.util;

/**
 * 登陆配置信息
 */

public class LoginConstants {
    public static final String LOGIN = "login";
}
