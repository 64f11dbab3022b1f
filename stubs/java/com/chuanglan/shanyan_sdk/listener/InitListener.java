// Stand-in for the ShanYan one-key login SDK's InitListener (SDK init result).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
