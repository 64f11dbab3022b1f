package com.selvolio.needu.common.util;

/**
 * Login state of the app process. ExitHandler marks it logged out before the logout request and
 * the clearing of local data.
 */
public class LoginState {
    public static volatile boolean loggedOut;
}
