// Stand-in for the ShanYan one-key login SDK's OneKeyLoginListener (one-key login result (a token in JSON on success)).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
