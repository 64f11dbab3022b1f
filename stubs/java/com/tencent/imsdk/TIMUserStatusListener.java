// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

/** onForceOffline: the same user logged in from another device (the relay kicks this one). */
public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
