/*
 * Internal outcome callback that PlatformBase implements and relays to ThirdAuthCallback.
 */
package com.melvevan.third;

import java.util.Map;

public interface AuthResultListener {
    void onAuthError(Throwable err);
    void onAuthComplete(Map<String, String> userInfo);
    void onAuthCancel();

}
