// Stand-in for the OPPO (ColorOS) push SDK's PushAdapter callback; without an OPPO push service it
// is never called.
package com.coloros.mcssdk.callback;

public class PushAdapter {

    public void onRegister(int responseCode, String registerId) {
    }
}
