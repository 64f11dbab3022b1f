/*
 * Caller callback for login, each tagged with the platform code; onComplete carries the user-info
 * map.
 */
package com.melvevan.third;

import java.util.Map;

public interface ThirdAuthCallback {

    void onStart(int platform);

    void onError(int platform,Throwable error);

    void onComplete(int platform,Map<String,String> userInfo);

    void onCancel(int platform);
}
