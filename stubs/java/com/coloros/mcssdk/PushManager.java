// Stand-in for the OPPO (ColorOS) push SDK's PushManager. There is no OPPO push service here.
package com.coloros.mcssdk;

import android.content.Context;

public class PushManager {

    public static boolean isSupportPush(Context context) {
        return false;
    }
}
